/*
 * Bridges the game and a provider SDK in both directions. The game calls handleGameMessage with a
 * CM_ code and a delimited string, and that method parses the string on the UI thread and calls an
 * overridable method. sendGameMessage carries JM_ codes back to native code. Subclasses must
 * implement the abstract login, logout, recharge, goods-list, user-center, forum and logging
 * methods; the other hooks are empty or return false or -1 by default. initialize must run first,
 * because handleGameMessage and setupCustomExit post work to mActivity.
 */
package com.lanrinex.swordclient.sp.core;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanrinex.swordclient.MainActivity;

import java.util.HashMap;
import java.util.UUID;

public abstract class ServiceProvider
{
	//SDK登陆
	public final static int CM_LOGIN = 2001;
	/**
	 * Each CM_ value is a msg code matched by the switch in handleGameMessage. They use two
	 * ranges, 2001-2032 and 2101-2102.
	 */
	public final static int CM_LOGOUT = 2002;
	public final static int CM_ENTER_USER_CENTER = 2003;
	public final static int CM_ENTER_GAME_BBS = 2004;
	public final static int CM_RECHARGE = 2005;
	public final static int CM_DO_CUSTOM_EXIT = 2006;
	public final static int CM_USER_ENTER_GAME = 2007;
	public final static int CM_USER_CREATE_CHAR = 2008;
	public final static int CM_LOGIN_BY_ACCOUNT_TYPE = 2009;
	public final static int CM_NOTIFY_ACCOUNT_LOGOUT = 2010;
	public final static int CM_CHAR_LEVEL_CHANGE = 2011;
	public final static int CM_INIT_GID_TYPE = 2012;
	public final static int CM_CHAR_VIP_LEVEL_CHANGE = 2013;
	public final static int CM_REQUEST_GOODS_LIST = 2014;
	public final static int CM_WRITE_LOG_WAY1 = 2015;
	public final static int CM_WRITE_LOG_WAY2 = 2016;
	public final static int CM_WRITE_LOG_WAY3 = 2017;
	public final static int CM_LOGINTEN = 2018;
	public final static int CM_LOGIN_INTO_GAME = 2019;
	public final static int CM_GET_TEN_USER_INFO = 2020;
	public final static int CM_GET_TEN_FRIEND_INFO = 2021;
	public final static int CM_QQ_SHARE = 2022;
	public final static int CM_WX_SHARE = 2023;
	public final static int CM_QQ_MUSIC_SHARE = 2024;
	public final static int CM_WX_MUSIC_SHARE = 2025;
	public final static int CM_QQ_BG_SHARE = 2026;
	public final static int CM_WX_BG_SHARE = 2027;
	public final static int CM_QQ_BI_SHARE = 2028;
	public final static int CM_WX_BI_SHARE = 2029;
	public final static int CM_WX_LINK_SHARE = 2030;
	public final static int CM_GET_STRANGE_INFO = 2031;
	public final static int CM_SET_VIBRATOR_OPEN = 2032;
	public final static int CM_START_SHARE=2101;
	public final static int CM_RECHARGE_MONTH = 2102;
	
	/**
	 * JM_ codes travel the other way, passed as msgCode to sendGameMessage. In this class only
	 * JM_BEGIN_LOAD_RES and JM_SET_CUSTOM_EXIT are sent.
	 */
	public final static int JM_LOGIN = 1001;
	public final static int JM_LOGOUT = 1002;
	public final static int JM_RECHARGE_RESULT = 1003;
	public final static int JM_SET_CUSTOM_EXIT = 1004;

	// 登陆、注册、找回密码、修改密码四个功能回调到外部
	public final static int JM_LOGIN_FAIL = 1005;
	public final static int JM_REGISTE_SUCC = 1006;
	public final static int JM_REGISTE_FAIL = 1007;
	public final static int JM_CHANGE_PSWD_SUCC =  1008;
	public final static int JM_CHANGE_PSWD_FAIL =  1009;
	public final static int JM_CHANGE_PSWD_SHOW = 1010;
	
	// 分享结果通知
	public final static int JM_RESULT_SHARE_SUCC = 1101;
	public final static int JM_RESULT_SHARE_ERROR = 1102;
	public final static int JM_RESULT_SHARE_CANCEL = 1103;
	
