/*
 * Image-load callback for the view flipper. It looks up the ImageView carrying the loaded image's
 * tag and sets the bitmap on it. Landscape images go through the supplied matrix first.
 */
package com.allatix.market;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.allatix.market.util.ImageCallback;

final class ViewFlipperImageListener implements ImageCallback {
	private ViewFlipperActivity activity;
	private final Matrix matrix;

	ViewFlipperImageListener(final ViewFlipperActivity activity,
			final Matrix matrix) {
		this.activity = activity;
		this.matrix = matrix;
	}

	@Override
	public final void onBitmapLoaded(final String tag, final Bitmap bitmap) {
		// Nothing happens if the flipper is null or no view has the tag.
		if(activity.flipper!=null){
			final ImageView loadView = (ImageView) activity.flipper
					.findViewWithTag(tag);
			if (loadView != null) {
				// Only bitmaps wider than tall are redrawn through the matrix with filtering. For
				// example, 800x600 is transformed, while 600x800 or a square bitmap is set as is.
				if (bitmap.getWidth() > bitmap.getHeight()) {
					Bitmap logoBMP = Bitmap.createBitmap(
							bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), matrix, true);
					loadView.setImageDrawable(new BitmapDrawable(logoBMP));
				} else {
					loadView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
