/*
 * Loads images for the image cache layer. A bitmap is first sought among registered preset
 * resources, then in files under an imageCache directory in the app cache dir. Otherwise it is
 * downloaded over HTTP into that directory and decoded at the requested size. Files are named by
 * hashing the request object's string form, so reads and downloads meet at the same path. A
 * DiskLruCache over that directory is opened on a background task; downloads wait on
 * mHttpDiskCacheLock until the open finishes, then register their file with it. Downloads go to a
 * .bak file first and are renamed only when the byte count matches the reported length.
 */
package com.huawei.updatesdk.sdk.foundation.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.huawei.updatesdk.sdk.foundation.http.conn.ImageHttpConnectionManager;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.foundation.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ImageFetcher extends ImageResizer {
	public static final String TAG = "ImageFetcher";
	private HttpClient httpclient = null;
	private String root = null;
	/**
	 * Guards mHttpDiskCache and mDiskCacheStarting; initHttpDiskCache notifies on it and
	 * processBitmap waits on it.
	 */
	private final Object mHttpDiskCacheLock = new Object();
	private DiskLruCache mHttpDiskCache;
	private volatile boolean mDiskCacheStarting = false;
	private static final String HTTP_CACHE_DIR = "imageCache";
	/**
	 * 52,428,800 bytes, the maximum size passed to DiskLruCache.open.
	 */
	private static final int HTTP_CACHE_SIZE = 50 * 1024 * 1024; // 50MB
	private static final String DEFAULT_PRESET_RESOURCE_KEY = "defaultPresetResourceKey";
	private static final int MESSAGE_INIT_DISK_CACHE = 1;

	/**
	 * Access-ordered map used as a set of temp-file paths currently being downloaded; every method
	 * touching it is synchronized on this instance.
	 */
	private final LinkedHashMap<String, String> lruEntries = new LinkedHashMap<String, String>(
			0, 0.75f, true);
	private static final int IO_BUFFER_SIZE = 8 * 1024;
	/**
	 * Static, so preset resources registered here apply to every ImageFetcher.
	 */
	private static Map<String, Integer> presetResourceMap = new ArrayMap<String, Integer>();

	static public void addDefaultPresetResource(int resourceId) {
		presetResourceMap.put(DEFAULT_PRESET_RESOURCE_KEY, resourceId);
	}

	static public void addPresetResource(String key, int resourceId) {
		presetResourceMap.put(key, resourceId);
	}

	static public Bitmap getPresetResource(Context context, String key) {
		Bitmap bitmap = null;
		// An unknown key falls back to the default resource; with neither registered, null is
		// returned and getBitmapFromDiskCache goes on to the disk file.
		Integer resourceId = presetResourceMap.get(key);
		if (resourceId == null) {
			resourceId = presetResourceMap.get(DEFAULT_PRESET_RESOURCE_KEY);
			if (resourceId == null) {
				AppLog.e(TAG,
						"can not found PresetResource and default PresetResource with key:"
								+ key);
				return null;
			}

		}
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				resourceId);

		return bitmap;
	}

	public ImageFetcher(Context context) {
		super(context, 0, 0);
		openHttpDisk(context);
		setImageFadeIn(true);
	}

	private void openHttpDisk(Context context) {
		File rootFile = new File(mContext.getCacheDir().getPath()
				+ File.separator + HTTP_CACHE_DIR + File.separator);
		if (!rootFile.exists()) {
			boolean creatDir = rootFile.mkdir();
			if (!creatDir) {
				AppLog.e(TAG, "create cache dir error");
			}
		}
		// The trailing separator lets callers form file paths as root + filename.
		root = rootFile.getAbsolutePath() + File.separator;
		this.httpclient = ImageHttpConnectionManager.getHttpConnection();
	}

	final void initHttpDiskCache() {
		synchronized (mHttpDiskCacheLock) {
			try {
				mHttpDiskCache = DiskLruCache.open(new File(root), 1, 1,
						HTTP_CACHE_SIZE);
				if (AppLog.isDebug()) {
					Log.d(TAG, "HTTP cache initialized");
				}
			} catch (Exception e) {
				// A failed open leaves the cache null, so later touches and registrations are
				// skipped while plain file reads still work.
				mHttpDiskCache = null;
			}
			// Cleared and announced under the lock so any thread waiting in processBitmap wakes
			// and sees the final cache state.
			mDiskCacheStarting = false;
			mHttpDiskCacheLock.notifyAll();
		}
	}

	@Override
	protected void initDiskCacheInternal() {
		super.initDiskCacheInternal();

		synchronized (mHttpDiskCacheLock) {
			// Set before the task is queued, so a download that finishes first waits instead of
			// seeing a cache that is not yet opened.
			mDiskCacheStarting = true;
			CacheAsyncTask task = new CacheAsyncTask(this);
			ExecutorService threadPool = Executors.newFixedThreadPool(1);
			task.executeOnExecutor(threadPool, MESSAGE_INIT_DISK_CACHE);
		}
	}

	@Override
	protected Bitmap getBitmapFromDiskCache(Object data) {
		if(data == null){
			return null;
		}
		ImageData imageData = (ImageData) data;
		String key = data.toString();
		Bitmap bitmap = null;

		// The preset lookup uses the request's string form as its key; a null result falls through
		// to the file on disk.
		if (imageData.isLoadFromPresetResource) {
			bitmap = getPresetResource(mContext, key);
			if (null != bitmap) {
				return bitmap;
			}
		}

		String filename = ImageCache.hashKeyForDisk(data.toString());

		if (filename == null) {
			return null;
		}

		File fileTemp = null;
		try {
			String file = root + filename;
			fileTemp = new File(file);

			// Only an existing file is decoded; the get call on the DiskLruCache touches the entry
			// for the same key.
			if (fileTemp.exists()) {
				bitmap = decodeSampledBitmapFromFile(file, imageData.imageWidth,
						imageData.imageHeight, null);

				// touch the entry in the disk cache
				synchronized(mHttpDiskCacheLock){
					if(mHttpDiskCache != null){
						mHttpDiskCache.get(filename);
					}
				}
			}

			// Horizontal images are turned by -90 degrees; a null bitmap from a missing file stays
			// null.
			if (((ImageData)data).isHorizental()) {
				bitmap = rotateBitmap(bitmap);
			}
		} catch (Exception e) {
			// A file that fails to decode is deleted, so a later processBitmap call can fetch it
			// again.
			if (fileTemp != null) {
				fileTemp.delete();
			}
			AppLog.e(TAG, "decode file failed:" + fileTemp, e);
		}

		return bitmap;
	}
	private Bitmap rotateBitmap(Bitmap bitmap) {
		return rotateBitmap(bitmap, -90f);
	}
	private Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
		Bitmap returnBm = null;
		if (null == bitmap) {
			returnBm = null;
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			returnBm = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			
			// The source is recycled once a rotated copy exists, so callers must use only the
			// returned bitmap.
			if (returnBm != null && !bitmap.isRecycled()) {
				Log.i("", "FREEBITMAP of to rotateBitmap");
				bitmap.recycle();
			}
		}
		return returnBm;
	}

	@Override
	public boolean cleanBitmapCachInDiskCache() {
		boolean result = false;
		try {
			// Returns true whenever root is set, even if the directory was missing or empty.
			if (root != null) {
				File dir = new File(root);
				if (dir.exists()) {
					File[] fileList = dir.listFiles();
					if (fileList != null) {
						for (int i = 0; i < fileList.length; i++) {
							Log.i(TAG, "ImageFetcher delete file:"
									+ fileList[i].getAbsolutePath());
							FileUtil.deleteFile(fileList[i]);
						}
					}
				}
				result = true;
			}
		} catch (Exception e) {
			AppLog.e(TAG, "cleanBitmapCachInDiskCache error!", e);
		}
		return result;
	}

	public synchronized String getEntry(String key) {
		return lruEntries.get(key);
	}

	public synchronized void addEntry(String key) {
		lruEntries.put(key, key);
	}

	public synchronized void removeEntry(String key) {
		lruEntries.remove(key);
	}

	public boolean downloadUrlToStream(String urlString, String filePath) {
		boolean result = false;
		BufferedInputStream in = null;
		OutputStream out = null;
		// Example: filePath root/abc is downloaded into root/abc.bak and renamed to root/abc only
		// on success, so readers never see a partial file.
		String tempFile = filePath + ".bak";
		File file = new File(tempFile);

		int downloadedSize = 0;
		// A second call for the same path while one is in progress returns false at once instead
		// of writing the same temp file.
		if (null != getEntry(file.getAbsolutePath())) {
			if (AppLog.isDebug()) {
				AppLog.d(TAG, "file is in progress:" + file.getAbsolutePath());
			}
			return result;
		} else {
			addEntry(file.getAbsolutePath());
		}
		HttpEntity entity = null;
		try {
			HttpGet get = new HttpGet(urlString);
			HttpResponse response = httpclient.execute(get);
			int status = response.getStatusLine().getStatusCode();
			entity = response.getEntity();
			// Only 200 and 206 are accepted; other statuses return false, and the finally block
			// still releases the in-progress entry.
			if (HttpStatus.SC_OK == status || HttpStatus.SC_PARTIAL_CONTENT == status) {
				entity = response.getEntity();
			} else {
				return result;
			}
			in = new BufferedInputStream(entity.getContent(), IO_BUFFER_SIZE);
			out = new BufferedOutputStream(new FileOutputStream(file),
					IO_BUFFER_SIZE);
			byte[] b = new byte[IO_BUFFER_SIZE];
			int l = 0;
			while ((l = in.read(b)) != -1) {
				out.write(b, 0, l);
				downloadedSize = downloadedSize + l;
			}
			out.flush();
			// A byte count different from the reported length is treated as a failed download, and
			// the temp file is dropped.
			if (entity.getContentLength() != downloadedSize) {
				if (AppLog.isDebug()) {
					AppLog.e(TAG, "downloadUrlToStream error, downloaded size "
							+ downloadedSize + ", not equal to actual size "
							+ entity.getContentLength() + ",url" + urlString);
				}
				FileUtil.deleteSingleFile(file);
				return result;
			} else {
				if (file.renameTo(new File(filePath))) {
					result = true;
					return result;
				}
			}
		} catch (Exception e) {
			if (AppLog.isDebug()) {
				AppLog.e(TAG, "Error in downloadBitmap," + "url:"
						+ urlString + ", " + e.toString());
			}
		} finally {
			try {
				// Drops the in-progress mark on every exit path, so the same path can be
				// downloaded again later.
				removeEntry(file.getAbsolutePath());
				FileUtil.closeStream(out);
				FileUtil.closeStream((OutputStream) null);
				FileUtil.closeStream(in);
				if (null != entity) {
					entity.consumeContent();
				}
			} catch (Exception e) {
				AppLog.e(TAG, "downloadUrlToStream error!", e);
			}
		}
		// Reached after a failed rename or an exception, removing any leftover temp file.
		FileUtil.deleteSingleFile(file);
		return result;
	}

	/**
	 * 下载图片并解码，成功后登记到磁盘缓存
	 */
	@Override
	public Bitmap processBitmap(Object data) {
		if(data == null){
			return null;
		}
		ImageData imageData = (ImageData)data;
		String url = imageData.getUrl();
		Bitmap downloadBitmap = null;
		File file = null;
		
		if(url == null){
			return null;
		}

		// Uses the same hash as getBitmapFromDiskCache, so a later read finds this file.
		String key = ImageCache.hashKeyForDisk(data.toString());
		file = new File(root + key);
		try {
			if (downloadUrlToStream(url, file.getAbsolutePath())) {
				downloadBitmap = decodeSampledBitmapFromFile(
						file.getAbsolutePath(), imageData.imageWidth,
						imageData.imageHeight, null);
				if (imageData.isHorizental()) {
					downloadBitmap = rotateBitmap(downloadBitmap);
				}

				// 下载成功，在磁盘缓存中登记该文件
				synchronized (mHttpDiskCacheLock) {
					// The loop keeps waiting until the open has finished; an interrupt is
					// swallowed and the wait resumes.
					while (mDiskCacheStarting) {
						try {
							mHttpDiskCacheLock.wait();
						} catch (InterruptedException e) {
						}
					}
					if (mHttpDiskCache != null) {
						// The file was already written by downloadUrlToStream; only the key is
						// created in the cache here.
						DiskLruCache.Editor editor = mHttpDiskCache.edit(key);
						editor.commit();
					}
				}
				return downloadBitmap;
			}
		} catch (Exception e) {
			FileUtil.deleteSingleFile(file);
			AppLog.e(TAG, "processBitmap failed", e);
		}

		// Null here means the download did not succeed or an exception was caught.
		return null;
	}

}
