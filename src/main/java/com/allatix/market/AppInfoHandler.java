/*
 * Runs the app detail screen from message codes handled on the handler's thread. Code 2 binds the
 * app info, closes the loading dialog and starts AppInfoLoadThread with arg1. Code 4 binds the
 * related apps and may cache the app. Codes 5, 6 and 3 set the button label, show a toast or
 * refresh the action button. Code 100 and every unlisted code close the loading dialog and offer a
 * retry.
 */
package com.allatix.market;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.allatix.market.cache.AppCache;
import com.allatix.market.cache.CacheKey;
import com.allatix.market.util.AppUtil;

import java.io.IOException;


final class AppInfoHandler extends Handler {
    final AppInfoActivity activity;

    AppInfoHandler(AppInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                AppInfoActivity.bindAppInfo(this.activity);
                Log.d("loadDiscount()", "done");
                this.activity.loadingDialog.dismiss();
                // arg1 comes back with the related apps, so that case 4 knows whether to cache the app.
                new AppInfoLoadThread(this, msg.arg1).start();
                break;

            case 4:
                Log.d("loadLikeApps()", "done");
                AppInfoActivity.bindRelatedApps(this.activity);
                // The app is cached only when arg1 is 11 and every listed field is non-null, so a
                // partly loaded app is not written. It is stored under CacheKey "app" with appId
                // as a string key, and an IOException is only printed.
                if (msg.arg1 == 11 && this.activity.app.getId() != null && this.activity.app.getFileSize() != null && this.activity.app.getDescription() != null && this.activity.app.getExtension() != null && this.activity.app.getType() != null
                        && this.activity.app.getUpdateTime() != null && this.activity.app.getType() != null && this.activity.app.getVersionName() != null && this.activity.app.getName() != null && this.activity.app.getLogoUrl() != null && this.activity.app.getPackageName() != null) {
                    try {
                        AppCache.getInstance().saveApp(CacheKey.fromName("app"), this.activity.appId+ "", this.activity.app);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5:
                // msg.obj must be non-null here. AppDownloadButtonListener sends the status label
                // through this code.
                this.activity.primaryButton.setText(msg.obj.toString());
                break;
            case 6:
                Toast.makeText(this.activity.context, msg.obj.toString(), Toast.LENGTH_SHORT)
                        .show();
                break;
            case 3:
                // A non-null obj makes code 3 do nothing.
                if (msg.obj == null) {
                    this.activity.updateActionButton();
                }
                break;
            case 100:
                this.activity.loadingDialog.dismiss();
                // With a network connection, code 100 offers a retry dialog wired to
                // DialogRetryListener and DialogFinishListener. Without one, the screen swaps to
                // the app_info2 layout, whose retry image reloads through
                // DialogReloadClickListener. Both paths check isFinishing so nothing is shown on
                // an activity that is closing.
                if(AppUtil.isNetworkConnected(this.activity.context)){
                    if (!this.activity.isFinishing()) {
                        new AlertDialog.Builder(this.activity.context)
                                .setTitle(R.string.system_error_title)
                                .setMessage(R.string.system_error_message)
                                .setPositiveButton("重试", new DialogRetryListener(this))
                                .setNegativeButton("取消", new DialogFinishListener(this))
                                .show();
                    }
                } else {
                    if (!this.activity.isFinishing()) {
                        this.activity.setContentView(R.layout.app_info2);
                        ImageView retryButton = (ImageView) this.activity.findViewById(R.id.appList_retry);
                        retryButton.setOnClickListener(new DialogReloadClickListener(this));
                    }
                }
                break;
            // The default branch covers every other code, including 0 from the receiver's ERROR
            // branch. It uses DialogReloadListener and DialogExitListener instead of the code 100
            // listeners.
            default:
                this.activity.loadingDialog.dismiss();
                if (!this.activity.isFinishing()) {
                    new AlertDialog.Builder(this.activity.context)
                            .setTitle(R.string.system_error_title)
                            .setMessage(R.string.system_error_message)
                            .setPositiveButton("重试", new DialogReloadListener(this))
                            .setNegativeButton("取消", new DialogExitListener(this))

                            .show();
                }
        }
    }
}
