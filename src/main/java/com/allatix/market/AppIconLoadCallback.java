/*
 * Shows a loaded bitmap in the detail screen's icon view, and skips it when either the view or the
 * bitmap is null.
 */
package com.allatix.market;

import android.graphics.Bitmap;

import com.allatix.market.util.ImageCallback;

final class AppIconLoadCallback implements ImageCallback {

    private AppInfoActivity activity;

    AppIconLoadCallback(AppInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * imageKey is never checked, so any bitmap delivered here replaces the current icon.
     */
    public final void onBitmapLoaded(String imageKey, Bitmap bitmap) {
        if(this.activity.iconView != null && bitmap != null) {
            this.activity.iconView.setImageBitmap(bitmap);
        }
    }
}
