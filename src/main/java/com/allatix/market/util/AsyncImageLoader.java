/*
 * Loads bitmaps from URLs on a fixed pool of seven worker threads. loadDrawable wraps the caller's
 * ImageCallback in a BitmapCallbackHandler, submits a BitmapLoadTask to the pool and returns null
 * at once, so any result reaches the caller later through the callback. downloadBitmap is a
 * static, blocking fetch and decode.
 */
package com.allatix.market.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncImageLoader {
    private static final int poolSize = 7;
    
    // 线程池
    private ExecutorService executor;
    
	public AsyncImageLoader() {
		// 创建线程池
		executor = Executors.newFixedThreadPool(poolSize);
	}
	
	/**
	 * Returns null when the URL is malformed, the stream fails, the data cannot be decoded or
	 * memory runs out; errors are only logged.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
        InputStream in = null;
        try {
        	in = new URL(url).openStream();
            // 目标比例为 1/1
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (MalformedURLException exception) {
        	Log.d("AsyncImageNoCacheLoader", url);
        	exception.printStackTrace();
        } catch (IOException exception) {
        	Log.d("AsyncImageNoCacheLoader", url);
        	exception.printStackTrace();
        } catch (OutOfMemoryError e) {
        	Log.d("memory", url);
        }finally{
        	// Once opened, the stream is closed on every path.
        	if(in!=null){
        		try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        return bitmap;
	}
	
	public final Drawable loadDrawable(final String imageKey, final String imageUrl, final ImageCallback callback){
		BitmapCallbackHandler callbackHandler = new BitmapCallbackHandler(this, callback, imageKey, imageUrl);
		// Each call queues a new task, even for a URL already requested; tasks beyond the seven
		// running ones wait in the pool's queue.
		executor.submit(new BitmapLoadTask(this, imageUrl, callbackHandler));

		return null;
	}
}
