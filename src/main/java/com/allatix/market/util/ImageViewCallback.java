package com.allatix.market.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageViewCallback implements ImageCallback {
	private AppListAdapter2 holder;

	ImageViewCallback(AppListAdapter2 holder) {
		this.holder = holder;
	}

	@Override
	public void onBitmapLoaded(String imageView, Bitmap bitmap) {
		// Rows are found by tag. If the row's tag has changed, nothing is set.
		ImageView imageView1 = (ImageView) holder.listView.findViewWithTag(imageView);
		if (imageView1 != null) {
			imageView1.setImageBitmap(bitmap);
		}
	}
}
