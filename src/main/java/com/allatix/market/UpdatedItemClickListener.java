/*
 * A tap on a row of the updates list opens AppActivity, with the row's app id and type as the
 * "appid" and "appType" extras.
 */
package com.allatix.market;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allatix.market.download.DownloadInfo;

final class UpdatedItemClickListener implements AdapterView.OnItemClickListener {
    private UpdatedActivity activity;

    UpdatedItemClickListener(UpdatedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        Intent intent = new Intent(this.activity,
                com.allatix.market.AppActivity.class);
        // apps is indexed by the row id, not by position. The two match only if the adapter
        // returns positions as item ids.
        intent.putExtra("appid", (((DownloadInfo) this.activity.apps.get((int) id))
                .getId()));
        intent.putExtra("appType", (((DownloadInfo) this.activity.apps.get((int) id))
                .getType()));
        this.activity.startActivity(intent);// 启动新的activity
    }
}
