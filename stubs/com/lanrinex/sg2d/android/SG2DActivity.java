package com.lanrinex.sg2d.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the SG2D engine's activity, which is not rebuilt here: it shows a plain GLESView
 * instead of the game, runs the start-up terms one after another and marks the application as
 * running once the last one has completed.
 */
public class SG2DActivity extends Activity
{
	/** The running application: 0 until the last start-up term has completed. */
	protected long cApplication = 0;

	/** displayMode and displayFlag are the real engine's display options; the stand-in draws nothing. */
	protected void onCreate(Bundle bundle, int displayMode, boolean displayFlag)
	{
		super.onCreate(bundle);
		setContentView(new GLESView(this));
		SG2DAppIniter initer = new SG2DAppIniter(this);
		setupInitializer(initer);
		// start() posts the first term, so it runs once the subclass's onCreate has returned.
		initer.start();
	}

	/** Adds the engine's own term; subclasses add theirs before and after it. */
	protected void setupInitializer(SG2DAppIniter initer)
	{
		initer.addInitializer(new SG2DAppIniter.InitTerm() {
			public void run()
			{
				complete();
			}
		});
	}

	void onInitialized()
	{
		cApplication = 1;
	}

	public void reportError(String title, String message)
	{
		Log.e("SG2DActivity", title + ": " + message);
	}
}