	public final static int JM_LOGIN_ACCOUNT_TYPE_RESULT = 1104;
	public final static int JM_LOGOUT_ACCOUNT_TYPE_RESULT = 1105;
	public final static int JM_GP_PAY_MODE = 1106;
	
	
	public final static int JM_RECHARGE_ID = 1107;
	
	public final static int JM_FIND_PSW_SUC = 1108;
	public final static int JM_FIND_PSW_FAILURE = 1109;
	public final static int JM_ADD_RECHARGE_RECORD = 1110;
	
	public final static int JM_MUSIC_SWITCH = 1111;
	
	public final static int JM_CLEAR_GOODSLIST = 1112;
	public final static int JM_INSERT_GOOD = 1113;
	
	public final static int JM_RECHARGE_SHOW = 1114;
	
	public final static int JM_SETACCOUNT = 1115;
	
	public final static int JM_LOGOUT_BY_SDK = 1116;
	public final static int JM_BEGIN_LOAD_RES = 1117;
	public final static int JM_AUTO_LOGIN_FAIL = 1118;
	public final static int JM_INIT_SHARE_PATH = 1119;
	
	public final static int JM_PUSH_STRANGE_INFO = 1120;
	
	public final static int JM_ON_VIBRATOR = 1121;
	public final static int JM_PUSH_TEN_FRIEND = 1122;
	
	
	/**
	 * These three fields are overwritten from fields 4, 5 and 6 of each CM_RECHARGE or
	 * CM_RECHARGE_MONTH payload just before recharge is called. They therefore describe the latest
	 * recharge request.
	 */
	protected	int		rechargeType;	/* 充值方式 */
	protected	String	serverName;		/* 服务器名字 */
	protected	String	sAccount;		/* 充值账户 */
	/** 运营商ID */
	protected	String	mSPID;
	/** Activity */
	protected Activity mActivity;
	private final String TestIN_Key;
	private final String TestIN_Channel;

	public ServiceProvider()
	{
		TestIN_Key = "YOUR_TESTIN_APP_KEY";
		TestIN_Channel = "Channel_ID";
	}

	public String getSPID() {
		return mSPID;
	}

