/*
 * Click handler for a download-manager button whose tag is a prefix, an underscore and a task key.
 * It splits the key into package and version and reads the stored info string for that key from
 * appdowned.db. From these it rebuilds a DownloadInfo. If a task results and the button reads
 * "取消", it shows a confirmation dialog, and its positive button hands the task to
 * DeleteDownloadDialogListener.
 */
package com.allatix.market;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import com.allatix.market.database.helper.AppDownloadDbHelper;
import com.allatix.market.download.DownloadInfo;
import com.allatix.market.util.AppConstants;

final class DownloadCancelClickListener implements View.OnClickListener {
	private DownLoadManageActivity activity;
	private Button clickedButton;
	
	DownloadCancelClickListener(final DownLoadManageActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		clickedButton = (Button) v;
		final String tag = (String) clickedButton.getTag();
		// Takes the text after the first underscore: "cancle_abc" gives "abc". With no underscore
		// indexOf returns -1, so the whole tag is used.
		final String key = tag.substring(tag.indexOf("_")+1);
		final String[] infos = DownloadInfo.splitFileName(key);
		final String databaseFile = AppConstants.getDatabasePath() +"/appdowned.db";
		final SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
		final String oldInfo = AppDownloadDbHelper.queryInfo(key, db);
		String pkg;
		int ver;
		// Only two- or three-part keys with a non-empty second part go on. Integer.valueOf throws
		// NumberFormatException if that part is not a decimal integer.
		if((infos.length == 2 || infos.length==3) && !"".equals(infos[1])){
			pkg = infos[0];
			ver = Integer.valueOf(infos[1]);
			DownloadInfo task = DownloadInfo.parseInfo(oldInfo,pkg,ver);
			if(task!=null){
				if("取消".equals(clickedButton.getText())){
					final AlertDialog.Builder dialog = new AlertDialog.Builder(activity.parentContext);
					dialog.setMessage("确定从下载列表中取消么？");
					dialog.setTitle("提示");
					dialog.setPositiveButton("确定", new DeleteDownloadDialogListener(this, task));
					dialog.setNegativeButton("取消", new IgnoreDialogListener(this));
					dialog.create().show();
				}
			}
		}
	}
}
