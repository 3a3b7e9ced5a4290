package com.lanrinex.swordclient.sp.MSDK;

/**
 * Plain holder for MSDK session, payment and share parameters. All fields are public and set
 * directly, with no synchronisation.
 */
public class MSDKData
{
	public String mOpenId;  //openId
    public String mAccessToken; //access token
    public String mServerName; //服务器名称
    public String mUId; //用户id
    public String mRoleId; //角色id
    public boolean mIsLogining = false;
	public boolean mIsLogin = false; //是否登陆
	public int mGoodIdx; //产品Id
	public String mTitle; //qq 空间分享 标题
	public String mPreviewText; //qq 空间分享 预览文字
	public String mImgPath; //qq 空间分享 图片路径
	public int mActType; //qq 登陆时的回应
	public String mDesc; //qq 空间分享 描述
	public int mSceneType; //qq消息分享 场景类型
	public int mGameTag; //游戏编号
	public int mWXShareType; //weixin分享类型
	public String mWXExtMes; //weixin分享字符串
	public String mWXExtInfo; //weixin分享字符串2
	//txwb
	public String mOId; //腾讯微博id
	public String mOpCode; //操作码
	public String mGroupId; //群id
	public String mChannelId; //渠道id
}
