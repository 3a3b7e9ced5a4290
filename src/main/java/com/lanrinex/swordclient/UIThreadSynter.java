/*
 * Runs a Runnable on the activity's UI thread and blocks the caller, polling a volatile flag every
 * 10 ms until the task finishes; the flag is set in finally, so a task that throws still releases
 * the caller.
 */
package com.lanrinex.swordclient;

import android.app.Activity;
import android.os.SystemClock;

public class UIThreadSynter
{
	private Activity mActivity = null;
	public UIThreadSynter(Activity activity)
	{
		mActivity = activity;
	}
	
	private class SyncRunSignal
	{
		public volatile boolean isSet = false;
	}
	
	public void run(final Runnable runable)
	{
		final SyncRunSignal signal = new SyncRunSignal();
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				try
				{
					runable.run();
				}
				finally
				{
					signal.isSet = true;
				}
			}
		});
		
		while(!signal.isSet)
		{
			SystemClock.sleep(10);
		}
	}
}
