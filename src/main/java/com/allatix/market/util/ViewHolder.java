/*
 * Caches the child views of one list row, looking each one up by id on its first request and
 * reusing it afterwards, so adapters skip repeated findViewById calls when rows are recycled. A
 * getter returns null when the row's layout has no view with that id, and then searches again on
 * the next call.
 */
package com.allatix.market.util;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allatix.market.R;

public final class ViewHolder {
	/**
	 * The row whose children are looked up; each holder serves exactly one row view.
	 */
	private View itemView;
	
	private ImageView logoView;
	
	private Button actionButton;
    private Button secondButton;
	private TextView nameView;
	private TextView descView;
	private TextView ratingView;
	private TextView sizeView;
	
	public ViewHolder(View itemView) {
		this.itemView = itemView;
	}
	
	public ImageView getLogoView() {
		if(logoView == null) {
			logoView = (ImageView) itemView.findViewById(R.id.icon);
		}
		
		return logoView;
	}

	public Button getActionButton() {
		if(actionButton == null) {
			actionButton = (Button) itemView.findViewById(R.id.action_button);
		}
		
		return actionButton;
	}
	
	public Button getSecondButton() {
		if(secondButton == null) {
			secondButton = (Button) itemView.findViewById(R.id.second_button);
		}
		
		return secondButton;
	}
	
	public TextView getNameView() {
		if(nameView == null) {
			nameView = (TextView) itemView.findViewById(R.id.name);
		}
		
		return nameView;
	}
	
	public TextView getDescView() {
		if(descView == null) {
			descView = (TextView) itemView.findViewById(R.id.desc);
		}
		
		return descView;
	}

	public TextView getRatingView() {
		if(ratingView == null) {
			ratingView = (TextView) itemView.findViewById(R.id.rating);
		}
		
		return ratingView;
	}
	
	public TextView getSizeView() {
		if(sizeView == null) {
			sizeView = (TextView) itemView.findViewById(R.id.size);
		}
		
		return sizeView;
	}
}
