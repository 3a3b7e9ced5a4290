/*
 * Full-screen overlay that acts as the VersionUpdateListener. It asks whether to update, draws
 * download progress, and offers to install the downloaded APK. The update thread calls the
 * listener methods. They store byte counts and state in fields and call postInvalidate, or use
 * UIThreadSynter to show dialogs. onDraw reads those fields on the UI thread. The install prompt
 * waits until both the download and any resource pack install have finished.
 */
package com.lanrinex.swordclient.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lanrinex.swordclient.MainActivity;
import com.lanrinex.swordclient.UIThreadSynter;

import java.io.IOException;
import java.io.InputStream;

public class VersionUpdateView extends View implements VersionUpdateListener {

	private Activity mActivity;
	private Handler mHandler;
	
	public VersionUpdateView(Activity ctx)
	{
		super(ctx);
		
		mActivity = ctx;
		mHandler = new Handler()
        {
			public void handleMessage(Message msg) {
				
			}
		};
	}
	
	public void show()
	{
		final VersionUpdateView thiz = this;
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The parent check keeps the view from being added a second time when
				// onDownloadStart runs again.
				if(VersionUpdateView.this.getParent() == null){
					WindowManager.LayoutParams param =   new WindowManager.LayoutParams();
					param.type = WindowManager.LayoutParams.TYPE_PHONE;												// 窗口总显示在应用程序窗口之上、但在状态栏、开始窗口、键盘窗口之下
					param.format = PixelFormat.RGBA_8888;
					param.flags = 	WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 												// 不接受输入
									WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |													// 不截获触点
									WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;											// 窗口外的触点交给后方窗口
									
					param.gravity = Gravity.LEFT | Gravity.TOP;

					DisplayMetrics metrics = getResources().getDisplayMetrics();
					int width = metrics.widthPixels;
					int height = metrics.heightPixels;
				
					param.x = 0;
					param.y = 0;

					param.width = width;
					param.height = height;

					mActivity.addContentView(thiz, param);
				}
			}
		});
	}
	
	/**
	 * Path of the downloaded APK. Once set, the view draws no progress text and a tap starts
	 * installation.
	 */
	private String mWaitInstallAPK = null;
	private long mBytesLoaded;
	private long mBytesTotal;
	/**
	 * Together with mIsDownload, this records which of the download and the resource pack install
	 * finished first.
	 */
	private boolean mIsRespack = false;
	private boolean mIsDownload = false;
	/**
	 * Shared static rectangle, resized to the screen on each draw.
	 */
	private static RectF ViewBounds = new RectF(0,0,960,640);
	private Paint mPaint;
	private float mFontOffsetY;
	private Bitmap mBitmap = null;
	
	protected void onDraw(Canvas canvas)
	{
		// Paint and background bitmap are created lazily on the first draw; a failed asset load
		// leaves mBitmap null and skips the image.
		if(mPaint == null)
		{
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setTextSize(20.0f);
			Paint.FontMetrics fmetric = mPaint.getFontMetrics();
			mFontOffsetY = ((fmetric.bottom - fmetric.top)  )/2.0f - fmetric.bottom;
			
			AssetManager assets = this.getResources().getAssets();
			try {
				InputStream is = assets.open("updatebg.png");
				mBitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(40.0f);
		// The screen is first filled with black at alpha 0xC0, about 75% opaque, over the game.
		mPaint.setColor(0xC0000000);
		
		 DisplayMetrics metrics = this.getResources().getDisplayMetrics();
	        int width = metrics.widthPixels;
	        int height = metrics.heightPixels;
	        
	        ViewBounds.left = 0;
	        ViewBounds.top = 0;
	        ViewBounds.right = width;
	        ViewBounds.bottom = height;

		canvas.drawRoundRect(ViewBounds, 4.0f, 4.0f, mPaint);
		
		String descr;
		if(mWaitInstallAPK != null)
		{
			descr = "";
			mPaint.setColor(Color.GREEN);
		}
		else
		{
			// Shows the total and percentage only when the total is known (greater than 0); for
			// example, 250 of 1000 bytes gives "250B/1000B(25%)".
			descr = "下载更新：" + sizeToStr(mBytesLoaded) + (mBytesTotal <= 0 ? "" :
		                "/" + sizeToStr(mBytesTotal) + 
		                "(" + String.valueOf(mBytesLoaded * 100 / mBytesTotal) + "%)");
			mPaint.setColor(0xFFFFFFFF);
		}
		
		if(mBitmap != null)
		{
			// Centres the bitmap on screen, using the width of ViewBounds and the display height.
			canvas.drawBitmap(mBitmap, (ViewBounds.width() - mBitmap.getWidth())/2.0f, 
					  (height - mBitmap.getHeight())/2 , mPaint);
		}
		
		// The text is centred horizontally, and half the screen height is used as the baseline.
		canvas.drawText(descr, 
		                (ViewBounds.width() - mPaint.measureText(descr)) / 2.0f, 
		                height/2, mPaint);
        
	}

	public boolean onTouchEvent(MotionEvent event) {
		// The install starts on finger release, and only after the download has completed.
		if(event.getAction() == MotionEvent.ACTION_UP && mWaitInstallAPK != null)
		{
			VersionUpdate.installAPK(this.getContext(), mWaitInstallAPK);
			new AlertDialog.Builder(mActivity)
            .setTitle("游戏更新")
            .setMessage("若自动安装不成功，请手动安装SD卡中" + mWaitInstallAPK.substring(mWaitInstallAPK.lastIndexOf("/")+1))
            .setCancelable(false)
            .setPositiveButton("确定", null)
            .show();
		}
		// Consumes every touch, so nothing behind the view receives touches while it is attached.
		return true;
	}
	
	/**
	 * Scales a byte count to the largest unit it reaches, using integer division: 1536 gives "1K",
	 * and 3,500,000 gives "3M".
	 */
	private String sizeToStr(long ll)
    {
        long magnification = 0;
        String unit = "B";
        
        if(ll >= 1024*1024*1024*1024l)
        {
            magnification = 1024*1024*1024*1024l;
            unit = "T";
        }
        else if(ll >= 1024*1024*1024l)
        {
            magnification = 1024*1024*1024l;
            unit = "G";
        }
        else if(ll >= 1024*1024l)
        {
            magnification = 1024*1024l;
            unit = "M";
        }
        else if(ll >= 1024l)
        {
            magnification = 1024l;
            unit = "K";
        }
        else
        {
            return String.valueOf(ll) + unit;
        }

        return String.valueOf(ll/magnification) + unit;
    }
    
	@Override
	public boolean onFoundNewVersion(final String version, String relnote) {
		
		// ret_work holds the answer; ok signals that a button was pressed.
		final VersionUpdate.OverlapedBoolean ret_work = new VersionUpdate.OverlapedBoolean();
		final VersionUpdate.OverlapedBoolean ok = new VersionUpdate.OverlapedBoolean();
		new UIThreadSynter(mActivity).run(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(mActivity)
                .setTitle("游戏更新")
                .setMessage("发现新版本，是否开始更新？")
                .setCancelable(false)
                .setPositiveButton("开始更新", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						ret_work.value = true;
						ok.value = true;
					}})
				.setNegativeButton("退出", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						MainActivity.singleton.finish();
						ok.value = true;
					}})
                .show();
			}
		});
		
		// Polls every 10 ms until a button is pressed. This must run off the UI thread, or the
		// dialog could never get a click. "Exit" finishes the activity and returns false.
		while(!ok.value)
		{
			SystemClock.sleep(10);
		}
		return ret_work.value;
	}

	@Override
	public void onDownloadStart(String url, long total) {
		// Resets progress for a new download and attaches the overlay if it is not yet shown.
		mBytesLoaded = 0;
		mBytesTotal = total;
		
		this.show();
	}

	@Override
	public void onDownloadProgress(String url, long current, long total) {
		mBytesLoaded = current;
		mBytesTotal = total;
		
		this.postInvalidate();
	}

	@Override
	public synchronized void onDownloadComplete(String url, String file) {
		// Drawing the loaded count as the total makes the final state read as complete, even if
		// the header's length was wrong.
		mBytesLoaded = mBytesTotal;
		mWaitInstallAPK = file;
		
		this.postInvalidate();
		
		// If no resource pack install is running, the prompt appears now. Otherwise the flag makes
		// onRespackComplete show it later.
		if (!mIsRespack) {
			onInstallShow();
		} else {
			mIsDownload = true;
		}
	}
	
	@Override
	public void onRespackStart() {
		mIsRespack = true;
	}

	@Override
	public synchronized void onRespackComplete() {
		// Synchronized with onDownloadComplete, so whichever of the two finishes last shows the
		// install prompt exactly once.
		mIsRespack = false;
		
		if (mIsDownload) {
			onInstallShow();
		}
	}
	
	public void onInstallShow() {
		new UIThreadSynter(mActivity).run(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(mActivity)
                .setTitle("游戏更新")
                .setMessage("是否安装更新？")
                .setCancelable(false)
                .setPositiveButton("安装", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// A null path means no download has completed, so pressing Install does
						// nothing.
						if(mWaitInstallAPK != null)
						{
							VersionUpdate.installAPK(VersionUpdateView.this.getContext(), mWaitInstallAPK);
							new AlertDialog.Builder(mActivity)
				            .setTitle("游戏更新")
				            .setMessage("若自动安装不成功，请手动安装SD卡中" + mWaitInstallAPK.substring(mWaitInstallAPK.lastIndexOf("/")+1))
				            .setCancelable(false)
				            .setPositiveButton("确定", null)
				            .show();
						}
					}})
				.setNegativeButton("退出", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						MainActivity.singleton.finish();
					}})
                .show();
			}
		});
	}
}
