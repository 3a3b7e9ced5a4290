package com.tencent.msdk.api;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Stand-in for the MSDK sign-in and social service, as on a device with neither the QQ nor the
 * WeChat app: a login answers "not installed" (2001 QQ, 2000 WeChat) unless a test's own call has
 * put a signed-in account for that platform in signedIn. The login record, the relation queries
 * and the shares answer the observer from what was handed in; reported events go to the log.
 */
public class WGPlatform
{
	public static final int PLATFORM_QQ = 1;
	public static final int PLATFORM_WEIXIN = 2;

	/** Accounts signed in on this device's QQ or WeChat app, by platform. */
	public static final Map<Integer, LoginRet> signedIn = new HashMap<Integer, LoginRet>();
	/** The people each platform knows, by platform: the player and the friends. */
	public static final Map<Integer, Vector<PersonInfo>> people = new HashMap<Integer, Vector<PersonInfo>>();

	private static WGPlatformObserver observer;
	private static LoginRet record;

	public static void WGSetObserver(WGPlatformObserver platformObserver)
	{
		observer = platformObserver;
	}

	public static void handleCallback(Intent intent)
	{
		Logger.d("handleCallback " + intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.d("onActivityResult " + requestCode + " " + resultCode);
	}

	public static void WGLogin(int platform)
	{
		LoginRet ret = signedIn.get(platform);
		if (ret == null)
		{
			ret = new LoginRet();
			ret.platform = platform;
			ret.flag = notInstalled(platform);
			ret.desc = "not installed";
		}
		else
		{
			record = ret;
		}
		observer.OnLoginNotify(ret);
	}

	/** Copies the remembered login into ret and returns its platform, or 0 when there is none. */
	public static int WGGetLoginRecord(LoginRet ret)
	{
		if (record == null)
		{
			ret.flag = -1;
			return 0;
		}
		ret.flag = record.flag;
		ret.platform = record.platform;
		ret.open_id = record.open_id;
		ret.token = record.token;
		return record.platform;
	}

	public static void WGLogout()
	{
		record = null;
	}

	public static void WGQueryMyInfo(int platform)
	{
		answerRelation(platform, true);
	}

	public static void WGQueryGameFriendsInfo(int platform)
	{
		answerRelation(platform, false);
	}

	private static void answerRelation(int platform, boolean self)
	{
		RelationRet ret = new RelationRet();
		if (record == null || record.platform != platform)
		{
			ret.flag = -1;
			ret.desc = "not logged in";
		}
		else if (people.containsKey(platform))
		{
			for (PersonInfo person : people.get(platform))
			{
				if (person.openId.equals(record.open_id) == self)
					ret.persons.add(person);
			}
		}
		observer.OnRelationNotify(ret);
	}

	/** Shares content on the platform; scene is the target (friend, space or timeline). */
	public static void WGShare(int platform, int scene, String... content)
	{
		ShareRet ret = new ShareRet();
		if (!signedIn.containsKey(platform))
		{
			ret.flag = notInstalled(platform);
			ret.desc = "not installed";
		}
		else
		{
			ret.desc = scene + ":" + TextUtils.join("|", content);
		}
		observer.OnShareNotify(ret);
	}

	public static void WGReportEvent(String name, String body, boolean isRealTime)
	{
		Logger.d("event " + name + " " + body + " " + isRealTime);
	}

	public static void WGReportEvent(String name, HashMap<String, String> params, boolean isRealTime)
	{
		Logger.d("event " + name + " " + new TreeMap<String, String>(params) + " " + isRealTime);
	}

	private static int notInstalled(int platform)
	{
		return platform == PLATFORM_QQ ? 2001 : 2000;
	}
}
