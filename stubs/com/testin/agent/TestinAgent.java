package com.testin.agent;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Testin crash reporter, which is not part of this project: it reports nothing. */
public class TestinAgent
{
	public static void init(Context context)
	{
		Log.d("TestinAgent", "init");
	}
}
