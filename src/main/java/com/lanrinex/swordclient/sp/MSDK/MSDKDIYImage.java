/*
 * Lets a player pick an image from the gallery or the camera, crops it to a small 3:2 picture and
 * saves it as a JPEG under the save path. ShowPickDialog records the player id and call type and
 * starts the first activity. The host activity must forward its results to onActivityResult, which
 * chains request 1 (gallery) or 2 (camera) into the crop request 3, and request 3 into savePic.
 * The saved path and the call type then go to the registered callback.
 */
package com.lanrinex.swordclient.sp.MSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MSDKDIYImage {
	String playerId;
	String path = null;
	Activity activity = null;
	DIYImageCallback mCallback = null;
	String imgPath = null;
	/**
	 * Passed back unchanged to the callback, so the caller can tell which request produced the
	 * image.
	 */
	int callType = 0;
	public interface DIYImageCallback
	{
		public void onDIYImageCallback(String imagePath,int callType);
	}
	public MSDKDIYImage(Activity context,String file_save_path)
	{
		init(context,file_save_path);
	}
	
	public void init(Activity context,String file_save_path)
	{
		setActivity(context);
		setSavePath(file_save_path);
	}
	
	public void setActivity(Activity context)
	{
		activity = context;
	}
	
	public void setSavePath(String file_save_path)
	{
		path = file_save_path;
	}
	
	public void registerCallback(DIYImageCallback callback)
	{
		mCallback = callback;
	}

	public void ShowPickDialog(String playerid,int ct) {
		playerId = playerid;
		callType = ct;
		// Posts to the UI thread so the dialog can be built from whichever thread calls this.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle("选择图片")
						.setNegativeButton("相册",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(
												Intent.ACTION_PICK, null);
										intent.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
										activity.startActivityForResult(
														intent, 1);
									}
								})
						.setPositiveButton("拍照",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(
												"android.media.action.IMAGE_CAPTURE");
										// 下面这句指定调用相机拍照后的照片存储的路径
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														path + "/LanrinexTemp.jpg")));
										// The camera writes the full photo to this fixed temp
										// file, which the request 2 branch reads back.
										activity.startActivityForResult(
														intent, 2);
									}
								}).show();
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only null data is checked here; resultCode is ignored, so a pick that returns no
			// data just logs.
			if (data != null) {
				startPhotoZoom(data.getData());
			} else {
				Log.i("return", "data is null");
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				File temp = new File(path + "/LanrinexTemp.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}

			break;
		case 3:
			if (data != null) {
				savePic(data);
			}
			break;
		}
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);

		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 145);
		intent.putExtra("outputY", 96);
		// With return-data set, the cropped Bitmap comes back in the result extras under "data",
		// which savePic reads instead of a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 3);

	}

	private void savePic(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			Bitmap bmp = (Bitmap) bundle.getParcelable("data");
			if (bmp == null) {
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			FileOutputStream fos;
			try {
				File f = new File(path);
				if (!f.exists() && !f.isDirectory()) {
					f.mkdir();
				}
				int i = 0;
				// Takes the first unused index: with p7_0.jpg and p7_1.jpg present, the picture
				// becomes p7_2.jpg, so earlier images are never overwritten.
				File file = new File(path+"/"+playerId + "_0.jpg");
				while(file.exists())
				{
					i++;
					file = new File(path+"/"+playerId + "_" + i + ".jpg");
				}
				file.createNewFile();
				imgPath = path+"/"+playerId+"_"+i+".jpg";
				fos = new FileOutputStream(file,false);
				try {
					baos.writeTo(fos);
				} finally {
					fos.close();
				}
				// The callback fires only after the bytes are written and the stream is closed;
				// after an IOException it is not called.
				executeCallback();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void executeCallback()
	{
		if(mCallback != null)
		{
			mCallback.onDIYImageCallback(imgPath,callType);
		}
	}
}
