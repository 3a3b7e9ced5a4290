package com.tencent.msdk.api;

/** Part of the MSDK stand-in (see WGPlatform): a location answer. */
public class LocationRet
{
}
