/*
 * Puts related-app icons of an AppInfoActivity into the views whose ids were given at
 * construction, one image index per load.
 */
package com.allatix.market;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.allatix.market.util.ImageCallback;

final class RelatedIconLoadCallback implements ImageCallback {
    private AppInfoActivity activity;
    private final int[] imageViewIds;

    RelatedIconLoadCallback(AppInfoActivity activity, int[] imageViewIds) {
        this.activity = activity;
        this.imageViewIds = imageViewIds;
    }

    @Override
    public final void onBitmapLoaded(String url, Bitmap bitmap) {
        // The url argument carries the image index, e.g. "2" selects imageViewIds[2]. A
        // non-numeric value fails to parse.
        int position = Integer.valueOf(url);
        ImageView imageView = (ImageView) this.activity.findViewById(this.imageViewIds[position]);
        // A missing view or a null bitmap leaves the slot as it was; an index beyond the array
        // throws before this check.
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

}
