/*
 * Checks a version server for a newer client build and, if one exists and the listener agrees,
 * starts installing the resource pack and downloads the matching APK. Everything runs on this
 * thread: run calls checkNewVersion, then installResource, then downloadNewPackage. UI work is
 * sent to the UI thread through UIThreadSynter or runOnUiThread. Progress, resource-pack and
 * completion events go to the VersionUpdateListener given to the constructor. When no update is
 * found, the native clientBeginLoadRes is called instead. AppVersionInfo carries the server's
 * answer between these steps.
 */
package com.lanrinex.swordclient.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lanrinex.swordclient.MainActivity;
import com.lanrinex.swordclient.RespackManager;
import com.lanrinex.swordclient.UIThreadSynter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class VersionUpdate extends Thread {

	private static final String TAG = "VersionUpdate";
	/**
	 * Default check endpoint, used when the app's metadata has no versionCheckURL entry.
	 */
	private static final String VERSION_CHECK_URL = "https://update.example/sword/webmgr/itf/android_ver.php";
	
	private Activity mActivity;
	private RespackManager mRespackManager;
	private VersionUpdateListener mListener;
	
	public VersionUpdate(Activity activity, RespackManager rm, VersionUpdateListener listener)
	{
		mActivity = activity;
		mRespackManager = rm;
		mListener = listener;
	}
	
	/**
	 * Thread entry point, so it is meant to run off the UI thread; onFoundNewVersion and
	 * installResource may wait on UI dialogs.
	 */
	public void run()
	{
		AppVersionInfo avi;

		avi = this.checkNewVersion();
		if(avi != null)
		{
			Log.d(TAG, "发现新版本：" + avi.version);
			avi.trace();
			// If the listener returns false, the update stops here. A null listener is treated as
			// consent.
			if (mListener != null && !mListener.onFoundNewVersion(avi.version, avi.releaseDate)) {	// 用户未启动更新
				Log.d(TAG, "用户未启动更新");
				return;
			}
			Log.d(TAG, "开始安装资源包");
			// 发现新客户端版本，装包
			if(this.installResource())
			{
				// 当前资源包可用，只装精简包
				Log.d(TAG, "将从" + avi.tinyPackageURL + "下载精简包");
				// installResource returned true, meaning a resource pack install was started, so
				// only the smaller package is fetched.
				this.downloadNewPackage(avi.tinyPackageURL, avi);
			}
			else
			{
				// 装包失败/无法安装资源包，装完整包
				Log.d(TAG, "将从" + avi.fullPackageURL + "下载完整包");
				// Reached when no pack is needed (empty install location), space is short (null
				// location) or installing threw.
				this.downloadNewPackage(avi.fullPackageURL, avi);
			}
		}
		else
		{
			// 无新版本
			Log.d(TAG, "已是最新版本");
			PackageManager pm = MainActivity.singleton.getPackageManager();
			try {
				ApplicationInfo metaInfo = pm.getApplicationInfo(MainActivity.singleton.getPackageName(), PackageManager.GET_META_DATA);
				Log.d(TAG, "已客户端资源更新开始");
				// Only the no-update path reaches this native call; after an update is found, run
				// never calls it.
				clientBeginLoadRes();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	////////////////////////////////////////////////////////
	// 检查新版本信息
	////////////////////////////////////////////////////////
	
	private AppVersionInfo checkNewVersion()
	{
		// These defaults are what the request sends if reading package info below fails part-way.
		String sAppPackageName = "";
		String sAppVersion = "";
		String sAppChannel = "";
		String sCheckURL = VERSION_CHECK_URL;
		
		PackageManager pm = mActivity.getPackageManager();
		try {
			// APP包名
			ApplicationInfo appInfo = pm.getApplicationInfo(mActivity.getPackageName(), 0);
			ApplicationInfo metaInfo = pm.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			PackageInfo pi =pm.getPackageInfo(mActivity.getPackageName(), 0);
			sAppPackageName = appInfo.packageName;

			// APP版本
			sAppVersion = pi.versionName;
			
			// APP渠道
			sAppChannel = metaInfo.metaData.getString("hs_sp_channel");
			// A missing channel entry becomes an empty string so URLEncoder.encode gets a non-null
			// value.
			if(sAppChannel == null)
			{
				sAppChannel = "";
			}
			// The metadata key overrides the check URL; without it, VERSION_CHECK_URL is kept.
			sCheckURL = metaInfo.metaData.getString("versionCheckURL", VERSION_CHECK_URL);
			
			// 更新日志
			MainActivity.singleton.onLogCheckUpdate();
		} catch (Exception e) {
			// Failures here are only logged; the check still runs with whatever values were read
			// before the failure.
			e.printStackTrace();
		} 
		
		// 申请请求对象
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		// 构造请求url
		String sRequestURL = null;
		HttpGet httpGet = null;
		try {
		
			// Builds, for example, "<checkURL>?package=com.a.b&ver=1.2&channel=x". Each value is
			// UTF-8 URL-encoded.
			sRequestURL = sCheckURL
					+ "?package=" + URLEncoder.encode(sAppPackageName, "UTF-8") 
					+ "&ver=" + URLEncoder.encode(sAppVersion, "UTF-8")
					+ "&channel=" + URLEncoder.encode(sAppChannel, "UTF-8");
			
			// 请求url
			httpGet = new HttpGet(sRequestURL);
			Log.d(TAG, "请求版本信息：" + sRequestURL);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		// 发起版本检查请求
		try {
			
			// 执行
			HttpResponse response = httpClient.execute(httpGet);
			int rc = response.getStatusLine().getStatusCode();
			// Any status other than 200 counts as "no update".
			if(rc != 200)
			{
				Log.d(TAG, "检查版本失败，服务器返回：" + rc);
				return null;
			}	
			String sContent = EntityUtils.toString(response.getEntity());

			// 更新日志
			MainActivity.singleton.onLogCheckReturn();
			
			// An empty body also means no update.
			if(TextUtils.isEmpty(sContent))
			{
				return null;
			}
			
			AppVersionInfo avi = null;
			JSONObject jsonObj = null;

			try {
				jsonObj = new JSONObject(sContent);
				avi = new AppVersionInfo();
				avi.packageName = sAppPackageName;
				avi.channelName = sAppChannel;
				// getString throws if any of the four keys is missing, so the catch below turns an
				// incomplete reply into null.
				avi.version = jsonObj.getString("version");
				avi.releaseDate = jsonObj.getString("releaseDate");
				avi.tinyPackageURL = jsonObj.getString("tinyPackage");
				avi.fullPackageURL = jsonObj.getString("fullPackage");
						
				// 已是最新版本
				if(avi.version.equals(sAppVersion))
				{
					// Exact string comparison: "1.2" against "1.2.0" counts as a different version
					// and triggers an update.
					avi = null;
				}
				// 版本检查出错
				else if(avi.version.equals("0"))
				{
					// 提示出错信息
					showVersionCheckError(avi.releaseDate);
					// A version of "0" makes the server's releaseDate text appear as an error
					// message, and no update follows.
					avi = null;
				}
				
				// 更新日志
				MainActivity.singleton.onLogCheckResult();
				
			} catch (Exception e) {
				e.printStackTrace();
				avi = null;
			}
			
			return avi;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// abort releases the request's connection whether the request succeeded, returned
			// early or threw.
			if(httpGet != null)
		    {
		        httpGet.abort();
		    }
		}
		return null;
	}
	
	/**
	 * Mutable boolean holder, so anonymous Runnables and dialog listeners can pass a result back
	 * through a final local.
	 */
	public static class OverlapedBoolean {
		public boolean value = false;
	}
	
	private boolean installResource()
	{
		// 装包
		final OverlapedBoolean ret_work = new OverlapedBoolean();
		// The resource pack work runs through UIThreadSynter, and ret_work is read right after
		// UIThreadSynter.run returns.
		new UIThreadSynter(mActivity).run(new Runnable() {
			public void run() {
				try
				{
					// 获取装包路径
					String installLocation = mRespackManager.getReadOnlyDiskInstallLocationWithOptions(true);
					// A null location leaves ret_work at its default false, so a full package is
					// downloaded.
					if(installLocation == null)
					{
						// 系统可用空间不足，无法安装
						Log.d(TAG, "系统可用空间不足，无法安装资源包");
						return;
					}
					if("".equals(installLocation))
					{
						// 无需安装资源包
						ret_work.value = false;
						return;
					}
					
					// 安装资源包
					mRespackManager.registerHandler(new RespackManager.RespackHandler() {
						
						@Override
						public void onStart() {
							mListener.onRespackStart();
						}
						
						@Override
						public void onComplete() {
							mListener.onRespackComplete();
							mRespackManager.unregisterHandler();
						}
					});
					// The handler is registered before installing, so onStart and onComplete reach
					// the listener. The handler unregisters itself on completion.
					mRespackManager.installReadOnlyDisk(installLocation, null);
					
					// True here only means installation was started; it has not necessarily
					// finished.
					ret_work.value = true;
				}
				catch(Exception e)
				{
					ret_work.value = false;
				}
			}
		});
		
		return ret_work.value;
	}
	
	private File downloadNewPackage(String sURL, AppVersionInfo avi)
	{
		// Stays 0 if the connection fails before a status is read.
		int rc = 0;
		
		// 下载目录，保存在SD卡，文件名：<包名>_<版本号>.apk
		File fileNewPackage = new File(mRespackManager.getSDCardDir() + "/" + avi.packageName + "_" + avi.version + ".apk");
		
		// 下载
		try
		{
			// 更新日志
			MainActivity.singleton.onLogUpdateBegin();

			URL url = new URL(sURL);
			// Opening the stream creates or truncates <SDCardDir>/<package>_<version>.apk, for
			// example ".../com.a.b_1.3.apk".
			FileOutputStream fos = new FileOutputStream(fileNewPackage);
			try
			{
				HttpURLConnection conn = null;
				InputStream is = null;
				try
				{
					conn = (HttpURLConnection)url.openConnection();
					is = conn.getInputStream();
					
					conn.connect();
					
					rc = conn.getResponseCode();
					if(rc != 200){
						Log.d(TAG, "下载更新包" + sURL + "失败：RC=" + String.valueOf(rc));
						fileNewPackage = null;
					} else {
						// A 512 KB read buffer; each successful read produces one progress
						// callback.
						byte[] buffer = new byte[512*1024];
						int nReaded;
						
						long nSizeProgress = 0;
						// HttpURLConnection returns -1 when the length is unknown, and the
						// listener then gets a total of -1.
						long nSizeTotal = conn.getContentLength();
						
						if (mListener != null) {
							mListener.onDownloadStart(sURL, nSizeTotal);
						}	
						
						while((nReaded = is.read(buffer)) != -1)
						{
							// A zero-byte read is treated as a failure and discards the result.
							if(nReaded == 0){
								Log.d(TAG, "下载更新包" + sURL + "错误");
								fileNewPackage = null;
								break;
							}
							fos.write(buffer, 0, nReaded);
							nSizeProgress += nReaded;
							
							if (mListener != null) {
								mListener.onDownloadProgress(sURL, nSizeProgress, nSizeTotal);
							}
						}
					}
				}
				catch (Exception e)
				{
					// 连接或下载出错，丢弃更新包
					fileNewPackage = null;
					// Rethrown to the outer catch after the finally closes the connection and
					// stream, so only a log line results.
					throw e;
				}
				finally
				{
					if (conn != null) conn.disconnect();
					if (is != null) is.close();
				}
				// fileNewPackage is null after a non-200 status or a zero read, so the completion
				// log is skipped.
				if (fileNewPackage != null) {
					Log.d(TAG, "更新包" + sURL + "下载完成！" + fileNewPackage.getAbsolutePath() + "大小：" + String.valueOf(fileNewPackage.length()));
					MainActivity.singleton.onLogUpdateEnd();
				}
			}catch (Exception e) {
				Log.d(TAG, "下载更新包" + sURL + "异常：" + e.getMessage());
			}
			finally{
				try {
					fos.close();
				} catch (Exception e) {
					Log.d(TAG, "下载更新包" + sURL + "异常：" + e.getMessage());
				}
			}	
		} catch (Exception e) {
			fileNewPackage = null;
			Log.d(TAG, "下载更新包" + sURL + "异常：" + e.getMessage());
		}
		// onDownloadComplete is sent only on success. Callers can tell failure by the null return.
		if (fileNewPackage != null) {
			if (mListener != null) {
				mListener.onDownloadComplete(sURL, fileNewPackage.getAbsolutePath());
			}
		}
		return fileNewPackage;
	}
	
	 // 提示出错信息
    private void showVersionCheckError(final String message)
    {
        // Posted to the UI thread because this runs on the update thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(mActivity)
                    .setTitle("游戏更新")
                    .setMessage(message)
                    .setPositiveButton("关闭", null)
                    .show();
            }
        });
    }
    
    /**
     * Opens the APK file URI with the package-archive MIME type through ACTION_VIEW, handing
     * installation to whichever activity handles that intent.
     */
    public static void installAPK(Context context, String file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(file)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
    }

    /**
     * Fields start as empty strings, so trace and the file name never contain "null" for a field
     * that was not set.
     */
    public static class AppVersionInfo {
		public String version; 
		public String releaseDate;
		public String fullPackageURL;
		public String tinyPackageURL;
		public String packageName;
		public String channelName;
		public AppVersionInfo()
		{
			version = "";
			releaseDate = "";
			fullPackageURL = "";
			tinyPackageURL = "";
			packageName = "";
			channelName = "";
		}
		
		public void trace()
		{
	        Log.d("AppVerInfo",
	        		"version:" + version 
	    			+ "\r\nreleaseDate:" + releaseDate
					+ "\r\nfullPackageURL:" + fullPackageURL
					+ "\r\ntinyPackageURL:" + tinyPackageURL
					+ "\r\npackageName:" + packageName
					+ "\r\nchannelName:" + channelName
					+ "\r\n");
		}
	}
    
    ////////////////////////////////////////////////////////
	// 引擎客户端版本资源更新接口
	////////////////////////////////////////////////////////
    public static native void clientBeginLoadRes();
}
