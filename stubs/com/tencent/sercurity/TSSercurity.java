package com.tencent.sercurity;

import android.util.Log;

/** Stand-in for the Tencent game protector, which is not part of this project: it protects nothing. */
public class TSSercurity
{
	public static void initGame()
	{
		Log.d("TSSercurity", "initGame");
	}
}
