package com.tencent.msdk.api;

/** Part of the MSDK stand-in (see WGPlatform): the answer to a share. */
public class ShareRet
{
	public int flag;
	public String desc = "";
}
