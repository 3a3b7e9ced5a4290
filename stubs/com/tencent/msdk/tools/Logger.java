package com.tencent.msdk.tools;

import android.util.Log;

/** Part of the MSDK stand-in (see WGPlatform): writes to android.util.Log under the tag "MSDK". */
public class Logger
{
	public static void d(Object message)
	{
		Log.d("MSDK", String.valueOf(message));
	}
}
