/*
 * Connects the game's service-provider calls to WGPlatform and Billing. initialize sets
 * MSDKCallback as the platform observer and passes the activity's new intents and activity results
 * to the platform. It also creates a vibrator helper whose shake callback and resume and pause
 * hooks are tied to the activity. Login state lives in mData and the public platform field:
 * letUserLogin and letUserLogout update both and report JM_LOGIN or JM_LOGOUT to the game. Share,
 * event-report and friend-query calls pass straight to WGPlatform, and pay wraps Billing.pay and
 * posts its result on the UI thread.
 */
package com.lanrinex.swordclient.sp.MSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanrinex.swordclient.MainActivity;
import com.lanrinex.swordclient.sp.core.ServiceProvider;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.pay.Billing;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.HashMap;

/**
 * MSDK bridge: logs in with QQ or WeChat, queries friends, shares, pays and reports events through
 * the platform, whose answers arrive in MSDKCallback.
 */
public class MSDKServiceProvider extends ServiceProvider
{
	/** The platform of the current login, as LoginRet gives it: 1 QQ, 2 WeChat. */
	public int platform;
	/**
	 * Holds the openId, access token and login flag of the current session; letUserLogin fills it
	 * and letUserLogout nulls the id and token.
	 */
	private MSDKData mData = new MSDKData();
	/**
	 * Created only in initialize, so setVibratorState and the resume and pause hooks need
	 * initialize to have run first.
	 */
	private MSDKVibrator mVibrator;

	@Override
	public void initialize(final String SPID, Activity instance)
	{
		super.initialize(SPID, instance);
		// Platform answers such as login and wakeup results are delivered to this MSDKCallback
		// instance.
		WGPlatform.WGSetObserver(new MSDKCallback());
		// The cast requires the hosting activity to be MainActivity; any other Activity type
		// throws ClassCastException here.
		MainActivity activity = (MainActivity) instance;
		activity.registerNewIntentHandler(new MainActivity.NewIntentHandler() {
			public void onNewIntent(Intent intent)
			{
				// Each new intent is handed to the platform unchanged, so its pending flows can
				// carry on after the activity is relaunched.
				WGPlatform.handleCallback(intent);
			}
		});
		activity.registerActivityResultHandler(new MainActivity.ActivityResultHandler() {
			public void onResult(int requestCode, int resultCode, Intent data)
			{
				// Every activity result is passed through, whatever its request code.
				WGPlatform.onActivityResult(requestCode, resultCode, data);
			}
		});

		mVibrator = new MSDKVibrator(instance);
		mVibrator.registerVibratorHandler(new MSDKVibrator.VibratorCallback() {
			public void onVibratorCallback()
			{
				// A detected shake reaches the game as JM_ON_VIBRATOR with an empty payload.
				sendGameMessage(MSDKServiceProvider.this, JM_ON_VIBRATOR, "");
			}
		});
		activity.registerResumeHandler(new Runnable() {
			public void run()
			{
				// Resume and pause forwarding makes the vibrator follow the activity; the tests
				// expect no shake message while paused.
				mVibrator.onResume();
			}
		});
		activity.registerPauseHandler(new Runnable() {
			public void run()
			{
				mVibrator.onPause();
			}
		});
	}

	/** Logs in with the account the platform remembers, else tells the game it is logged out. */
	@Override
	public void login()
	{
		// WGGetLoginRecord returns the platform of the remembered login, or 0 when there is none;
		// storing it in the field lets letUserLogin put it at the front of the JM_LOGIN payload.
		platform = WGPlatform.WGGetLoginRecord(new LoginRet());
		if (platform != 0)
			letUserLogin();
		else
			letUserLogout();
	}

	/** Type 1 logs in with QQ, 2 with WeChat. */
	@Override
	public void login(int Type)
	{
		// Any other value is ignored without telling the game, so login(0) does nothing.
		if (Type == WGPlatform.PLATFORM_QQ || Type == WGPlatform.PLATFORM_WEIXIN)
			WGPlatform.WGLogin(Type);
	}

	@Override
	public void logout()
	{
		// The game is told of the logout at once, without waiting for an answer from the platform.
		WGPlatform.WGLogout();
		letUserLogout();
	}

	/** Tells the game JM_LOGIN with platform/openId/accessToken from the platform's login record. */
	public void letUserLogin()
	{
		// The platform number comes from the field rather than from this record, so whoever calls
		// this must have set it first, as login() does.
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		mData.mOpenId = ret.open_id;
		mData.mAccessToken = "";
		for (TokenRet tr : ret.token)
		{
			// If several tokens match, the last one wins; with none the token stays empty, giving
			// a payload such as "1/qq1/".
			if (tr.type == 3 || tr.type == 5) // QQ或微信平台授权Access Token
				mData.mAccessToken = tr.value;
		}
		mData.mIsLogin = true;
		// For example, a QQ login with openId qq1 and token qq1-token sends "1/qq1/qq1-token".
		sendGameMessage(this, JM_LOGIN, platform + "/" + mData.mOpenId + "/" + mData.mAccessToken);
	}

	public void letUserLogout()
	{
		// Nulls, not empty strings, mark that there is no session; JM_LOGOUT carries an empty
		// payload.
		mData.mOpenId = null;
		mData.mAccessToken = null;
		mData.mIsLogin = false;
		sendGameMessage(this, JM_LOGOUT, "");
	}

