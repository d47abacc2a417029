/*
 * Downloads one app at a time on a single shared thread and reports progress through broadcasts
 * and notifications. startTask stores the task and starts the thread; run asks the server for the
 * real URL, probes the size, records the task in SQLite, and resumes from the length of any
 * partial file with an HTTP Range request. Progress is broadcast at most once a second; when the
 * copy completes, the task joins the shared finished list and the installer opens. pauseTask ends
 * the copy loop through a volatile flag, and initContext must run before any method that uses the
 * notification manager.
 */
package com.allatix.market.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.allatix.market.AppInfoActivity;
import com.allatix.market.NotifyActivity;
import com.allatix.market.R;
import com.allatix.market.database.helper.AppDownloadDbHelper;
import com.allatix.market.exception.NetErrorException;
import com.allatix.market.model.AppItem;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.DownloadRegistry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DownloadThread extends Thread {
	/**
	 * Single shared instance, created lazily under the class lock by getInstance.
	 */
	private static DownloadThread instance = null; 
	
	/**
	 * Bytes read from the network and written to the file per loop pass.
	 */
	private static int bufferSize = 4096;
	
	private Context context;

	// 当前正在下载的任务
	private DownloadInfo currentTask = null;

	/**
	 * App passed to the detail screen that opens when the progress notification is tapped; it may
	 * be null.
	 */
	private AppItem appInfo = null;

	// 当前任务是否结束
	private volatile boolean stopRequested = false;

	/**
	 * Set only in initContext; cancelTask and the error paths in run dereference it.
	 */
	private NotificationManager notificationManager = null;

	private Notification notification;

	// 已完成的任务列表（不读取数据库，从内存中取出来）
	private List finishedTasks = DownloadRegistry.finishedList;
	
	/**
	 * Reference taken from DownloadRegistry when the instance is built; if the registry later
	 * swaps in a new list, this field keeps the old one.
	 */
	private List pausedTasks = DownloadRegistry.pausedList;
	
	/**
	 * Passed to DownloadRegistry.removeTask on error, on completion and when startTask finds the
	 * task already finished.
	 */
	private String tag;
	
	public static synchronized DownloadThread getInstance() {
		if (instance == null) {
			instance = new DownloadThread();
		}
		return instance;
	}
	
	/**
	 * Only the first context is kept, but the manager is fetched again on every call from that
	 * stored context.
	 */
	public final void initContext(Context cont) {
		if (this.context == null)
			this.context = cont;
		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public final void setAppInfo(AppItem info) {
		this.appInfo = info;
	}
	
	public final void setTag(String str){
		tag=str;
	}
	
	/**
	 * Works on a clone of currentTask and clears currentTask on every exit, so getStatus stops
	 * reporting RUNNING once the run ends.
	 */
	@Override
	public final void run() {
		if (this.currentTask == null) {
			return;
		}
		
		DownloadInfo task = null;
		try {
			// The clone starts with totalSize at its default and downloaded at 0; the probed size
			// is set on it below, and its serialize cache is empty, so the stored string carries
			// that size.
			task = this.currentTask.clone();

			long fileSize = 0;
			String downloadUrl = DownloadInfo.requestDownloadUrl(task.getType(), task.getId());
			if (downloadUrl == null || "".equals(downloadUrl)) {
				Message msg = new Message();
				// This path sends what 5, while every other error in run sends 6.
				msg.what = 5;
				msg.obj = "下载 [ " + task.getName() + " ]失败，数据已下架";
				sendStatusBroadcast(task, DownloadStatus.ERROR, 0, 0, msg);
				currentTask = null;
				return;
			}
			
			try {
				task.setUrl(downloadUrl);
				// fetchContentLength 自身不会抛出此异常，仅使下面的 catch 可以编译
				if (false) {
					throw (NetErrorException) null;
				}
				// fetchContentLength returns 0 on failure instead of throwing, so a failed probe
				// reaches the else branch that reports the app as unavailable.
				fileSize = DownloadInfo.fetchContentLength(downloadUrl);
			} catch (NetErrorException e) {
				Message msg = new Message();
				// Code 99 gets the timeout message; every other code gets the unavailable message.
				if (99 == e.getCode()) {
					msg.what = 6;
					msg.obj = "网络超时，请重新连接";
					sendStatusBroadcast(task, DownloadStatus.ERROR, 0, 0, msg);
				} else if (202 == e.getCode()) {
					msg.what = 6;
					msg.obj = "获取 [ " + task.getName() + " ]失败，数据已下架";
					sendStatusBroadcast(task, DownloadStatus.ERROR, 0, 0, msg);
				} else {
					msg.what = 6;
					msg.obj = "获取 [ " + task.getName() + " ]失败，数据已下架";
					sendStatusBroadcast(task, DownloadStatus.ERROR, 0, 0, msg);
				}
				e.printStackTrace();
				currentTask = null;
				return;
			}
			
			if (fileSize > 0) {
				task.setTotalSize(fileSize);
				
				// 保存下载任务
				String dbPath = AppConstants.getDatabasePath() + "/appdowned.db";
				// The row is keyed by package_version and holds the serialized string, which
				// DownloadInfo.parseInfo can turn back into a task.
				SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
				AppDownloadDbHelper.saveInfo(task.getKey(), task.serialize(), db);
				
				File file = new File(task.getSavePath());
				long read = 0 ;
				// The length of an existing partial file is the resume offset: 3000 bytes on disk
				// out of 10000 means reading from byte 3000.
				if (file.exists()) {
					read = file.length();
				} else {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					read = 0;
				}

				// A file already at full size is reported finished without opening a connection.
				if (task.getTotalSize() == read)
					sendStatusBroadcast(task, DownloadStatus.FINISHED, read, task.getTotalSize(), null);
				else {
					BufferedInputStream input = null;
					RandomAccessFile raf = null;
					HttpURLConnection conn = null;
					try {
						long length = task.getTotalSize();

						sendStatusBroadcast(task, DownloadStatus.RUNNING, read, length, null);

						// 通知栏封装
						int startPercent = (int) (((read * 100) / length));
						this.notification = new Notification(android.R.drawable.stat_sys_download, "", System.currentTimeMillis());
						this.notification.icon = android.R.drawable.stat_sys_download;
						this.notification.contentView = new RemoteViews("com.allatix.market", R.layout.download_notification);
						this.notification.flags = Notification.FLAG_ONGOING_EVENT;
						this.notification.contentView.setProgressBar(R.id.downloadNumberProgress, 100, startPercent, false);
						this.notification.contentView.setTextViewText(R.id.downloadNumberName, task.getName());
						this.notification.contentView.setTextViewText(R.id.downloadNumberInt, new StringBuilder(String.valueOf(startPercent)).toString());

						// 点击跳转的Activity
						Intent intent = new Intent(this.context, AppInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("app", this.appInfo);
						// Without the app of a list row or the detail, the detail fetches it by id and type.
						if (this.appInfo != null)
							intent.putExtra("app", bundle);
						intent.putExtra("appid", task.getId());
						intent.putExtra("appType", task.getType());
						// The task id as request code keeps each app's PendingIntent separate, and
						// FLAG_UPDATE_CURRENT replaces its extras on reuse.
						PendingIntent contentIntent = PendingIntent.getActivity(this.context, task.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
						this.notification.contentIntent = contentIntent;

						String downUrl= task.getUrl();
						if (downUrl != null) {
							// Progress notification id is the hash of key + "_doing"; every cancel
							// call rebuilds the same string so it removes this notification and
							// not the completion one.
							this.notificationManager.notify(new StringBuilder(String.valueOf(task.getKey())).append("_doing").toString().hashCode(), this.notification);
							conn = (HttpURLConnection) new URL(downUrl).openConnection();
							// Asks the server for the bytes from the resume offset onward, and
							// seek below writes them at that same offset.
							conn.setRequestProperty("RANGE", "bytes=" + read + "-");
							conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; .NET CLR 1.1.4322)");
							input = new BufferedInputStream(conn.getInputStream());
							raf = new RandomAccessFile(task.getSavePath(), "rw");
							raf.seek(read);
							byte[] buffer = new byte[bufferSize];
							int len = 0;
							long lastBroadcast = new Date().getTime();
							while ((len = input.read(buffer, 0, bufferSize)) > 0) {
								// The flag is checked after a chunk is read but before it is
								// counted or written, so that chunk is dropped and the file length
								// still equals the bytes written.
								if (this.stopRequested) {
									break;
								}

								read += len;
								task.setDownloaded(read);
								int percent = (int) (read * 100 / length);
								long now = new Date().getTime();
								// Throttles broadcasts and notification updates to one per 1000
								// ms, however fast chunks arrive.
								if (now > (lastBroadcast + 1000)) {
									lastBroadcast = now;
									sendStatusBroadcast(task, DownloadStatus.RUNNING, read, length, null);
									this.notification.contentView.setProgressBar(R.id.downloadNumberProgress, 100, percent, false);
									this.notification.contentView.setTextViewText(R.id.downloadNumberInt, new StringBuilder(String.valueOf(percent)).toString());
									this.notificationManager.notify(new StringBuilder(String.valueOf(task.getKey())).append("_doing").toString().hashCode(), this.notification);
								}
								raf.write(buffer, 0, len);
							}
							raf.close();
							input.close();
							if (conn != null) {
								conn.disconnect();
							}
							// A paused loop leaves read below length, so pausing skips the
							// completion steps.
							if (read == length) {
								synchronized (this.finishedTasks) {
									task.setExtension("apk");
								this.finishedTasks.add(task);
								}
								sendStatusBroadcast(task, DownloadStatus.FINISHED, read, length, null);
								this.notificationManager.cancel(new StringBuilder(String.valueOf(task.getKey())).append("_doing").toString().hashCode());
								// 下载后自动安装
								if (task != null) {
									// Built from the key and the extension just set, this path
									// matches getSavePath for an apk, so the installer opens the
									// downloaded file.
									String path = Environment.getExternalStorageDirectory() + AppConstants.downloadPath + "/" + task.getKey() + "." + task.getExtension();
									Log.d("installApp path",path);
									if ("apk".equals(task.getExtension())) {
										try {
											Intent installIntent = new Intent("android.intent.action.VIEW");
											installIntent.setDataAndType(Uri.fromFile(new File(path)),"application/vnd.android.package-archive");
											installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(installIntent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					} catch (SocketTimeoutException ste) {
						// Removes the progress notification and reports progress as 0 of 0 along
						// with the message.
						this.notificationManager.cancel(new StringBuilder(String.valueOf(task.getKey())).append("_doing").toString().hashCode());

						Message msg = new Message();
						msg.what = 6;
						msg.obj = "网络超时，请重新连接";
						sendStatusBroadcast(task, DownloadStatus.ERROR, 0, 0, msg);
						ste.printStackTrace();
					} catch (FileNotFoundException fe) {
						// 处理无法连接读取服务器数据下架等情况
						this.notificationManager.cancel(new StringBuilder(String.valueOf(task.getKey())).append("_doing").toString().hashCode());
						Message msg = new Message();
						msg.what = 6;
						msg.obj = "下载 [ " + task.getName() + " ]失败，数据已下架";
						sendStatusBroadcast(task, DownloadStatus.ERROR, 0, 0, msg);
						fe.printStackTrace();
					} catch (Exception e) {
						this.notificationManager.cancel(new StringBuilder(String.valueOf(task.getKey())).append("_doing").toString().hashCode());
						Log.e("DownTask err", "DownTask err");
						Message msg = new Message();
						msg.what = 6;
						msg.obj = "下载 [ " + task.getName() + " ]失败！";
						sendStatusBroadcast(task, DownloadStatus.ERROR, 0, 0, msg);
						e.printStackTrace();
						// The resource cleanup runs only for errors caught here, not for timeouts
						// or missing files.
						try {
							if (input != null) {
								input.close();
							}
							if (conn != null) {
								conn.disconnect();
							}
							if (raf != null) {
								raf.close();
							}
						} catch (Exception closeError) {
							closeError.printStackTrace();
						}
						e.printStackTrace();
					}
				}
			} else {
				Message msg = new Message();
				msg.what = 6;
				msg.obj = "获取 [ " + task.getName() + " ]失败，数据已下架";
				sendStatusBroadcast(task, DownloadStatus.ERROR, 0, 0, msg);
			}
		} catch(Exception e){
			// Errors outside the inner handlers are reported as PAUSE for currentTask, not as
			// ERROR.
			e.printStackTrace();
			if (this.currentTask != null) {
				sendStatusBroadcast(this.currentTask, DownloadStatus.PAUSE, this.currentTask.getDownloaded(), this.currentTask.getTotalSize(), null);
				this.notificationManager.cancel(new StringBuilder(String.valueOf(this.currentTask.getKey())).append("_doing").toString().hashCode());
				this.currentTask = null;
			}
		}
		this.currentTask = null;
	}
	
	@Override
	public final void interrupt() {
		super.interrupt();
	}
	
	/**
	 * 发送 下载 状态 广播
	 * @param info
	 */
	private void sendStatusBroadcast(DownloadInfo info, DownloadStatus status, long readed, long filesize, Message msg) {
		if (context != null) {
			Intent intent = new Intent();
			intent.setAction(AppConstants.downShowReceiverAction);
			intent.putExtra("key", info.getKey());
			intent.putExtra("name", info.getName());
			intent.putExtra("id", info.getId());
			intent.putExtra("url", info.getUrl());
			intent.putExtra("type", info.getType());
			intent.putExtra("readed", readed);
			intent.putExtra("filesize", filesize);
			intent.putExtra("status", status);
			if (status.equals(DownloadStatus.ERROR) && msg != null) {
				intent.putExtra("msgWhat", msg.what);
				intent.putExtra("msgObj", (String) msg.obj);
				DownloadRegistry.removeTask(tag);
			}
			if (DownloadStatus.FINISHED == status) {
					// 通知栏封装
					int notificationId = info.hashCode();
					String ticker = new StringBuilder(String.valueOf(info.getName())).append("下载完成").toString();
					String title = new StringBuilder(String.valueOf(info.getName())).append("下载完成！").toString();
					String savePath = info.getSavePath();
					try {
						Notification notification = new Notification(com.allatix.market.R.drawable.icon_small, ticker, System.currentTimeMillis());
						notification.sound = null;
						notification.vibrate = null;
						Intent notificationIntent = new Intent(context, NotifyActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("apkName", savePath);
						bundle.putString("id", notificationId + "");
						notificationIntent.putExtras(bundle);
						// The notification id doubles as the request code, so each finished app
						// gets its own install intent.
						PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, 0);
						notification.setLatestEventInfo(context, title, "点击安装", contentIntent);
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.notify(notificationId, notification);
					} catch (Exception e) {
						e.printStackTrace();
					}
					DownloadRegistry.removeTask(tag);
				} 
			// 发送广播
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Removes the saved file if it exists; the result of delete is ignored.
	 */
	public static void deleteFile(DownloadInfo info){
		String path = info.getSavePath();
		File file = new File(path);
		if(file.exists()){//先删文件
			try{
				file.delete();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The thread is started before the lists are checked. A task already in the finished list sets
	 * the stop flag and returns FINISHED; one in the paused list leaves it and returns WAITING;
	 * otherwise RUNNING.
	 */
	public final DownloadStatus startTask(DownloadInfo downInfo) {
		this.currentTask = downInfo;
		this.stopRequested = false;

		if (!this.isAlive()) {
			this.start();
		}
		DownloadStatus status = DownloadStatus.RUNNING;
		if (this.finishedTasks.contains(downInfo)) {
			stopRequested = true;
			status = DownloadStatus.FINISHED;
			
			DownloadRegistry.removeTask(tag);
		} else if (this.pausedTasks.contains(downInfo)) {
			this.pausedTasks.remove(downInfo);
			status = DownloadStatus.WAITING;
		}
		return status;
	}

	/**
	 * Acts only when the key matches the running task, adding it to the paused list once and
	 * raising the stop flag; it returns PAUSE in every case, and a null currentTask never matches
	 * because equals returns false for null.
	 */
	public final DownloadStatus pauseTask(DownloadInfo downInfo) {
		if (downInfo.equals(this.currentTask)) {
			DownloadInfo info = this.currentTask;
			if (!this.pausedTasks.contains(info)) {
				this.pausedTasks.add(info);
			}
			try {
				synchronized (this.currentTask) {
					this.stopRequested = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return DownloadStatus.PAUSE;
	}

	/**
	 * 取消 正在下载 返回状态为NONE
	 * @param downInfo
	 * @return
	 */
	public final DownloadStatus cancelTask(DownloadInfo downInfo) {
		Log.d("item.getKey()", downInfo.getKey());
		this.notificationManager.cancel(new StringBuilder(String.valueOf(downInfo.getKey())).append("_doing").toString().hashCode());
		this.pausedTasks.remove(downInfo);
		return DownloadStatus.NONE;
	}

	/**
	 * An empty or missing list gives null, so callers must check for null before iterating.
	 */
	public final List getPausedTasks() {
		if (this.pausedTasks == null || this.pausedTasks.size() == 0) {
			return null;
		}
		return this.pausedTasks;
	}

	/**
	 * 根据 下载信息 获取 下载状态
	 * @param info
	 * @return
	 */
	public final DownloadStatus getStatus(DownloadInfo info) {
			// Checks in order running, finished, paused: a task that is both finished and paused
			// reports FINISHED. info must not be null because equals is called on it.
			return (info.equals(this.currentTask)) ? DownloadStatus.RUNNING : (this.finishedTasks.contains(info)) ? DownloadStatus.FINISHED : pausedTasks.contains(info) ? DownloadStatus.PAUSE : DownloadStatus.NONE;
	}
}
