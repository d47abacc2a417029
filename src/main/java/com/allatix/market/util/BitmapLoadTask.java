/*
 * Runs on a worker thread to fetch one bitmap through AsyncImageLoader.downloadBitmap and pass it,
 * possibly null, to the given handler as a what=0 message.
 */
package com.allatix.market.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 获取图片
 */
final class BitmapLoadTask implements Runnable {
	
	private AsyncImageLoader owner;
	private final String url;
	private final Handler handler;
	
	BitmapLoadTask(AsyncImageLoader caller, String url, Handler handler){
		
		this.owner = caller;
		this.url = url;
		this.handler = handler;
		
	}
	
	/**
	 * @see Runnable#run
	 */
	@Override
	public final void run() {
		
        Bitmap bitmap = AsyncImageLoader.downloadBitmap(this.url);
        // obtainMessage binds the message to this handler, so it is processed on that handler's
        // thread.
        Message message = handler.obtainMessage(0, bitmap);
        handler.sendMessage(message);
        
	}

}
