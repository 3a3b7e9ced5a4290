package com.lanrinex.sg2d.android;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SG2D engine's start-up sequence: the terms run in the order they were added,
 * each on the UI thread once the one before has called complete(), from whatever thread.
 */
public class SG2DAppIniter
{
	private final SG2DActivity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<InitTerm> mTerms = new ArrayList<InitTerm>();
	private int mNext = 0;

	public SG2DAppIniter(SG2DActivity activity)
	{
		mActivity = activity;
	}

	public void addInitializer(InitTerm term)
	{
		term.mIniter = this;
		mTerms.add(term);
	}

	void start()
	{
		runNext();
	}

	private void runNext()
	{
		mHandler.post(new Runnable() {
			public void run()
			{
				if (mNext < mTerms.size())
					mTerms.get(mNext++).run();
				else
					mActivity.onInitialized();
			}
		});
	}

	public static abstract class InitTerm
	{
		private SG2DAppIniter mIniter;

		public abstract void run();

		public void complete()
		{
			mIniter.runNext();
		}

		public void reportError(final String title, final String message)
		{
			final SG2DActivity activity = mIniter.mActivity;
			activity.runOnUiThread(new Runnable() {
				public void run()
				{
					activity.reportError(title, message);
				}
			});
		}
	}
}
