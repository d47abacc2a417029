/*
 * Toggles one download-manager row between downloading and paused. The button's tag is the row
 * key, used both to read the stored record from appdowned.db and to rebuild a DownloadInfo. When
 * the label is "下载", the task is started through the registry and the button shows the returned
 * status's action label, or a toast appears when the queue is full. With any other label, the task
 * is paused and removed unless the registry reports it finished.
 */
package com.allatix.market;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.allatix.market.database.helper.AppDownloadDbHelper;
import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadStatus;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.DownloadRegistry;

final class DownloadToggleClickListener implements View.OnClickListener{
    private DownLoadManageActivity activity;
    private Button button;

    DownloadToggleClickListener(DownLoadManageActivity activity) {
        this.activity=activity;
    }

    public final void onClick(View view) {
        this.button=(Button)view;
        //key 对应ListView中的key
        String key = (String)this.button.getTag();
        String path =AppConstants.getDatabasePath()+"/appdowned.db";
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        String info = AppDownloadDbHelper.queryInfo(key,db);

        String[] strings = DownloadInfo.splitFileName(key);
        // The key must split into two or three parts with a non-empty second part, parsed as an
        // integer for parseInfo; any other shape leaves the button unchanged.
        if((strings.length==2||strings.length==3)&&!"".equals(strings[1])){
            DownloadInfo downinfo = DownloadInfo.parseInfo(info, strings[0], Integer.valueOf(strings[1]));
            if(downinfo != null){
                if("下载".equals(this.button.getText())){
                    DownloadStatus ds = DownloadRegistry.getTask(downinfo, this.activity.parentContext).startTask(downinfo);
                    if(ds==DownloadStatus.FILLQUEUE){
                        Toast.makeText(this.activity.parentContext, "下载队列已满，请稍候再试！", Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        Log.d("下载:DownStatus", ds.hashCode()+"");
                        this.button.setText(DownloadStatus.getActionLabel(ds));
                    }
                }else{
                    DownloadStatus ds = DownloadRegistry.getState(downinfo);
                    Log.d("暂停:DownStatus", ds.hashCode()+"");
                    if(ds!=DownloadStatus.FINISHED){
                        DownloadRegistry.getTask(downinfo, this.activity.parentContext).pauseTask(downinfo);
                        DownloadRegistry.removeTask(downinfo);
                        this.button.setText("下载");
                    }
                }
            }
        }

    }
}
