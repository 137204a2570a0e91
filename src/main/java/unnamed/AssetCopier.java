/*
 * Copies one bundled asset into a named subdirectory of the app's private files directory,
 * creating that directory if needed. An existing non-empty destination is rewritten only when its
 * length differs from the stream's available() count and the old file could be deleted. An absent
 * or empty destination is written outright. IOExceptions are logged and swallowed, so callers get
 * no failure signal.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.jivesoftware.smack.util.LogUtils;

public class AssetCopier {

	/**
	 * copy asset to FilesDir
	 */
	public static void copyAsset(Context context, String fileName, String dirName) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getAssets().open(fileName);
			File fileDir = new File(context.getFilesDir().getCanonicalPath()
					+ File.separator + dirName);
			LogUtils.e("FileUtils", "fileDir= " + fileDir);
			if (!fileDir.exists()) {
				if (!fileDir.mkdirs()) {
					LogUtils.e("FileUtils", "Unable to create file directory sdDir= "
							+ dirName);
					throw new IOException("Unable to create file directory " + dirName);
				}
			}
			File destFile = FileUtils.getFile(fileDir.getCanonicalPath() + File.separator
					+ fileName);
			if (destFile == null) {
				LogUtils.e("FileUtils", "Unable to create file ");
				throw new IOException("Unable to create file " + fileName);
			}
			// Example: a 500-byte file against 500 available bytes is left untouched, while 480
			// available bytes triggers a delete and a rewrite; a zero-length file goes to the else
			// branch and is overwritten.
			if (destFile.exists() && destFile.length() != 0) {
				if (destFile.length() != in.available()) {
					// delete the file first
					LogUtils.e("FileUtils", "enter delete");
					boolean deleted;
					try {
						deleted = destFile.delete();
						if (!deleted) {
							LogUtils.e("FileUtils", "delete failed");
						}
					} catch (SecurityException e) {
						LogUtils.e("FileUtils", "delete SecurityException");
						deleted = false;
					}
					// If the delete failed, nothing is written and the old file stays as it was,
					// with no exception raised.
					if (deleted) {
						destFile = FileUtils.getFile(fileDir.getCanonicalPath()
								+ File.separator + fileName);
						if (destFile == null) {
							LogUtils.e("FileUtils", "Unable to create file ");
							throw new IOException("Unable to create file " + fileName);
						}
						LogUtils.e("FileUtils", "middle delete");
						out = FileUtils.openOutputStream(destFile);
						byte[] buff = new byte[1024];
						int len;
						while ((len = in.read(buff)) != -1) {
							out.write(buff, 0, len);
						}
						out.flush();
						LogUtils.e("FileUtils", "end delete");
					}
				}
			} else {
				out = FileUtils.openOutputStream(destFile);
				byte[] buff = new byte[1024];
				int len;
				while ((len = in.read(buff)) != -1) {
					out.write(buff, 0, len);
				}
				out.flush();
			}
		} catch (IOException e) {
			LogUtils.e("FileUtils", "IOException", e);
		} catch (Throwable th) {
			SystemUtils.closeQuietly(in);
			SystemUtils.closeQuietly(out);
			throw th;
		}
		SystemUtils.closeQuietly(in);
		SystemUtils.closeQuietly(out);
	}
}
