/*
 * Keeps static references to shared download lists; only the finished and paused lists can be set,
 * and the setters replace the reference without copying.
 */
package com.allatix.market.download;

import java.util.List;
import java.util.Queue;

public final class DownloadQueues {

	private static Queue pendingQueue = null;

	private static List waitingList = null;

	// 已完成列表
	private static List finishedList = null;

	// 暂停列表
	private static List pausedList = null;

	public final static void setFinishedList(List list) {
		DownloadQueues.finishedList = list;
	}

	public final static void setPausedList(List list) {
		DownloadQueues.pausedList = list;
	}
}
