/*
 * Receives login, wakeup, share and relation results from the platform SDK and turns them into
 * calls on the current provider, GameSP.sp cast to MSDKServiceProvider. A success flag records the
 * reporting platform and logs the user in. Install, version and unknown errors, and any unhandled
 * code, log the user out so the game waits for a fresh login. Share, feedback and location results
 * are only logged.
 */
package com.lanrinex.swordclient.sp.MSDK;

import android.widget.Toast;

import com.lanrinex.swordclient.MainActivity;
import com.lanrinex.swordclient.sp.core.GameSP;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MSDKCallback implements WGPlatformObserver{

	@Override
	public void OnLoginNotify(LoginRet ret)
	{
		Logger.d("called");
		MSDKServiceProvider msdkSP = null;
		Logger.d("ret.flag"+ret.flag);
		switch (ret.flag)
		{
		case 0:
			//登录成功
	    	// The success path casts GameSP.sp without a null check, so the provider must be set
	    	// before a login result arrives.
	    	msdkSP = (MSDKServiceProvider)GameSP.sp;
	    	msdkSP.platform = ret.platform;
	    	msdkSP.letUserLogin();
			break;
		case 2000:
			//微信没安装
			if (GameSP.sp != null)
			{
				// Only this error shows a toast before logging out, and the whole branch is
				// skipped when no provider is set.
				Toast.makeText(MainActivity.singleton, "请先安装微信，否则无法进行微信登录。", Toast.LENGTH_SHORT).show();
				((MSDKServiceProvider)GameSP.sp).letUserLogout();
			}
			break;
		case -2:
		case 2001:
		case 2002:
		case 2004:
			//手Q未安装 2001
			//手Q版本过低 2002
			//游戏的应用宝版本过低 2004
			//手Q自身未知错误 -2
			Logger.d("==========================");
			Logger.d(ret.desc);
			Logger.d("==========================");
		default:
			//应该退出游戏，等待重新登录
			if (GameSP.sp != null)
			{
				((MSDKServiceProvider)GameSP.sp).letUserLogout();
			}
			break;
		}
	}
	@Override
	public void OnShareNotify(ShareRet ret){
		Logger.d("called");
		switch(ret.flag){
			case 0:{
				break;
			}
			default:{
				Logger.d(ret.desc);
				break;
         	}	
		 }
	}
	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Logger.d("called");
		Logger.d(ret.toString()+":flag:"+ret.flag);
		Logger.d(ret.toString()+"desc:"+ret.desc);
		Logger.d(ret.toString()+"platform:"+ret.platform);
		
		// Every flag below dereferences the provider, so GameSP.sp must already be an
		// MSDKServiceProvider before any wakeup result arrives.
		MSDKServiceProvider msdkSP = (MSDKServiceProvider)GameSP.sp;
		msdkSP.platform = ret.platform; //平台为微信还是手Q
		switch (ret.flag)
		{
		case 0:
		case 3004:
			//登录成功 3004
			Logger.d("login success flag:" + ret.flag);
			msdkSP.letUserLogin();
			break;
		// A plain launch only keeps the platform recorded above and leaves the login state
		// unchanged.
		case 3002:
			//启动成功 3002
			break;
		case 3001:
			//需要登录 3001
			Logger.d("need login");
			msdkSP.letUserLogout();
			break;
		case 3003:
			//切换账号 3003
			Logger.d("diff account");
			msdkSP.showDiffLogin();
			break;
		default:
			Logger.d("logout");
			//其他错误码，应该退出游戏，等待重新登录
			msdkSP.letUserLogout();
			break;
		}
	}

	@Override
	public void OnRelationNotify(RelationRet ret) {
		Logger.d("OnRelationNotify"+ret.toString());
		switch (ret.flag)
		{
		// Only a successful relation query is forwarded; any other flag is dropped without a log
		// of the failure.
		case 0:
			((MSDKServiceProvider)GameSP.sp).getFriendRet(ret);
			break;
		}
	}

	@Override
	public void OnFeedbackNotify(int flag, String desc) {
		Logger.d(String.format(Locale.CHINA, "flag: %d; desc: %s;", flag, desc));
	}
	
	@Override
	public String OnCrashExtMessageNotify() {
		Logger.d("OnCrashExtMessageNotify called");
		Date nowTime = new Date();
	    SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    return "new Upload extra crashing message for rqd1.7.8 on " + time.format(nowTime);
	}

	@Override
	public void OnLocationNotify(RelationRet ret) {
		Logger.d(ret);
	}

	@Override
	public void OnLocationGotNotify(LocationRet ret) {
		Logger.d(ret.toString());
	}

}
