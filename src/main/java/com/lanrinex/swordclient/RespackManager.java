/*
 * Installs and locates the game's read-only resource disk, the assets/common.sfd entry inside the
 * APK. getReadOnlyDiskInstallLocationWithOptions picks where the disk should live: a "./" path to
 * read it in place, an existing external file when the APK lacks it, or a storage root with enough
 * free space. installReadOnlyDisk takes that location and extracts the entry there on a worker
 * thread behind a progress dialog, unless the copy already there matches the entry's CRC32. The
 * InitTerm and the registered RespackHandler are told when the install finishes.
 */
package com.lanrinex.swordclient;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.lanrinex.sg2d.android.SG2DAppIniter;
import com.lanrinex.sg2d.android.SG2DNative;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RespackManager
{
	private Context mContext = null;
	/**
	 * Optional listener: onStart fires only when an extraction begins, and onComplete fires after
	 * it ends, whether it succeeded or failed.
	 */
	private RespackHandler mCompleteHandler = null;
	public RespackManager(Context context)
	{
		mContext = context;
	}
	
	public void registerHandler(RespackHandler handler)
	{
		mCompleteHandler = handler;
	}
	
	public void unregisterHandler()
	{
		mCompleteHandler = null;
	}
	
	private static final String TAG = "RespackManager";
	private static final String PackageDiskFileName = "assets/common.sfd";  //打包时的文件路径

	
	/**
	 * 安装只读磁盘，不判断具体的实际安装位置，以目标安装磁盘上面的资源包crc32和存放在assets里面的crc32比较，
	 * 确认是否需要重新安装。
	 */
	public void installReadOnlyDisk(String installLoc, SG2DAppIniter.InitTerm term)
	{
		// A '.' location is the "./assets/common.sfd" form returned for a stored entry, and an
		// empty one is what the locator returns when no disk exists anywhere, so nothing is copied
		// in either case; installLoc must not be null, since isEmpty is called on it first.
		if (installLoc.isEmpty() || installLoc.charAt(0) == '.') //默认只读资源保存位置即为打包位置
		{
			if(term!=null) term.complete();
			return;
		}
		
		String sourceLoc = mContext.getPackageResourcePath();
		SG2DNative.ZipLocalFileInfo zfInfo = new SG2DNative.ZipLocalFileInfo();
		final String targetLoc = installLoc;  //目标资源包设置位置
		if (!SG2DNative.getZipLocalFileInfo(sourceLoc, PackageDiskFileName, zfInfo))  //获得压缩文件里面共用资源文件的内部压缩信息
		{
			Log.d(TAG, "包中不包含只读磁盘");
			
			File targetFile = new File(targetLoc);
			if (!targetFile.exists())
			{
				// Thrown synchronously to the caller rather than reported through term, because no
				// worker thread exists yet.
				throw new Error("程序包中没有包含只读资源包且不存在于指定位置中，请重新安装游戏修复此问题！");
			}
			else
			{
				Log.d(TAG, "存在外部只读RD于：" + targetLoc);
				if (term != null)
					term.complete();
			}
			
			return; //资源包中未包含只读磁盘
		}
		else
		{
			final File crcFile = new File(targetLoc + ".crc");  //在资源包安装之后记录对应的crc32文件
			final File targetFile = new File(targetLoc);
			boolean needUnZip = true;
			
			// The copy is reused only when the target and side file both exist, the sizes match
			// and the stored int equals the entry's CRC32; any read failure leaves needUnZip true,
			// which forces a fresh extraction.
			if (targetFile.exists() && crcFile.exists() && targetFile.length() == zfInfo.uncompressedSize)  //目标包与crc文件存在且大小一致时比较crc32
			{				
				try
				{
					DataInputStream in = new DataInputStream(new FileInputStream(crcFile.getPath()));
					try
					{
						if (in.readInt() == zfInfo.crc32)
						{
							needUnZip = false;
						}
					}
					catch (IOException e)
					{
						needUnZip = true;
						e.printStackTrace();
					}
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				catch (FileNotFoundException e)
				{
					needUnZip = true;
					e.printStackTrace();
				}
			}
			
			if (needUnZip)  //需要重新解压缩到目标磁盘
			{
				if (mCompleteHandler != null)
					mCompleteHandler.onStart(); //callback
				
				// The dialog is handed to the native unzip, which drives its progress; both the
				// success and failure paths below dismiss it.
				final SG2DNative.JNIProgressDialog dialog = new SG2DNative.JNIProgressDialog(mContext, Resources.DefaultIcon);  //释放进度条
    		    dialog.setTitle("初始化");
    		    dialog.setMessage("正在释放资源，请稍候");
    		    dialog.show();
    		    
    		    new Thread()
    		    {
    		    	public void run()
    		    	{
    		    		try
    		    		{
    		    			if (!SG2DNative.uncompressZipFile(sourceLoc, PackageDiskFileName, targetLoc, dialog)) //从包中直接解压到安装磁盘
    		    			{
    		    				// Thrown inside the worker so that the catch below turns it into
    		    				// term.reportError("InstallRes", ...).
    		    				throw new Error("资源包安装失败！！！");
    		    			}
    		    			else  //以crc32标记写入crcFile
    		    			{
    		    				// The CRC marker is written only after a successful extraction, so
    		    				// an interrupted run leaves no matching marker and the next call
    		    				// extracts again.
    		    				try
    							{
									DataOutputStream out = new DataOutputStream(new FileOutputStream(crcFile.getPath()));
									try
									{
										out.writeInt(zfInfo.crc32);
										out.flush();
									}
									catch (IOException e)
									{
										e.printStackTrace();
									}
									finally
									{
										out.close();
									}
								}
    							catch (IOException e)
    							{
									e.printStackTrace();
								}
    		    			}
    		    			
    		    			dialog.dismiss();
							// term and the handler are notified on this worker thread, not the UI
							// thread.
							if (term != null)
							{
								term.complete();
							}
							
							if (mCompleteHandler != null)
								mCompleteHandler.onComplete();
    		    		}
						catch (Error e)
						{
							dialog.dismiss();
							if (term != null) //加载失败
		            		{
		            			term.reportError("InstallRes", e.getMessage());
		            		}
							if (mCompleteHandler != null)
								mCompleteHandler.onComplete();
						}
    		    	}
    		    }.start();
			}
			else
			{
				if (term != null)
				{
					term.complete();
				}
				// No extraction took place, so onStart and onComplete are never called and the
				// handler is simply dropped.
				unregisterHandler();
			}
		}
	}
	
	// SD卡目录，不可用时返回null
    public File getSDCardDir()
    {
        String sdStatus = Environment.getExternalStorageState();
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED))    
        { 
        	return null;
        } 
        return Environment.getExternalStorageDirectory();
    }
    
    // 内部存储的文件目录
    public File getDataDir()
    {
    	return mContext.getFilesDir();
    }
    
    // 缓存目录
    public File getCacheDir()
    {
    	return mContext.getCacheDir();
    }
    
    public interface RespackHandler
    {
    	public void onStart();
    	public void onComplete();
    }
    /**
     * 获得只读资源安装的位置
     * @return 成功返回RD文件路径，否则返回null或空字符串
     */
    public String getReadOnlyDiskInstallLocation()
    {
    	return this.getReadOnlyDiskInstallLocationWithOptions(false);
    }
    
    public String getReadOnlyDiskInstallLocationWithOptions(boolean alwaysInstalled) 
    {
    	String installPath = "lanrinex/sword/common.sfd";
    	PackageManager packageManager = mContext.getPackageManager();
    	try
    	{
    		ApplicationInfo appInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
    		// The path is appended to a root by string concatenation, giving
    		// <root>/lanrinex/<package>/common.sfd.
    		installPath = "/lanrinex/" + appInfo.packageName + "/common.sfd";
    	}
    	catch(PackageManager.NameNotFoundException e)
    	{
    		Log.d(TAG, "getReadOnlyDiskLocation:" + e.getMessage());
    	}
    	
    	// Roots are tried in this order, external storage first; getSDCardDir yields null when
    	// storage is unmounted, and that entry is skipped.
    	File[] roots = new File[]{getSDCardDir(), getDataDir()}; //candidate location
    	SG2DNative.ZipLocalFileInfo zfInfo = new SG2DNative.ZipLocalFileInfo();
    	File finalTarget = null;
    	if (!SG2DNative.getZipLocalFileInfo(mContext.getPackageResourcePath(), PackageDiskFileName, zfInfo)) //读取资源包内部信息
    	{
    		Log.d(TAG, "包中未包含只读磁盘，将从固定路径查找");
    		for(int i=0; i < roots.length; ++i) //没有资源包，从固定路径查找res
    		{
    			File root = roots[i];
    			if (root != null)
    			{
    				File file = new File(root.getPath() + installPath);
    				if (file.exists())
    				{
    					Log.d(TAG, "找到RD文件于：" + file.getPath());
    					finalTarget = file;
    					break;
    				}
    			}
    		}
    		
    		return finalTarget == null ? "" : finalTarget.getPath();
    	}
    	else  //有资源包，根据磁盘剩余空间选择安装路径
    	{
    		// A compressType of 0 means the entry is stored uncompressed, so unless
    		// alwaysInstalled is set it is read straight from the APK.
    		if (!alwaysInstalled && zfInfo.compressType == 0)
    		{//不需要安装到磁盘
    			return "./" + PackageDiskFileName; //资源未压缩，直接使用assets中的文件
    		}
    		else  //必须安装到磁盘
    		{
    			final long packageSpace = zfInfo.uncompressedSize; //获得实际存储空间大小
    			
    			if (packageSpace <= 0)
    			{
    				throw new Error("无法确定资源解压大小！");
    			}
    			else
    			{
    				for(int i=0; i < roots.length; ++i)
        			{
        				File root = roots[i];
        				if (root != null)
        				{
        					File file = new File(root.getPath() + installPath); //安装路径
        					long freeSpace = root.getFreeSpace(); //当前磁盘剩余空间
        					if (file.exists())
        					{
        						// An existing copy will be overwritten, so its size counts as
        						// free: with a 300 MB package, 100 MB free and a 250 MB old copy,
        						// 350 ≥ 300, so this root is chosen.
        						freeSpace += file.length();
        					}
        					if (freeSpace >= packageSpace)
        					{
        						Log.d(TAG, "即将生成RD文件于：" + file.getPath());
        						finalTarget = file;
        						break;
        					}
        				}
        			}
    				
    				// null here means no root has room, unlike the "" returned when the APK lacks
    				// the disk.
    				return finalTarget == null ? null : finalTarget.getPath();
    			}
    		}
    	}
    }

}
