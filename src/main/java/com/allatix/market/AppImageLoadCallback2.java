package com.allatix.market;

import android.graphics.Bitmap;

import com.allatix.market.util.ImageCallback;

final class AppImageLoadCallback2 implements ImageCallback {

    private AppInfoActivity activity;

    AppImageLoadCallback2(AppInfoActivity activity) {
        this.activity = activity;
    }

    public final void onBitmapLoaded(String photoID, Bitmap bmp) {
        if(this.activity.iconView != null && bmp != null) {
            this.activity.iconView.setImageBitmap(bmp);
        }
    }
}
