/*
 * Rebuilds an AppParcelable from a Parcel for Android's parceling framework; creating arrays is
 * not supported.
 */
package com.allatix.market.util;

import android.os.Parcel;
import android.os.Parcelable;

final class AppParcelableCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return new AppParcelable(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		throw new UnsupportedOperationException();
	}
}
