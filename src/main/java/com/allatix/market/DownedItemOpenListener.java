/*
 * Opens the system installer for a row in the downloaded list. The clicked view's tag holds the
 * row index as a String, and the file sits under downloadPath on external storage. Items whose
 * extension is not "apk" get a toast instead.
 */
package com.allatix.market;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.util.AppConstants;

import java.io.File;

/**
 * 已下载列表的OnClickListener
 */
final class DownedItemOpenListener implements View.OnClickListener {

    private DownedActivity activity;

    DownedItemOpenListener(DownedActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // The tag must be a String of digits, or parseInt throws. For example, a tag of "3"
        // selects items.get(3).
        int pos = Integer.parseInt((String) v.getTag());
        DownloadInfo item = (DownloadInfo) this.activity.items.get(pos);
        if (item != null) {
            // Files here are named key.extension. For example, key abc with extension apk gives
            // downloadPath/abc.apk.
            String path = AppConstants.downloadPath
                    + "/" + item.getKey() + "." + item.getExtension();
            File file = new File(Environment.getExternalStorageDirectory() + path);//apk路径
            if ("apk".equals(item.getExtension())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file),//将apk转换为uri
                        "application/vnd.android.package-archive");//设置为apk类型，这样才能用package manager安装
                activity.startActivity(intent);//开始安装
            } else {
                Toast.makeText(activity, "非APK文件不能安装", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
