/*
 * Uninstall button listener for IntalledActivity. It reads the row index from the view's tag,
 * takes that app, then reloads the installed apps. It either reports the app as already
 * uninstalled or opens the system uninstall screen for its package, and both paths rerun onCreate.
 */
package com.allatix.market;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.allatix.market.model.AppItem;

final class UninstallClickListener implements View.OnClickListener {
	private IntalledActivity activity;

	UninstallClickListener(IntalledActivity activityInst) {
		activity = activityInst;
	}

	public final void onClick(View v) {
		String tag = (String) v.getTag();
		// The tag must hold a decimal index string. The app is taken before the reload, so it
		// comes from the list as it was shown.
		AppItem app = (AppItem) activity.items.get(Integer.parseInt(tag));
		IntalledActivity.loadInstalledApps(activity);
		if (!activity.items.contains(app)) {
			Toast.makeText(activity, app.getName() + "已经卸载", Toast.LENGTH_SHORT).show();
			activity.onCreate(null);
		} else {
			Uri packageURI = Uri.parse("package:" + app.getPackageName());
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			activity.startActivity(uninstallIntent);
			activity.onCreate(null);
		}
	}
}
