/*
 * Receives each asynchronously loaded bitmap together with its URL.
 */
package com.allatix.market.util;

import android.graphics.Bitmap;

//异步加载地址回调接口
public interface ImageCallback {
	void onBitmapLoaded(String imageUrl, Bitmap bitmap);
}
