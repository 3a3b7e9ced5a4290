package com.lanrinex.sg2d.android;

import android.content.Context;
import android.view.View;

/** Stand-in for the SG2D engine's GL surface: a plain View, as the game is not rendered here. */
public class GLESView extends View
{
	/** Whether text input uses Android's own edit box. */
	public static boolean UseAndroidEdit = false;

	public GLESView(Context context)
	{
		super(context);
	}
}