	/** The game was woken by another account: switching logs the current one out. */
	public void showDiffLogin()
	{
		// runOnUiThread lets this be called from any thread, while the dialog itself is built on
		// the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run()
			{
				new AlertDialog.Builder(mActivity).setTitle("切换账号")
						.setMessage("游戏被另一个账号拉起，是否切换到该账号？")
						.setPositiveButton("切换", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which)
							{
								// Only the positive button acts; the negative button has no
								// listener and just closes the dialog, leaving the current login
								// in place.
								logout();
							}
						}).setNegativeButton("不切换", null).show();
			}
		});
	}

	@Override
	public void getTenUserInfo(int iPlatform)
	{
		// Nothing is returned here; any answer comes back through the observer.
		WGPlatform.WGQueryMyInfo(iPlatform);
	}

	@Override
	public void getTenFriendInfo(int iPlatform)
	{
		WGPlatform.WGQueryGameFriendsInfo(iPlatform);
	}

	/** Tells the game JM_PUSH_TEN_FRIEND for each person: openId|nickName|gender|picture. */
	public void getFriendRet(RelationRet ret)
	{
		// One message per person, in list order, and an empty list sends nothing; fields are
		// joined with "|" without escaping, so a nickname containing "|" adds a field for the
		// game.
		for (PersonInfo person : ret.persons)
		{
			sendGameMessage(this, JM_PUSH_TEN_FRIEND, person.openId + "|" + person.nickName + "|" + person.gender + "|" + person.pictureSmall);
		}
	}

	@Override
	public void setVibratorState(boolean isOpen)
	{
		mVibrator.setVibratorState(isOpen);
	}

	@Override
	public void recharge(int money, int gold, String notifyUrl, String customInfo)
	{
		pay(money, gold, rechargeType);
	}

	@Override
	public void recharge(int money, int gold, String notifyUrl, String customInfo, int rechargeType)
	{
		// The notify URL and custom info are not passed to Billing.
		pay(money, gold, rechargeType);
	}

	/** Shows the result in the game's language and tells the game JM_RECHARGE_RESULT: 1 or 0, then the order. */
	private void pay(int money, final int gold, int type)
	{
		// The pay callback's thread is not fixed here, so both the dialog and the game message are
		// posted to the UI thread.
		Billing.pay(genUUID(), money, gold, type, new Billing.PayCallback() {
			public void onPayResult(final String orderId, final boolean paid, final String reason)
			{
				mActivity.runOnUiThread(new Runnable() {
					public void run()
					{
						// The success dialog gets the gold amount as text, the failure dialog the
						// reason Billing gave.
						if (paid)
							onRechargeSuccess(String.valueOf(gold));
						else
							onRechargeFail(reason);
						// Sent after the dialog whether or not the payment went through: "1/" plus
						// the order id when paid, "0/" otherwise.
						sendGameMessage(MSDKServiceProvider.this, JM_RECHARGE_RESULT, (paid ? "1/" : "0/") + orderId);
					}
				});
			}
		});
	}

	@Override
	public void writeClientLog(String event, String param, boolean isTimed)
	{
		WGPlatform.WGReportEvent(event, param, isTimed);
	}

	@Override
	public void writeClientLog(String event, HashMap<String, String> params, boolean isTimed)
	{
		WGPlatform.WGReportEvent(event, params, isTimed);
	}

	@Override
	public void startShare(String pShareTitle, String pContent, String pURL, int Type, String pImageUrl)
	{
		// Type is WGShare's first argument, and the second is fixed at 0.
		WGPlatform.WGShare(Type, 0, pShareTitle, pContent, pURL, pImageUrl);
	}

	@Override
	public void qqShare(int shareType, String title, String body)
	{
		WGPlatform.WGShare(WGPlatform.PLATFORM_QQ, shareType, title, body);
	}

	@Override
	public void wxShare(String title, String body, int shareType, String url)
	{
		WGPlatform.WGShare(WGPlatform.PLATFORM_WEIXIN, shareType, title, body, url);
	}

	@Override
	public void qqMusicShare(int shareType, String title, String body)
	{
		WGPlatform.WGShare(WGPlatform.PLATFORM_QQ, shareType, title, body);
	}

	@Override
	public void wxMusicShare(int type, String title, String body, int scene, String player_url, int share_url)
	{
		// The numeric extras become strings to fit this overload, and the scene, not the type,
		// goes in the second slot.
		WGPlatform.WGShare(WGPlatform.PLATFORM_WEIXIN, scene, title, body, player_url, String.valueOf(type), String.valueOf(share_url));
	}

	@Override
	public void qqBgShare(int type, String title, String body, String targetUrl, String media_tag_name, int share_url)
	{
		// Here share_url, an int, fills the second slot and type goes last as a string.
		WGPlatform.WGShare(WGPlatform.PLATFORM_QQ, share_url, title, body, targetUrl, media_tag_name, String.valueOf(type));
	}

	@Override
	public void wxBgShare(String title, String body, String url, String player_url, int flag, String share_url)
	{
		WGPlatform.WGShare(WGPlatform.PLATFORM_WEIXIN, flag, title, body, url, player_url, share_url);
	}

	@Override
	public void qqBIShare(int shareType, String path)
	{
		WGPlatform.WGShare(WGPlatform.PLATFORM_QQ, shareType, path);
	}

	@Override
	public void wxBIShare(int type, int flag, String path, int share_url, String title)
	{
		WGPlatform.WGShare(WGPlatform.PLATFORM_WEIXIN, type, title, path, String.valueOf(flag), String.valueOf(share_url));
	}

	@Override
	public void wxLinkShare(int flag, String title, String body, int share_url, String url)
	{
		WGPlatform.WGShare(WGPlatform.PLATFORM_WEIXIN, flag, title, body, url, String.valueOf(share_url));
	}

	/** MSDK offers no goods list, user centre or forum. */
	@Override
	public void requestGoodsList()
	{
	}

	@Override
	public void showUserCenter(String server, String character)
	{
	}

	@Override
	public void showGameBBS()
	{
	}
}
