package com.elterix.libcore.net.parser;

import android.os.Handler;

import com.elterix.libcore.net.ResultCallback;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 文件下载response parser
 *
 */
@SuppressWarnings("rawtypes")
public final class FileOutputParser implements IResponseParser<String> {
	private String destDir; // 下载目录
	private String filename; // 保存文件名称
	private Handler mHandler;

	public FileOutputParser(String filename, String destDir,Handler vHandler) {
		this.destDir = destDir;
		this.filename = filename;
		this.mHandler = vHandler;
	}

	/**
	 * Streams the body into destDir/filename and returns the absolute path. Throws if the
	 * directory can't be created or any exception is thrown, and a partly written file is deleted,
	 * so the caller hears of the failure.
	 */
	@Override
	public String parse(Response response) {
		InputStream is = null;
		byte[] buf = new byte[2048];
		int len = 0;
		FileOutputStream fos = null;
		try {
			is = response.body().byteStream();

			File dir = new File(destDir);
			boolean dirIsExist = dir.exists();
			if (!dirIsExist) {
				dirIsExist = dir.mkdirs();
			}

			if (dirIsExist) {
				final File file = new File(dir, filename);
				fos = new FileOutputStream(file);

				long count = 0;
				// contentLength() is -1 when the server sends no length, so the progress total can
				// be -1.
				final long total = response.body().contentLength();
				// After each read of up to 2048 bytes, a PROGRESS message carries {bytes written so
				// far, total}.
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
					count += len;
					// 发送下载进度消息
					mHandler.sendMessage(mHandler.obtainMessage(ResultCallback.PROGRESS, new long[]{count,total}));
					
				}
				fos.flush();

				return file.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				new File(destDir, filename).delete();
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		throw new IllegalStateException("download failed: " + new File(destDir, filename));
	}

}
