/*
 * Delivers a bitmap loaded off-thread to an ImageCallback on the thread that created this handler,
 * together with the key the handler was built for.
 */
package com.allatix.market.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 *获取图片 回调处理
 */
final class BitmapCallbackHandler extends Handler{
	
	private AsyncImageLoader owner;
	private final ImageCallback callback;
	private final String imageKey;
	private final String imagePath;
	
	BitmapCallbackHandler(AsyncImageLoader caller, ImageCallback callback, String imageKey, String imagePath){
		
		super();
		this.owner = caller;
		this.callback = callback;
		this.imageKey = imageKey;
		this.imagePath = imagePath;
		
	}

	@Override
	public final void handleMessage(Message msg) {
		
        // A failed load posts a null obj, and then the callback is not called at all.
        if (msg.obj != null) {
            callback.onBitmapLoaded(imageKey, (Bitmap)msg.obj);
        }
        
	}

}
