package com.tencent.msdk.api;

/** Part of the MSDK stand-in (see WGPlatform): a token of a login; type 3 is QQ's access token, 5 WeChat's. */
public class TokenRet
{
	public int type;
	public String value;

	public TokenRet(int type, String value)
	{
		this.type = type;
		this.value = value;
	}
}
