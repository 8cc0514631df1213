/*
 * Downscales and recompresses images to JPEG, and reports file sizes in readable units.
 */
package com.telrevo.app.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 图片压缩与文件大小
 */
public final class PictureUtil {
	private static final int MAX_SIDE = 800;

	/**
	 * 缩小并按quality重新压缩图片, 写入targetPath并返回该路径
	 */
	public static String compressImage(String srcPath, String targetPath, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first decode reads only the dimensions, without allocating pixels.
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// The sample size doubles until the longer side divided by it is at most 800. For example,
		// 3000x2000 checks 3000, 1500, then 750, giving a sample size of 4.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		// The real decode can still return null for an unreadable file. The source path is then
		// returned and nothing is written.
		if (bitmap == null) {
			return srcPath;
		}
		try (FileOutputStream out = new FileOutputStream(targetPath)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			// A write failure also returns the source path; the bitmap is recycled in finally
			// either way.
			return srcPath;
		} finally {
			bitmap.recycle();
		}
		return targetPath;
	}

	public static long getFileSize(File file) {
		// A missing file reports 0 instead of failing.
		return file.exists() ? file.length() : 0;
	}

	public static String FormetFileSize(long size) {
		// Units step by 1024: below 1024 the raw byte count is shown, and 1536 gives 1.5KB.
		DecimalFormat df = new DecimalFormat("#.0");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}
}
