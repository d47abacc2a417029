/*
 * Singleton map from cache keys to file paths, with a FIFO queue of keys that bounds it at 1000
 * entries. When full, put drops the 50 oldest keys and deletes their files. Every method except
 * remove locks keyQueue, which also guards pathMap. remove checks keyQueue for null first.
 */
package com.allatix.market.util;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public final class FileCache {
	private Queue keyQueue;
	private HashMap pathMap;
	private int maxSize;
	private int trimBatch;
	private static FileCache instance = null;

	private FileCache() {
		keyQueue = new LinkedList();
		pathMap = new HashMap();
		this.maxSize = 1000;
		this.trimBatch = 50;
	}

	public static synchronized FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	public final void put(Object key, Object value) {
		// Null keys and the empty string are ignored.
		if (key == null || "".equals(key))
			return;
		synchronized (keyQueue) {
			// Example: with 1000 keys queued, this put removes the 50 oldest, leaving 950, then
			// adds the new one for 951.
			if (keyQueue.size() >= maxSize) {
				// drop the oldest entries and delete their files
				synchronized (keyQueue) {
					int count = 0;
					while (count < trimBatch) {
						// poll returns null once the queue is empty, and pathMap.get(null) then
						// finds nothing to delete.
						Object obj = keyQueue.poll();
						Object path = pathMap.get(obj);
						if (path != null && !"".equals(path)) {
							File file = new File((String) path);
							if(file.exists()) file.delete();
							pathMap.remove(obj);
						}
						count++;
					}
				}
			}
			// A duplicate key moves to the newest end of the queue, so eviction passes it over.
			keyQueue.remove(key);
			keyQueue.offer(key);
			pathMap.put(key, value);
		}
	}

	/**
	 * Only the mapping goes; the file stays on disk. Returns true whether or not the key was
	 * present.
	 */
	public final boolean remove(Object key) {
		if (null != keyQueue) {
			synchronized (keyQueue) {
				keyQueue.remove(key);
				pathMap.remove(key);
			}
		}
		return true;
	}

	public final Object get(Object key) {
		Object obj;
		synchronized (keyQueue) {
			obj = pathMap.get(key);
		}
		if (null != obj) {
			return obj;
		}
		return null;
	}

	public final void clear() {
		synchronized (keyQueue) {
			keyQueue.clear();
			pathMap.clear();
		}
	}

	public final Boolean containsKey(Object key) {
		synchronized (keyQueue) {
			return pathMap.containsKey(key);
		}
	}
}
