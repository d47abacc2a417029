/*
 * Starts the system wireless settings through the owning TypeDataHandler's activity; it neither
 * dismisses the dialog itself nor reloads anything after the user returns.
 */
package com.allatix.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "设置" in the no-network dialog: opens the wireless settings.
 */
final class OpenSettingsListener implements DialogInterface.OnClickListener {
	private TypeDataHandler owner;

	OpenSettingsListener(final TypeDataHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		owner.typeDataListActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
