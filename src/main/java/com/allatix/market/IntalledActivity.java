/*
 * Lists user-installed apps through an AppListAdapter, with an uninstall click listener and an
 * item click listener. Loading runs off the UI thread: onCreate and onResume each show dialog id 4
 * and start a load thread. loadInstalledApps builds a new AppItem list and assigns it to items.
 * The adapter received the list object that items held in onCreate, so reassigning items does not
 * by itself change that list.
 */
package com.allatix.market;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.model.AppItem;
import com.allatix.market.util.AppListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IntalledActivity extends TabMenuBaseActivity {
    ListView listView;

    AppListAdapter adapter;

    View.OnClickListener clickListener;

    private Context parentContext;

    List items = new ArrayList();

    ProgressDialog progressDialog = null;

    Handler handler = new InstalledRefreshHandler(this);

    // Collects the user-installed (non-system) apps into the activity's item list.
    static void loadInstalledApps(IntalledActivity activity) {
	PackageManager packageManager = activity.getPackageManager();
	List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
	// The DownloadInfo entries are collected alongside the AppItems, but only appItems is stored
	// on the activity.
	List downloadInfos = new LinkedList();
	List appItems = new ArrayList();
	for (PackageInfo info : installedPackages) {
	    // A package is kept only if neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP is set, so
	    // system apps that have since been updated are excluded too.
	    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
		    && (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
		AppItem appItem = new AppItem();
		// The icon and label are loaded from the package manager once for each kept package.
		appItem.setIcon(info.applicationInfo.loadIcon(packageManager));
		appItem.setName(info.applicationInfo.loadLabel(packageManager).toString());
		appItem.setVersionName(info.versionName);
		appItem.setPackageName(info.packageName);
		appItems.add(appItem);
		downloadInfos.add(new DownloadInfo(info.applicationInfo.loadLabel(packageManager).toString(), null,
			"apk", info.packageName, info.versionCode, "disk", 0, info.versionName));
	    }
	}
	// The field is replaced in a single assignment after the loop, so items never refers to a
	// half-filled list.
	activity.items = appItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.manage_list);
	parentContext = this.getParent();

	listView = (ListView) findViewById(R.id.manage_list_view);

	clickListener = new UninstallClickListener(this);
	adapter = new AppListAdapter(IntalledActivity.this, items, this.listView,
		clickListener);
	listView.setAdapter(adapter);
	InstalledItemClickListener itemClickListener  = new InstalledItemClickListener(this);
	listView.setOnItemClickListener(itemClickListener);
	// Id 4 must match the cases in onCreateDialog and onPrepareDialog, or no dialog or dismiss
	// listener is created.
	showDialog(4);
	new InstalledLoadThread(this).start();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
	switch (id) {
	case 4:
	    progressDialog = new ProgressDialog(parentContext);
	    progressDialog.setMessage("正在加载应用");
	    progressDialog.setIndeterminate(true);
	    progressDialog.setCancelable(true);
	    return progressDialog;
	default:
	    return null;
	}
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
	switch (id) {
	case 4:
	    dialog.setOnDismissListener(new InstalledDismissListener(this));

	    break;

	default:
	    break;
	}
	super.onPrepareDialog(id, dialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

	return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
	super.onResume();
	showDialog(4);
	// Every resume reloads the list from the package manager under the same loading dialog.
	new InstalledReloadThread(this).start();

    }

}