	public void setSPID(final String SPID) {
		mSPID = SPID;
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Must run before handleGameMessage or setupCustomExit, because both post to mActivity; GameSP
	 * passes MainActivity.singleton here. An override has to call super or set mActivity itself.
	 */
	public void initialize(final String SPID, Activity instance)
	{
		mSPID = SPID;
		mActivity = instance;
	}

	/**
	 * Empty hook; GameSP calls it on the UI thread before clearing its sp field.
	 */
	public void uninitialize()
	{
	}
	
	
	/*******************************************/
	// 接口调用java->cpp
	/*******************************************/
	public static native void sendGameMessage(ServiceProvider instance, int msgCode, String msg);
	public static native void sendTenSdkMessage(byte[] msg,int offset);
	
	
	/**
	 * Static, so it passes GameSP.sp as the instance, which is still null before GameSP.initialize
	 * succeeds. The payload is an empty string.
	 */
	public static void beginLoadResource()
	{
		sendGameMessage(GameSP.sp, JM_BEGIN_LOAD_RES, "");
	}
	
	/*******************************************/
	// 接口调用cpp->java（各运营商SDK接入接口）
	/*******************************************/
	public abstract void login();

	public abstract void logout();

	/**
	 * @param Type
	 *            0：普通账号登录，1：QQ登录，2：微信登录
	 */
	public void login(int Type){}
	
	/**
	 * @param iPlateForm
	 *            0：手Q，1 微信
	 * @param openId
	 *            身份标识的openId
	 * @param accessToken
	 *            授权的凭证
	 */
	public void loginIntoGame(int iPlateForm, String openId, String accessToken) {
	}
	
	/**
	 * 获取腾讯平台的用户信息、好友信息
	 */
	public void getTenUserInfo(int iPlatform){}
	public void getTenFriendInfo(int iPlatform){}
	
	/**
	 * Only CM_RECHARGE_MONTH reaches this overload, passing payload field 7 as rechargeType. Its
	 * default is empty, unlike the abstract four-argument version that CM_RECHARGE uses.
	 */
	public void recharge(int money, int gold, String notifyUrl, String customInfo,int rechargeType)
	{}

	public abstract void recharge(int money, int gold, String notifyUrl, String customInfo);

	public abstract void requestGoodsList();

	public abstract void showUserCenter(String server, String character);

	public abstract void showGameBBS();

	public abstract void writeClientLog(String event, String param, boolean isTimed);

	public abstract void writeClientLog(String event, HashMap<String, String> params, boolean isTimed);

	/**
	 * @brief 分享
	 * @param pShareTitle 分享标题
	 * @param pContent 内容
	 * @param pURL 链接地址
	 * @param Type 1qq 2 微信
	 * @param pImageUrl 图片路径
	 */
	public void startShare(String pShareTitle,String pContent,String pURL,int Type,String pImageUrl)
	{
		
	}

	/**
	 * @param shareType
	 *            0为好友，1为空间，2为微博（未开放）
	 * @param title
	 *      名称
	 * @param body
	 *            内容
	 */
	public void qqShare(int shareType, String title, String body) {
	}

	/**
	 * 微信分享
	 * 
	 * @param title
	 *      名称
	 * @param body
	 *            内容
	 * @param shareType
	 *            0为好友，1为空间，2为微博（未开放）
	 * @param url  分享链接
	 **/
	public void wxShare(String title, String body, int shareType, String url) {
	}

	/**
	 * 共享音乐分享qq
	 * 
	 * @param title
	 *            名称
	 * @param body
	 *            内容
	 * @param shareType
	 *            0为好友，1为空间，2为微博（未开放）
	 **/
	public void qqMusicShare(int shareType, String title, String body) {
	}

	/**
	 * 微信共享音乐分享
	 * 
	 * @param title
	 *            标题
	 * @param body
	 *            内容
	 * @param type
	 *            1：音乐 2：视频3radioDefinition5apppath6wxEmoji
	 * @param scene
	 *            0：微信好友、1：微信朋友圈
	 * @param player_url
	 *            播放地址，以http://开头
	 * @param share_url
	 *            分享带回game的地址
	 * */
	public void wxMusicShare(int type, String title, String body, int scene,
			String player_url, int share_url) {
	}

	/**
	 * 共享背景分享qq
	 * 
	 * @param type
	 *            1:音频 2:图片
	 * @param title
	 *            标题
	 * @param body
	 *            描述内容
	 * @param targetUrl
	 *            分享链接地址，以http:开头
	 * @param media_tag_name
	 *            媒体标签名
	 * @param share_url
	 *            分享到空间和好友
	 **/
	public void qqBgShare(int type, String title, String body, String targetUrl,
			String media_tag_name, int share_url) {
	}

	/**
	 * 微信共享背景分享
	 * 
	 * @param title
	 *            标题
	 * @param body
	 *            内容
	 * @param url
	 *            播放地址，以http:开头
	 * @param player_url
	 *            分享链接地址，以http:开头
	 * @param flag
	 *            0：微信好友，1：微信朋友圈
	 * @param share_url
	 *            分享带回game的地址
	 * */
	public void wxBgShare(String title, String body, String url,
			String player_url, int flag, String share_url)

	{

	}

	/**
	 * 共享图片到好友
	 * 
	 * @param path
	 *            路径
	 * @param shareType
	 *            0为好友，1为空间
	 * */
	public void qqBIShare(int shareType, String path) {
	}

	/**
	 * 共享图片到微信,朋友及好友
	 * 
	 * @param path
	 *            路径
	 * @param type
	 *            0为微信好友，1为微信朋友圈
	 * @param title
	 *            标题
	 * @param share_url
	 *            分享链接
	 * @param flag
	 *            0为图片，1为视频图片
	 **/
	public void wxBIShare(int type, int flag, String path, int share_url,
			String title) {
	}

	/**
	 * * 微信共享链接分享
	 * 
	 * @param title
	 *            标题
	 * @param body
	 *            内容
	 * @param flag
	 *            0：微信好友，1：微信朋友圈
	 * @param url
	 *            分享链接地址，以http:开头
	 * @param share_url
	 *            分享带回game的地址
	 */
	public void wxLinkShare(int flag, String title, String body,
			int share_url, String url)

	{

	}

	/**
	 * * 取好友信息
	 * 
	 * @param userInfo
	 *            以|分隔的好友信息字段
	 * */
	public void getPlayerInfo(String[] userInfo) {
	}

	public void setVibratorState(boolean isOpen) {
	}

	/**
	 * * 玩家在登陆状态下创建角色
	 * 
	 * @param iAreaID
	 *            区服ID
	 * @param strAccID
	 *            用户账号
	 * @param strRoleName
	 *            角色名称
	 * @param iGuildName
	 *            附加字段
	 * */
	public void userCreateChar(int iAreaID, String strAccID,
			String strRoleName, int iGuildName) {
	}

	/**
	 * * 玩家在登陆状态下进入服务器
	 * 
	 * @param iAreaID
	 *            区服ID
	 * @param strAccID
	 *            用户账号
	 * @param strRoleName
	 *            角色名称
	 * @param iGuildName
	 *            附加字段
	 * */
	public void userEnterGame(int iAreaID, String strAccID,
			String strRoleName, int iGuildName) {
	}

	/**
	 * * 给第三方提供的玩家等级变化
	 * 
	 * @param iAreaID
	 *            当前角色所在区id
	 * @param iLevel
	 *            当前角色等级
	 * @param iType
	 * @param iGoldCoin
	 *            当前玩家拥有元宝数量
	 * */
	public void charLevelChange(int iAreaID, int iLevel, int iType,
			int iGoldCoin) {
	}

	/**
	 * 角色VIP等级变化
	 * 
	 * @param iAreaID
	 *            区服ID
	 * @param iLevel
	 *            角色VIP等级
	 * @param iGold
	 *            角色的元宝数量
	 **/
	public void charVipLevelChange(int iAreaID, int iLevel, int iGold) {
	}
	
	/**
	 * 自定义退出界面
	 **/
	public void customExit() { // 默认不处理
	}

	/**
	 * Posts instead of sending directly, so JM_SET_CUSTOM_EXIT with payload "true" is sent from
	 * the UI thread. mActivity must already be set by initialize.
	 */
	protected void setupCustomExit() // 供子类调用
	{
		// Needed because inside the anonymous Runnable, this would refer to the Runnable rather
		// than the provider.
		final ServiceProvider SP = this;
		mActivity.runOnUiThread(new Runnable() { // 在UI线程里通知游戏
			@Override
			public void run()
			{
				sendGameMessage(SP, ServiceProvider.JM_SET_CUSTOM_EXIT, "true");
			}
		});
	}

	/*******************************************/
	// 充值结果提示，不属于SP接口，而是属于游戏提示
	/*******************************************/
	public static void onRechargeSuccess(String gold)
	{
		// Picks the wording from MainActivity.singleton.m_GidType. zh_CN, zh_TW/zh_HK and ko_KR
		// get localized text, and any other value gets the English fallback. For example, gold
		// "60" under zh_CN yields 您购买的60元宝正常放到您的账号了.
		String title, message, okBtn;
		switch (MainActivity.singleton.m_GidType)
		{
			case zh_CN:
				title = "元宝充值完毕";
				message = "您购买的" + gold + "元宝正常放到您的账号了";
				okBtn = "确定";
				break;
			case zh_TW:
			case zh_HK:
				title = "元寶充值完畢";
				message = "您購買的" + gold + "元寶正常放到您的帳號了";
				okBtn = "確定";
				break;
			case ko_KR:
				title = "원보 충전 완료";
				message = "구매하신 " + gold + "원보가 정상적으로 결제 처리 되었습니다";
				okBtn = "확인";
				break;
			default:
				title = "recharge success";
				message = "you got" + gold + "gold";
				okBtn = "confirm";
				break;
		}
		// The positive button has a null listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(MainActivity.singleton).setTitle(title)
				.setMessage(message).setPositiveButton(okBtn, null).show();
	}

	public static void onRechargeFail(String reason)
	{
		// Uses the same language selection as onRechargeSuccess and inserts reason verbatim. For
		// example, reason "timeout" in the default case gives "Because of timeout,the recharge has
		// cancel, ...".
		String title, message, okBtn;
		switch (MainActivity.singleton.m_GidType)
		{
			case zh_CN:
				title = "元宝充值失败";
				message = "由于" + reason + "原因，取消充值了 如要重新购买时，请点击充值按钮";
				okBtn = "确定";
				break;
			case zh_TW:
			case zh_HK:
				title = "元寶充值失敗";
				message = "由於" + reason + "原因, 取消儲值了, 如要重新購買時,請點擊儲值按鈕";
				okBtn = "確定";
				break;
			case ko_KR:
				title = "원보 충전 실패";
				message = "결제가 " + reason + "이유로 취소 되었습니다 재 구매를 원하실 경우 구매 버튼을 다시 눌러 주시기 바랍니다";
				okBtn = "확인";
				break;
			default:
				title = "recharge fail";
				message = "Because of " + reason + ",the recharge has cancel, please click the recharge button again if you want to buy more";
				okBtn = "confirm";
				break;
		}
		new AlertDialog.Builder(MainActivity.singleton).setTitle(title)
				.setMessage(message).setPositiveButton(okBtn, null).show();
	}

	// 游戏中调用：在UI线程里分发处理游戏消息
	public void handleGameMessage(final int msg, final String data)
	{
		// Dispatch happens inside a Runnable posted to mActivity. handleGameMessage therefore
		// returns before the provider method runs, and the overridden methods run on the UI
		// thread. msg and data are final so the Runnable can capture them.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				switch (msg)
				{
					case CM_INIT_GID_TYPE:// 初始化语言
						// data is the decimal ordinal of MainActivity.GidType; for example, "0"
						// selects the first constant. This sets the language that
						// onRechargeSuccess and onRechargeFail later read.
						MainActivity.singleton.m_GidType = MainActivity.GidType.values()[Integer.parseInt(data)];
						break;
					case CM_LOGIN: // 登陆
						login();
						break;
					case CM_LOGIN_BY_ACCOUNT_TYPE: // 按账号类型登陆
						loginByAccountType(data);
						break;

					case CM_LOGOUT: // 注销
						logout();
						break;

					case CM_ENTER_USER_CENTER: // 进入用户中心
					{
						// data is server/character, and only the first two fields are used; for
						// example, "s1/Hero" calls showUserCenter("s1", "Hero").
						String[] server_character = data.split("/");
						showUserCenter(server_character[0], server_character[1]);
					}
						break;

					case CM_ENTER_GAME_BBS: // 进入游戏论坛
						showGameBBS();
						break;

					case CM_RECHARGE: // 请求充值
					{
						// The payload has /-separated fields
						// money/gold/notifyUrl/customInfo/rechargeType/serverName/account. For
						// example, "6/60/u/c/1/s1/acc" stores 1, "s1" and "acc" and then calls
						// recharge(6, 60, "u", "c"). A non-numeric number field throws
						// NumberFormatException inside the Runnable.
						String[] rechargeInfo = data.split("/");
						// The fields are stored before recharge is called, so a subclass's
						// recharge can read them.
						rechargeType = Integer.parseInt(rechargeInfo[4]);
						serverName = rechargeInfo[5];
						sAccount = rechargeInfo[6];
						recharge(Integer.parseInt(rechargeInfo[0]),
								Integer.parseInt(rechargeInfo[1]),
								rechargeInfo[2], rechargeInfo[3]);
					}
						break;

					case CM_DO_CUSTOM_EXIT: // 自定义退出界面
						customExit();
						break;

					case CM_USER_ENTER_GAME: // 玩家进入服务器
					{
						// Payload is three /-separated fields with integers at 0 and 2.
						// roleInfo[1] goes into userEnterGame's second parameter, and an empty
						// string into the third.
						String[] roleInfo = data.split("/");
						int iAreaID = Integer.parseInt(roleInfo[0]);
						String strRoleName = roleInfo[1];
						int iCreateTime = Integer.parseInt(roleInfo[2]);
						userEnterGame(iAreaID, strRoleName, "",
								iCreateTime);
					}
						break;

					case CM_USER_CREATE_CHAR: // 玩家创建角色
					{
						// Four /-separated fields: area, role name, error message and error code.
						// Fields 0 and 3 must parse as int, and all four are forwarded in payload
						// order.
						String[] roleInfo = data.split("/");
						int iAreaID = Integer.parseInt(roleInfo[0]);
						String strRoleName = roleInfo[1];
						String strErrorMessage = roleInfo[2];
						int iErrorCode = Integer.parseInt(roleInfo[3]);
						userCreateChar(iAreaID, strRoleName, strErrorMessage,
								iErrorCode);

					}
						break;

					case CM_NOTIFY_ACCOUNT_LOGOUT: // 通知账号退出
						notifyAccountLogout(data);
						break;

					case CM_CHAR_LEVEL_CHANGE: // 角色等级变化
					{
						// Four /-separated integers, ordered area, level, VIP level, gold. The VIP
						// level becomes charLevelChange's third argument; for example,
						// "3/40/2/500" calls charLevelChange(3, 40, 2, 500).
						String[] charLevel = data.split("/");
						int iAreaId = Integer.parseInt(charLevel[0]);
						int iCharLevel = Integer.parseInt(charLevel[1]);
						int iVipLevel = Integer.parseInt(charLevel[2]);
						int iGold = Integer.parseInt(charLevel[3]);
						charLevelChange(iAreaId, iCharLevel, iVipLevel, iGold);
					}
						break;

					case CM_CHAR_VIP_LEVEL_CHANGE: // 角色VIP等级变化
					{
						// Three /-separated integers, area/VIP level/gold; for example, "3/2/500"
						// calls charVipLevelChange(3, 2, 500).
						String[] vipLevel = data.split("/");
						int iAreaId = Integer.parseInt(vipLevel[0]);
						int iVipLevel = Integer.parseInt(vipLevel[1]);
						int iGold = Integer.parseInt(vipLevel[2]);
						charVipLevelChange(iAreaId, iVipLevel, iGold);
					}
						break;

					case CM_REQUEST_GOODS_LIST: // 请求商品对照表
						requestGoodsList();
						break;
					case CM_WRITE_LOG_WAY2: // 游戏参数化统计接口
					{
						// Payload is event/params/timed. The literal text (null) in the event
						// field drops the whole message. In the params field it sends an empty
						// parameter string instead.
						String[] value = data.split("/");
						if (!value[0].equals("(null)")) {
							boolean isTimed = false;
							HashMap<String, String> params;
							// Only a third field of exactly 1 marks the event as timed; 0 or any
							// other integer leaves it untimed.
							if (Integer.parseInt(value[2]) == 1)
								isTimed = true;
							if (!value[1].equals("(null)")) {
								// The bar is escaped because split takes a regular expression. A
								// params field containing | is read as alternating keys and
								// values; for example, "lv|5|map|2" gives {lv=5, map=2}. Without a
								// bar, the field goes unchanged to the String overload.
								String[] dataArrays = value[1].split("\\|");
								if (dataArrays.length > 1) {// 多参数，按key|value成对排列
									params = new HashMap<String, String>();
									for (int i = 0; i < dataArrays.length; i = i + 2)
										params.put(dataArrays[i],
												dataArrays[i + 1]);
									writeClientLog(value[0], params, isTimed);
								} else {
									writeClientLog(value[0], value[1], isTimed);
								}
							} else {
								writeClientLog(value[0], "", isTimed);
							}
						}

					}
						break;
					case CM_LOGINTEN:
					{
						// data is the decimal login type for login(int); for example, "1" calls
						// login(1).
						login(Integer.parseInt(data));
					}
						break;
					case CM_LOGIN_INTO_GAME:
					{
						// Three /-separated fields: a platform number, then openId and
						// accessToken.
						String[] logininfo=data.split("/");
						loginIntoGame(Integer.parseInt(logininfo[0]),logininfo[1],logininfo[2]);
					}
						break;
					case CM_GET_TEN_USER_INFO:
					{
						
						getTenUserInfo(Integer.parseInt(data));
					}
						break;	
					case CM_GET_TEN_FRIEND_INFO:
					{
						
						getTenFriendInfo(Integer.parseInt(data));
					}
						break;			
					case CM_QQ_SHARE:
					{
						// Share payloads are split on | rather than /, escaped because split takes
						// a regex. This one is ordered type|title|body.
						String[] shareInfo = data.split("\\|");
						int shareType = Integer.parseInt(shareInfo[0]);
						String title = shareInfo[1];
						String body = shareInfo[2];
						qqShare(shareType, title, body);
					}
						break;					
					case CM_WX_SHARE:
					{
						// Here the integer type comes third: title|body|type|url.
						String[] shareInfo = data.split("\\|");
						String title = shareInfo[0];
						String body = shareInfo[1];
						int shareType = Integer.parseInt(shareInfo[2]);
						String url = shareInfo[3];
						wxShare(title, body, shareType, url);
					}
						break;
					case CM_QQ_MUSIC_SHARE:
					{
						String[] shareInfo = data.split("\\|");
						int shareType = Integer.parseInt(shareInfo[0]);
						String title = shareInfo[1];
						String body = shareInfo[2];
						qqMusicShare(shareType, title, body);
					}
						break;
					case CM_WX_MUSIC_SHARE:
					{
						// Six |-separated fields, with integers at 0, 3 and 5. For example,
						// "1|t|b|0|p|2" calls wxMusicShare(1, "t", "b", 0, "p", 2).
						String[] shareInfo = data.split("\\|");
						int type= Integer.parseInt(shareInfo[0]);
						String title = shareInfo[1];
						String body = shareInfo[2];
						int scene = Integer.parseInt(shareInfo[3]);
						String player_url = shareInfo[4];
						int share_url = Integer.parseInt(shareInfo[5]);
						wxMusicShare(type, title, body, scene, player_url,share_url);
					}
						break;
					case CM_QQ_BG_SHARE:
					{
						// Six fields with integers at 0 and 5, forwarded to qqBgShare in payload
						// order.
						String[] shareInfo = data.split("\\|");
						int type = Integer.parseInt(shareInfo[0]);
						String title = shareInfo[1];
						String body = shareInfo[2];
						String targetUrl = shareInfo[3];
						String media_tag_name = shareInfo[4];
						int share_url = Integer.parseInt(shareInfo[5]);
						qqBgShare(type, title, body, targetUrl, media_tag_name,share_url);
					}
						break;
					case CM_WX_BG_SHARE:
					{
						// Six fields in which field 4 is the only integer, passed to wxBgShare in
						// payload order.
						String[] shareInfo = data.split("\\|");
						String title = shareInfo[0];
						String body = shareInfo[1];
						String targetUrl = shareInfo[2];
						String media_tag_name = shareInfo[3];
						int share_url = Integer.parseInt(shareInfo[4]);
						String surl = shareInfo[5];
						wxBgShare(title, body, targetUrl, media_tag_name,share_url,surl);
					}
						break;
					case CM_QQ_BI_SHARE:
					{
						// Two fields: an integer type, then a string passed as qqBIShare's path.
						String[] shareInfo = data.split("\\|");
						int shareType = Integer.parseInt(shareInfo[0]);
						String title = shareInfo[1];
						qqBIShare(shareType, title);
					}
						break;
					case CM_WX_BI_SHARE:
					{
						// Five fields with integers at 0, 1 and 3, forwarded to wxBIShare in
						// payload order.
						String[] shareInfo = data.split("\\|");
						int shareType = Integer.parseInt(shareInfo[0]);
						int type= Integer.parseInt(shareInfo[1]);
						String title = shareInfo[2];					
						int share_url = Integer.parseInt(shareInfo[3]);
						String url1 = shareInfo[4];
						wxBIShare(shareType,type,title,share_url,url1);
					}
						break;
					case CM_WX_LINK_SHARE:
					{
						// Five fields with integers at 0 and 3, forwarded to wxLinkShare in
						// payload order.
						String[] shareInfo = data.split("\\|");
						int shareType = Integer.parseInt(shareInfo[0]);
						String title = shareInfo[1];
						String body = shareInfo[2];
						int share_url = Integer.parseInt(shareInfo[3]);
						String surl = shareInfo[4];
						wxLinkShare(shareType, title, body, share_url, surl);
					}
						break;
					case CM_GET_STRANGE_INFO:
					{
						// The whole |-split array is handed over without any further parsing.
						String [] userInfo = data.split("\\|");
						getPlayerInfo(userInfo);
					}
						break;
					case CM_SET_VIBRATOR_OPEN:
					{
						// True only when data is exactly "1"; any other string, including "true",
						// gives false.
						boolean isopen = data.equals("1");
						setVibratorState(isopen);
					}
					break;
					case CM_START_SHARE:
					{
						// Five fields, title|body|url|type|imageUrl; only field 3 is parsed as an
						// int.
						String[] shareInfo = data.split("\\|");
						String title = shareInfo[0];
						String body = shareInfo[1];
						String url = shareInfo[2];
						int shareType = Integer.parseInt(shareInfo[3]);
						String imageUrl = shareInfo[4];
						startShare(title, body, url, shareType,imageUrl);
					}
					break;
					case CM_RECHARGE_MONTH:
					{
						// Same layout as CM_RECHARGE plus an eighth field passed to the
						// five-argument recharge. For example, "6/60/u/c/1/s1/acc/2" stores 1 in
						// rechargeType and then calls recharge(6, 60, "u", "c", 2).
						String[] rechargeInfo = data.split("/");
						rechargeType = Integer.parseInt(rechargeInfo[4]);
						serverName = rechargeInfo[5];
						sAccount = rechargeInfo[6];
						recharge(Integer.parseInt(rechargeInfo[0]),
								Integer.parseInt(rechargeInfo[1]),
								rechargeInfo[2], rechargeInfo[3],Integer.parseInt(rechargeInfo[7]));
					}
					break;
					// Codes without a case, including CM_WRITE_LOG_WAY1 and CM_WRITE_LOG_WAY3, do
					// nothing.
					default:
						break;
				}
			}
		});
	}
	
	/**
	 * Empty default that receives a raw byte message and a start offset.
	 */
	public void handleRecvTenSdkMsg(byte[] msg,int offset)
	{
		
	}
	
	
	
	/** 游戏中使用自己的样式输入帐户 */
	public boolean usingGameLoginInput() {
		return false;
	}

	// 使用自己的注册界面
	public boolean usingGameRegiste() {
		return false;
	}

	// 使用自己的改密码界面
	public boolean usingGameChangePswd() {
		return false;
	}

	// 使用自己的记住密码功能
	public boolean usingGameSavePswd() {
		return false;
	}

	// 是否打开该分享
	public boolean checkShareOpen(String id) {
		return false;
	}

	public void loginBy(String str, String str2) {
	}

	public int getSuffix() {
		return -1;
	}

	public void loginByAccountType(String str) {
	}

	// 是否允许多帐户
	public boolean checkMultiAccount() {
		return false;
	}

	public void notifyAccountLogout(String str) {
	}

	// 用于游戏界面自定义 注册用户
	public void registe(String server, String user, String passwd,
			String passwdReg) {
	}

	public void registe(String user, String passwd) {
	}

	// 用于游戏界面自定义 找回密码
	public void findPswd(String account, String email) {
	}

	// 用于游戏界面自定义 修改密码
	public void changePswd(String account, String passwdOld, String passwdNew) {
	}

	// 是否使用游戏自己的帐号系统
	public boolean usingSelfAccountSys() {
		return false;
	}

	/**
	 * series is static, so the single-digit suffix cycles across all instances rather than per
	 * provider.
	 */
	private static int series = 0;
	private final static int SHARETYPE_MAXCOUNT = 3;
	

	/** 生成订单号：去掉横线的随机UUID，后接0-9循环的序号 */
	public String genUUID()
	{
		// The UUID gives 32 hex characters once its four hyphens are removed, and series adds one
		// digit, so each id is 33 characters long.
		String s = UUID.randomUUID().toString().replaceAll("-", "") + String.valueOf(series);
		series++;
		// Wraps at 10 to keep the suffix a single digit: calls produce 0, 1, ... 9, and the
		// eleventh call starts again at 0.
		if (series >= 10)
			series = 0;
		return s;
	}
	

}
