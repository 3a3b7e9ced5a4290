package com.tencent.msdk.api;

/** Part of the MSDK stand-in (see WGPlatform): the game was started by the QQ or WeChat app. */
public class WakeupRet
{
	public int flag;
	public String desc = "";
	public int platform;
}
