package com.allatix.market.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps from the shared FileCache, or downloads them on a cached thread pool. Results
 * reach callers through ImageCallbackHandler.
 */
public final class ImageLoader {
	FileCache fileCache;
	private ExecutorService executor;
	/**
	 * Static, so it is shared by all loaders, and synchronized, since download tasks change it on
	 * pool threads. loadBitmap skips a download while the url is a key here.
	 */
	static Map bitmapCache;

	public ImageLoader() {
		this.fileCache = FileCache.getInstance();
		this.executor = Executors.newCachedThreadPool();
		if (bitmapCache == null) {
			bitmapCache = Collections.synchronizedMap(new HashMap());
		}
	}

	public static void clearCache() {
		if (null != bitmapCache) {
			bitmapCache.clear();
		}
	}

	/**
	 * Returns null on any failure. That includes an absent cache entry, where new File(null)
	 * throws, and OutOfMemoryError.
	 */
	final Bitmap decodeCachedFile(String fileName) {
		Bitmap bitmap = null;
		try {
			String cacheFullPath = (String) fileCache.get(fileName);
			File file = new File(cacheFullPath);
			if (file.exists()) {
				return BitmapFactory.decodeFile(cacheFullPath);
			}
		} catch (OutOfMemoryError e) {
		} catch (Throwable e) {
		}
		return null;
	}

	private static String toCacheFileName(String url) {
		String fileName = url;
		if (url != null) {
			// the part after "files/", with slashes turned into underscores
			fileName = url.substring(url.indexOf("files") + 6);
			fileName = fileName.replaceAll("/", "_");
			Log.d("IMG", fileName);
		}
		return fileName;
	}

	/**
	 * Never downloads. Returns null when the file isn't cached or can't be decoded.
	 */
	public final Bitmap getBitmap(String url) {
		String fileName = toCacheFileName(url);
		return fileCache.containsKey(fileName) ? decodeCachedFile(fileName) : null;
	}

	/**
	 * @Title: loadBitmap()
	 * @Description: hand the bitmap from the file cache to the callback, downloading it if it is not cached
	 */
	public final void loadBitmap(String imageKey, String url, ImageCallback callback) {
		Handler handler = new ImageCallbackHandler(this, callback, imageKey, url);
		String fileName = toCacheFileName(url);
		if (fileCache.containsKey(fileName)) {
			Bitmap bitmap = decodeCachedFile(fileName);
			if (bitmap != null) {
				Log.d("IMG", "exist=" + fileName);
				// Message what 0 carries the decoded bitmap.
				handler.sendMessage(handler.obtainMessage(0, bitmap));
				return;
			}
			// An entry whose file no longer decodes is dropped, so the download below can replace
			// it.
			Log.d("IMG", "remove " + fileName);
			fileCache.remove(fileName);
		}
		/* if not exist in the file cache */
		if (!bitmapCache.containsKey(url)) {
			executor.submit(new ImageDownloadTask(this, fileName, url, handler));
		} else {
			Log.d("IMG", "is loading=" + fileName);
		}
	}

	/**
	 * @Title: downloadBitmap()
	 * @Description: download bitmap resouce from url address
	 */
	public final synchronized Bitmap downloadBitmap(String url) {
		// Synchronized, so downloads on one loader run one at a time even though the pool is
		// unbounded.
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			URL imageUrl = new URL(url);
			Log.d("IMG", "load=" + url);
			inputStream = imageUrl.openStream();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
			/* save bitmap resource to the file cache */
			String fileName = toCacheFileName(url);
			String saveDirPath = AppConstants.getPicCachePath();
			File saveDir = new File(saveDirPath);
			if (!saveDir.exists()) {
				// mkdir creates only the last directory level.
				saveDir.mkdir();
			}
			File saveFile = new File(saveDirPath + "/" + fileName);
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(saveFile));
			try {
				// PNG is lossless, so the quality value 80 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				bos.close(); // this always executed anyway if catch
							 // exception.
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("IOException", String.valueOf(e.getMessage()));
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			Log.d("memory", "memory");
		} catch (Exception e) {
			// any other failure returns the bitmap decoded so far
		} catch (Throwable e) {
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// May be non-null even when saving failed. Null when the URL, connection or decode failed.
		return bitmap;
	}

}
