/*
 * Shows a loaded screenshot in the container view tagged like the load, then clears and hides the
 * image view given at construction.
 */
package com.allatix.market;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.allatix.market.util.ImageCallback;

final class ScreenshotLoadCallback implements ImageCallback {
	private AppInfoActivity activity;
	private final DisplayMetrics metrics;
	private final ImageView imageView;

	ScreenshotLoadCallback(AppInfoActivity activity, DisplayMetrics metrics,
			ImageView imageView) {
		this.activity = activity;
		this.metrics = metrics;
		this.imageView = imageView;
	}

	public final void onBitmapLoaded(String tag, Bitmap bitmap) {
		if (activity.screenshotContainer != null) {
			ImageView screenshotView = (ImageView) activity.screenshotContainer
					.findViewWithTag(tag);
			if (screenshotView != null) {
				Bitmap scaledBitmap = null;
				try {
					int bitmapHeight = bitmap.getHeight();
					int bitmapWidth = bitmap.getWidth();
					// 按屏幕高度的五分之二缩放
					float f = (float) ((metrics.heightPixels * 2) / 5)
							/ bitmapHeight;
					Matrix matrix = new Matrix();
					matrix.postScale(f, f);
					scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
							bitmapHeight, matrix, true);
					// Reached only after scaling succeeds, so an OutOfMemoryError leaves the given
					// image view showing.
					imageView.setImageDrawable(null);
					imageView.setVisibility(View.GONE);
					screenshotView.setImageBitmap(scaledBitmap);
				}catch (OutOfMemoryError e) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					if (scaledBitmap != null) {
						scaledBitmap.recycle();
					}
					e.printStackTrace();
				}
			}
		}
	}
}
