/*
 * Puts a loaded bitmap into the list row whose view carries imageKey as its tag. If no view holds
 * that tag, as after the row was reused for another item, nothing is set.
 */
package com.allatix.market.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageViewCallback implements ImageCallback {
	private MarketAppListAdapter holder;

	ImageViewCallback(MarketAppListAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onBitmapLoaded(String imageKey, Bitmap bitmap) {
		ImageView imageView = (ImageView) holder.listView.findViewWithTag(imageKey);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
