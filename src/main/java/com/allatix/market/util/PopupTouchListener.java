/*
 * Dismisses the owning popup on a touch outside its window and consumes that event. Any other
 * touch returns false, so the window handles it normally.
 */
package com.allatix.market.util;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
	private DropdownPopup popup;
	PopupTouchListener(DropdownPopup popup) {
		this.popup = popup;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
