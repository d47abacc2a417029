/*
 * Orders rows given as string maps by their "pck" entry using String.compareTo, which is
 * case-sensitive and lexicographic. A row without "pck" makes compare throw NullPointerException.
 */
package com.allatix.market;

import java.util.Comparator;
import java.util.Map;

/**
 * 按照包名排序
 */
final class PackageNameComparator implements Comparator<Object> {
	@SuppressWarnings("unused")
	private MainActivity activity;
	PackageNameComparator(final MainActivity activity) {
		this.activity = activity;
	}
	@SuppressWarnings("unchecked")
	@Override
	public final int compare(final Object object1, final Object object2) {
		final Map<String, String> m1 = (Map<String, String>) object1;
		final Map<String, String> m2 = (Map<String, String>) object2;
		return m1.get("pck").compareTo(m2.get("pck"));
	}

}
