package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

/** Part of the MSDK stand-in (see WGPlatform): the platform's answers to the game. */
public interface WGPlatformObserver
{
	void OnLoginNotify(LoginRet ret);

	void OnShareNotify(ShareRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(RelationRet ret);

	void OnFeedbackNotify(int flag, String desc);

	String OnCrashExtMessageNotify();

	void OnLocationNotify(RelationRet ret);

	void OnLocationGotNotify(LocationRet ret);
}
