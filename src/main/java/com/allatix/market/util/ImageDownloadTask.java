/*
 * Worker-thread step of ImageLoader: downloads an image, records its file in the picture cache and
 * posts the decoded bitmap to the handler as a what=0 message.
 */
package com.allatix.market.util;

import android.os.Handler;
import android.os.Message;

final class ImageDownloadTask implements Runnable {
	
	private ImageLoader owner;
	private final String imageName;
	private final String cacheKey;
	private final Handler handler;
	
	ImageDownloadTask(ImageLoader imageLoader, String imageName, String cacheKey, Handler handler){
		this.owner = imageLoader;
		this.imageName = imageName;
		this.cacheKey = cacheKey;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
        String imagePath = AppConstants.getPicCachePath() + "/" + this.imageName;
        // This placeholder entry in bitmapCache exists only while downloadBitmap runs and is
        // removed right after it.
        ImageLoader.bitmapCache.put(cacheKey, "loading");
        owner.downloadBitmap(cacheKey);
        
        ImageLoader.bitmapCache.remove(cacheKey);
        // Maps the image name to its full path, e.g. a.png to <picCache>/a.png, before
        // decodeCachedFile reads it back by name.
        owner.fileCache.put(this.imageName, imagePath);
        
        Message message = handler.obtainMessage(0, owner.decodeCachedFile(this.imageName));
        handler.sendMessage(message);
		
        
	}
	

}
