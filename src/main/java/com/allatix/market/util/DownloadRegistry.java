package com.allatix.market.util;

import android.content.Context;

import com.allatix.market.download.DownloadInfo;
import com.allatix.market.download.DownloadQueues;
import com.allatix.market.download.DownloadStatus;
import com.allatix.market.download.DownloadThread;
import com.allatix.market.model.AppItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Static registry of download threads keyed by id and type, plus finished and paused lists shared
 * with DownloadQueues.
 */
public final class DownloadRegistry {
    public static Map taskMap = new HashMap();
    public static List finishedList = new LinkedList();
    public static List pausedList = new LinkedList();
    
    private static List activeList = new LinkedList();
    private static List waitingList = new LinkedList();
    
    /**
     * Order matters: finished wins over paused, and paused over a running task. A finished entry
     * also gets its extension set to "apk".
     */
    public static DownloadStatus getState(DownloadInfo downloadInfo) {
        if (containsDownload(finishedList, downloadInfo)) {
            downloadInfo.setExtension("apk");
            return DownloadStatus.FINISHED;
        }
        if (containsDownload(pausedList, downloadInfo)) {
            return DownloadStatus.PAUSE;
        }
        // The key is id then type with no separator. For example, id 12 and type 3 give "123".
        if(taskMap.get(taskKey(downloadInfo)) == null) return DownloadStatus.NONE;
        return DownloadStatus.RUNNING;
    }
    /**
     * Returns the same DownloadThread for a key until removeTask clears it or its run has ended,
     * since an ended thread can't be started again.
     */
    public static DownloadThread getOrCreateTask(String taskKey) {
        DownloadThread task;
        if(taskMap.get(taskKey) == null || ((Thread) taskMap.get(taskKey)).getState() == Thread.State.TERMINATED) {
            task = new DownloadThread();
            taskMap.put(taskKey, task);
        } else {
            task = (DownloadThread)taskMap.get(taskKey);
        }
        return task;
    }
    /**
     * The registered thread of a download, under the same id-and-type key as the list rows and the
     * detail use, with its context: every screen starts, pauses and cancels through it.
     */
    public static DownloadThread getTask(DownloadInfo downloadInfo, Context context) {
        DownloadThread task = getOrCreateTask(taskKey(downloadInfo));
        task.setTag(taskKey(downloadInfo));
        task.initContext(context);
        return task;
    }
    /**
     * After a pause or cancel: the next start of this download gets a new thread.
     */
    public static void removeTask(DownloadInfo downloadInfo) {
        removeTask(taskKey(downloadInfo));
    }
    private static String taskKey(DownloadInfo downloadInfo) {
        return String.valueOf(downloadInfo.getId()) + downloadInfo.getType();
    }
    /**
     * After this call the registry and DownloadQueues hold the very same list objects.
     */
    public static void setTaskLists(List finishedList, List pausedList) {
        DownloadRegistry.finishedList = finishedList;
        DownloadQueues.setFinishedList(finishedList);
        DownloadRegistry.pausedList = pausedList;
        DownloadQueues.setPausedList(pausedList);
    }
    /**
     * Returns true on the first match. An empty list gives false.
     */
    public static boolean containsEntry(List downloadList, AppItem item) {
        for(int i = 0; i < downloadList.size(); i++) {
        	   //该下载列表的包名加版本 如果和appItem的包名和版本相同就返回true
            StringBuilder tempBuilder = new StringBuilder(String.valueOf(((DownloadInfo)downloadList.get(i)).getPackageName()));
            tempBuilder.append(((DownloadInfo)downloadList.get(i)).getVersionName());
            String packageVersion = tempBuilder.toString();
            tempBuilder = new StringBuilder(String.valueOf(item.getPackageName()));
            tempBuilder.append(item.getVersionName());
            String otherPackageVersion = tempBuilder.toString();
            
            if(packageVersion.equals(otherPackageVersion)) {
                return true;
            }
            continue;
        }
        return false;
    }
    /**
     * Entries match when package name and version name concatenate to the same string. A null part
     * reads as "null".
     */
    private static boolean containsDownload(List downloadList, DownloadInfo downloadInfo) {
//    	判断一个list列表中是否已经含有downloadInfo元素，以检查这个元素是否已经下载
        for(int i = 0; i < downloadList.size(); i++) {
            StringBuilder tempBuilder = new StringBuilder(String.valueOf(((DownloadInfo)downloadList.get(i)).getPackageName()));
            tempBuilder.append(((DownloadInfo)downloadList.get(i)).getVersionName());
            String otherPackageVersion = tempBuilder.toString();
            tempBuilder = new StringBuilder(String.valueOf(downloadInfo.getPackageName()));
            tempBuilder.append(downloadInfo.getVersionName());
            String packageVersion = tempBuilder.toString();
            if(otherPackageVersion.equals(packageVersion)) {
                return true;
            }
        }
        return false;
    }
    public static void removeTask(String taskId) {
        // Stores null instead of removing the key. getState then reports NONE, and getOrCreateTask
        // builds a fresh thread.
        taskMap.put(taskId, null);
    }
}
