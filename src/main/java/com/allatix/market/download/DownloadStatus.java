/*
 * Lists the states a download can be in and maps a state to button or label text for three
 * screens.
 */
package com.allatix.market.download;

public enum DownloadStatus {
	
	RUNNING, WAITING, PAUSE, FINISHED, INSTALLED, NONE, ERROR , FILLQUEUE;
	/**
	 * RUNNING and WAITING give the pause label, FINISHED gives the install label, and every other
	 * state gives the download label; getActionLabel returns the same mapping.
	 */
	public static String getDownloadLabel(DownloadStatus downStatus) {
		String result;
		switch (downStatus) {
		case RUNNING:
			result = "暂停";
			break;
		case WAITING:
			result = "暂停";
			break;
		case PAUSE:
			result = "下载";
			break;
		case FINISHED:
			result = "安装";
			break;
		case NONE:
			result = "下载";
			break;
		default:
			result = "下载";
			break;
		}
		return result;
	}
	
	public static String getActionLabel(DownloadStatus downStatus) {
		String result;
		switch (downStatus) {
		case RUNNING:
			result = "暂停";
			break;
		case WAITING:
			result = "暂停";
			break;
		case PAUSE:
			result = "下载";
			break;
		case FINISHED:
			result = "安装";
			break;
		case NONE:
			result = "下载";
			break;
		default :
			result = "下载";
		break;
		}	
		return result;
	}
	
	/**
	 * Unlike the two methods above, RUNNING and WAITING get separate in-progress and waiting
	 * labels here, and idle states get the update label. A null argument throws
	 * NullPointerException when the switch runs.
	 */
	public static String getUpdateLabel(DownloadStatus downStatus) {
		String result;
		switch (downStatus) {
		case RUNNING:
			result = "更新中";
			break;
		case WAITING:
			result = "等待下载";
			break;
		case PAUSE:
			result = "更新";
			break;
		case FINISHED:
			result = "安装";
			break;
		case NONE:
			result = "更新";
			break;
		default:
			result = "更新";
			break;
		}
		return result;
	}
	
}
