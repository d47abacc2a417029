/*
 * Wraps a PopupWindow that drops down full-width below an anchor view. Outside touches are routed
 * to PopupTouchListener, which dismisses it. setContentView must run before show, which otherwise
 * throws IllegalStateException. show reapplies background, size, touch and animation settings on
 * each call.
 */
package com.allatix.market.util;

import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.allatix.market.R;

public class DropdownPopup {
	/**
	 * Package-private so PopupTouchListener can dismiss the window directly.
	 */
	final PopupWindow popupWindow;
	protected final View anchor;
	private Drawable background = null;
	private final WindowManager windowManager;
	private View contentView;

	public DropdownPopup(View anchor) {
		this.popupWindow = new PopupWindow(anchor.getContext());
		// Passing this before the constructor finishes is fine here, because the listener only
		// stores the reference until a touch arrives.
		this.popupWindow.setTouchInterceptor(new PopupTouchListener(this));
		this.anchor = anchor;
		this.windowManager = (WindowManager) this.anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
		// Subclass hook. It runs from this constructor, before any subclass field initializers.
		onInit();
	}

	protected void onInit() {
	}

	public final void setContentView(View contentView) {
		this.contentView = contentView;
		this.popupWindow.setContentView(contentView);
	}

	public final void show() {
		if (contentView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		if (this.background == null) {
			// An empty BitmapDrawable is used when no background was given, so the window always
			// has a background drawable.
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			this.popupWindow.setBackgroundDrawable(background);
		}
		// MATCH_PARENT width and WRAP_CONTENT height, placed directly under the anchor with zero x
		// and y offsets.
		popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
		popupWindow.setAnimationStyle(R.style.PopupAnimRightToLeft);
		this.popupWindow.showAsDropDown(anchor, 0, 0);
	}

	public final boolean isShowing() {
		return popupWindow.isShowing();
	}

	public final void dismiss() {
		popupWindow.dismiss();
	}

}
