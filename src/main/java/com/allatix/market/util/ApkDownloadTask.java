/*
 * Downloads the update APK named by the owning AppUpdater on a worker thread, writing it into the
 * allatix directory on external storage and reporting to the owner's handler. Progress goes out as
 * what=1 messages with the percent in arg1. Completion goes out as what=2, and any URL or I/O
 * failure as what=104. UpdateHandler turns these messages into notification and dialog changes.
 * The task reads downloadUrl and versionName, writes apkPath, progress and nextProgressStep, and
 * polls cancelled, all of them fields it shares with AppUpdater.
 */
package com.allatix.market.util;

import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkDownloadTask implements Runnable {
	
	private AppUpdater owner;
	
	ApkDownloadTask(AppUpdater caller){
		this.owner = caller;
	}
	
	@Override
	public final void run() {
        URL url;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            url = new URL(owner.downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            int length = conn.getContentLength();
            is = conn.getInputStream();
            String downloadDir = Environment.getExternalStorageDirectory() + AppConstants.allatixPath;
            File dirPath = new File(downloadDir);
            if (!dirPath.exists()) {
            	dirPath.mkdirs();
            }
            // apkPath is static in AppUpdater, so this also sets the path that UpdateHandler
            // installs from; e.g. versionName 2.1 gives <dir>/allatix_2.1.apk.
            owner.apkPath = downloadDir + "/" + "allatix_" + owner.versionName + ".apk";
            File file = new File(owner.apkPath);
            fos = new FileOutputStream(file);
            byte buffer[] = new byte[4096];
            int total = 0;
            do {
                int count = is.read(buffer, 0, 4096);
                total += count;
                owner.progress = (int) (((float) total / (float) length) * 100);
                // Throttles the messages: after a report the next one waits five more points, e.g.
                // reaching 7% sends 7 and then waits for 12.
                if (owner.progress >= owner.nextProgressStep) {
                	owner.nextProgressStep = owner.progress + 5;
                    Message msg = new Message();
                    msg.arg1 = owner.progress;
                    msg.what = 1;
                    owner.handler.sendMessage(msg);
                }
                // A read of zero or less ends the stream, so the flag is cleared and what=2 hands
                // control to UpdateHandler for install before the loop is left.
                if (count <= 0) {
                	AppUtil.updateFlag = false;
                    owner.handler.sendEmptyMessage(2);
                    break;
                }
                fos.write(buffer, 0, count);
            } while (!owner.cancelled);
            // Cancel only sets the flag, so the loop stops after writing its current chunk and the
            // partial file is removed here; no message goes to the handler on this path.
            if (owner.cancelled && file.exists()) {
            	file.delete();
                // 删除APK
            }

            AppUtil.updateFlag = false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 104;
            owner.handler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 104;
            owner.handler.sendMessage(msg);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
					is.close();
				}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
