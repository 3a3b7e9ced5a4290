package com.tencent.msdk.api;

import java.util.Vector;

/** Part of the MSDK stand-in (see WGPlatform): a login result or the remembered login record. */
public class LoginRet
{
	public int flag;
	public String desc = "";
	public int platform;
	public String open_id = "";
	public Vector<TokenRet> token = new Vector<TokenRet>();
}
