package com.tencent.msdk.api;

/** Part of the MSDK stand-in (see WGPlatform): a location answer. */
public class LocationRet
{
	public int flag;
	public int platform;
	public double longitude;
	public double latitude;
}
