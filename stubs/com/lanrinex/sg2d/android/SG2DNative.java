package com.lanrinex.sg2d.android;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the SG2D engine's native zip helpers, done in Java with java.util.zip.
 */
public class SG2DNative
{
	public static class ZipLocalFileInfo
	{
		public int crc32;
		public long uncompressedSize;
		/** The entry's zip method: 0 stored, 8 deflated. */
		public int compressType;
	}

	/** Fills info from the entry; false for a null path, a missing file or no such entry. */
	public static boolean getZipLocalFileInfo(String zipPath, String entryName, ZipLocalFileInfo info)
	{
		if (zipPath == null || !new File(zipPath).isFile())
			return false;
		try (ZipFile zip = new ZipFile(zipPath))
		{
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null)
				return false;
			info.crc32 = (int) entry.getCrc();
			info.uncompressedSize = entry.getSize();
			info.compressType = entry.getMethod();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** Extracts the entry to targetPath, creating its folders, with the progress in percent on dialog. */
	public static boolean uncompressZipFile(String zipPath, String entryName, String targetPath, JNIProgressDialog dialog)
	{
		try (ZipFile zip = new ZipFile(zipPath))
		{
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null)
				return false;
			File target = new File(targetPath);
			target.getParentFile().mkdirs();
			try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target))
			{
				byte[] buffer = new byte[64 * 1024];
				long done = 0;
				int n;
				while ((n = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, n);
					done += n;
					dialog.setProgress((int) (done * 100 / Math.max(1, entry.getSize())));
				}
			}
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static class JNIProgressDialog extends ProgressDialog
	{
		public JNIProgressDialog(Context context, int iconId)
		{
			super(context);
			setIcon(iconId);
			setProgressStyle(STYLE_HORIZONTAL);
			setMax(100);
			setCancelable(false);
		}
	}
}
