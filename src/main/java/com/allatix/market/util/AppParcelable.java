/*
 * Wraps one AppItem so it can travel through a Parcel, writing and reading it as a single value
 * with writeValue and readValue.
 */
package com.allatix.market.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.allatix.market.model.AppItem;

public class AppParcelable implements Parcelable {
	
	/**
	 * Android rebuilds instances of this class through this static CREATOR field.
	 */
	public final static Parcelable.Creator CREATOR = new AppParcelableCreator();
	
	private AppItem item;
	
    public AppParcelable(AppItem item) {
		this.item = item;
	}
	
	public AppParcelable(Parcel source) {
		// AppItem's class loader lets readValue rebuild the item; this read must mirror the single
		// write in writeToParcel.
		item = (AppItem) source.readValue(AppItem.class.getClassLoader());
	}

	public final AppItem getItem() {
		return item;
	}

	@Override
    public int describeContents() {
        return 0;
    }

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(item);
    }
}
