/*
 * Binds AppItem objects to rows of the application_item layout, showing the name, version and icon
 * of each app. Every row's action button is wired to one shared click listener, and the button's
 * tag holds the row position as a string, so the listener can tell which item was pressed.
 */
package com.allatix.market.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allatix.market.R;
import com.allatix.market.model.AppItem;

import java.util.List;

public final class AppListAdapter extends ArrayAdapter<AppItem> {
	private ListView listView;
	private OnClickListener clickListener;
	
	public AppListAdapter(Activity context, List<AppItem> items, ListView listView, OnClickListener clickListener) {
		// Resource id 0 is passed because getView inflates its own row layout instead of relying
		// on the adapter's default.
		super(context, 0, items);
		this.listView = listView;
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Activity activity = (Activity) getContext();

		// Inflate the views from XML
		View rowView = (RelativeLayout) convertView;
		// A recycled row is reused when the list supplies one; only a null convertView causes a
		// new inflation.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.application_item, null);
		}

		AppItem app = getItem(position);

		// Set the text views
		TextView textView = (TextView) rowView.findViewById(R.id.name);
		textView.setText(app.getName());

		textView = (TextView) rowView.findViewById(R.id.version);
		textView.setText(app.getVersionName());
		
        Button actionButton = (Button) rowView.findViewById(R.id.action_button);
        actionButton.setBackgroundColor(0xFFCCCCCC);
        // The tag is set on every bind because a recycled row still carries the position of the
        // item it showed before.
        actionButton.setTag(new Integer(position).toString());
        actionButton.setOnClickListener(clickListener);

		// Set the logo
		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
		// Shows whatever drawable the item already holds; no image loading happens here.
		imageView.setImageDrawable(app.getIcon());
		
		return rowView;
	}
}
