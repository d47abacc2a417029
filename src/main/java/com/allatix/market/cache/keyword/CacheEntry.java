/*
 * A key paired with a hit count that KeyCache raises each time the same key is recorded again, and
 * writes out as the key's saved value.
 */
package com.allatix.market.cache.keyword;

public final class CacheEntry {
    private String key;
    private int    count = 1;

    public CacheEntry(String key, int count) {
        this.key = key;
        this.count = count;
    }

    public final String getKey() {
        return key;
    }

    public final int getCount() {
        return count;
    }

    public final void incrementCount() {
        count++;
    }

    public final String toString() {
        return key != null ? key.toString() : null;
    }
}
