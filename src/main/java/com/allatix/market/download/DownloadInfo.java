/*
 * Describes one app download, identified by package name and version code, and turns it into and
 * back from a semicolon-separated string for storage. The constructor derives the identity key and
 * the .apk save path under external storage, and creates the download directory as a side effect.
 * equals and hashCode use only that key, so list lookups match any instance for the same package
 * and version. Static helpers ask the server for the real download URL, probe the file size over
 * HTTP, rebuild an instance from a stored string, and split saved file names into package and
 * version parts.
 */
package com.allatix.market.download;

import android.os.Environment;
import android.util.Log;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.model.XmlRetcodeParser;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppUtil;
import com.allatix.market.util.XmlValueParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class DownloadInfo {
	private String versionName;
	/**
	 * Byte count advanced by the download loop through setDownloaded; it is not part of the
	 * serialized string, so parseInfo and clone start it at 0 again.
	 */
	private long downloaded = 0;
	private int id;
	/**
	 * Identity of the download, packageName + "_" + versionCode; equals, hashCode and the
	 * notification ids in DownloadThread all derive from it.
	 */
	private String key = null;
	private String name;
	private String notes;
	private String savePath;
	/**
	 * Cache filled by the first serialize call; later setter calls do not refresh it.
	 */
	private String serialized = null;
	/**
	 * Kept until setTotalSize runs; parseInfo and DownloadThread.run both overwrite it with a real
	 * size.
	 */
	private long totalSize = 100000000L; 
	private String type;
	private String url;
	private String packageName;
	private int versionCode;
	private String extension;
	
	public DownloadInfo() {}
	
	/**
	 * Builds the key and save path from package and version, so two instances for the same app
	 * share one file; e.g. package "com.example.app" and version 12 give key "com.example.app_12"
	 * and save path "<download dir>/com.example.app_12.apk".
	 */
	public DownloadInfo(String infoname, String infoUrl, String infoExtension, String infoPackageName, int infoVersionCode ,String infoType, int infoId, String infoVersionName) {
		this.name = infoname;
		this.url = infoUrl;
		this.packageName = infoPackageName;
		this.versionCode = infoVersionCode;
		this.id = infoId;
		this.type = infoType;
		this.extension = infoExtension;
		this.versionName = infoVersionName;
		
		// Every construction, including clone and parseInfo, makes sure the download directory
		// exists before the save path points into it.
		File dir = new File(Environment.getExternalStorageDirectory() + AppConstants.downloadPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		String saveTempName = new StringBuilder(String.valueOf(infoPackageName)).append("_").append(String.valueOf(infoVersionCode)).toString();
		this.key = new StringBuilder(String.valueOf(infoPackageName)).append("_").append(String.valueOf(infoVersionCode)).toString();
		this.savePath = new StringBuilder(dir + "/").append(saveTempName).append(".apk").toString();
	}
	
	@Override
	public final DownloadInfo clone() {
		// Rebuilds through the constructor, so only the eight constructor fields carry over;
		// downloaded, notes and the serialize cache start empty and totalSize returns to its
		// default.
		return new DownloadInfo(this.name, this.url, this.extension, this.packageName, this.versionCode, this.type, this.id, this.versionName);
	}
	
	public final void setTotalSize(long size) {
		this.totalSize = size;
	}
	
	/**
	 * Field order is name;url;versionName;totalSize;id;type;extension, which parseInfo reads back
	 * by index; packageName and versionCode are left out because the caller supplies them on
	 * parsing.
	 */
	public final String serialize() {
		if (this.serialized == null) {
			this.serialized = new StringBuilder(String.valueOf(this.name)).append(";").append(this.url).append(";").append(this.versionName).append(";").append(this.totalSize).append(";").append(this.id).append(";").append(this.type).append(";").append(this.extension).toString();
		}
		return this.serialized;
	}
	
	public final void setDownloaded(long downed) {
		this.downloaded = downed;
	}
	
	public final long getTotalSize() {
		return this.totalSize;
	}
	
	public final void setUrl(String url) {
		this.url = url;
	}
	
	public final String getPackageName() {
		return this.packageName;
	}
	
	public final void setExtension(String extension) {
		this.extension = extension;
	}
	
	public final int getVersionCode() {
		return this.versionCode;
	}
	
	public final void setNote(String note) {
		this.notes = note;
	}
	
	/**
	 * 在下载列表等的集合里面，判断是否包含相同的一个app （包名 + 版本号）
	 */
	@Override
	public final boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
		// Comparing keys only means a clone or a parsed copy equals the original.
		DownloadInfo di = (DownloadInfo) obj;
		return this.key.equals(di.key);
	}
	
	public final String getKey() {
		return this.key;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final String getUrl() {
		return this.url;
	}
	
	/**
	 * Matches equals by hashing the same key; DownloadThread also uses this value as the id of the
	 * completion notification.
	 */
	@Override
	public final int hashCode() {
		return this.key.hashCode();
	}
	
	public final String getSavePath() {
		return this.savePath;
	}
	
	public final int getId() {
		return this.id;
	}
	
	public final String getType() {
		return this.type;
	}
	
	public final String getVersionName() {
		return this.versionName;
	}
	
	public final long getDownloaded() {
		return this.downloaded;
	}
	
	public final String getExtension() {
		return this.extension;
	}
	
	public final String getNote() {
		return this.notes;
	}
	
	/**
	 * Opens a connection only to read the declared length; every failure, including the
	 * NetErrorException thrown inside, ends in the outer catch, so the caller gets 0 instead of an
	 * exception.
	 */
	public static long fetchContentLength(String url) {
		long size = 0;
		try {
			try {
				HttpURLConnection	connection = (HttpURLConnection) (new URL(url)).openConnection();
				// HttpURLConnection.getContentLength returns -1 when the server sends no length,
				// and DownloadThread treats any value of 0 or less as unavailable.
				size = connection.getContentLength();
				connection.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				throw new NetErrorException(102);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				throw new NetErrorException(99);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new NetErrorException(202);
			} catch (Exception e) {
				e.printStackTrace();
				throw new NetErrorException(100);
			}
		} catch (Throwable t) {
			// 所有异常在此被忽略，返回已取得的大小
		}
		return size;
	}
	
	/**
	 * 解析 serialize() 生成的字符串，转成 DownloadInfo对象
	 * @param str
	 * @return
	 */
	public static DownloadInfo parseInfo(String str, String packageName, int versionCode) {
		DownloadInfo down = null;
		if (str == null || "".equals(str)) {
			return null;
		}

		// "a;u;1.0;5000;7;game" has six fields and gets extension "apk"; "a;u;1.0;5000;7;game;zip"
		// has seven and keeps "zip". Fewer than six fields yields null.
		String[] arrayInfo = str.split(";");
		if (arrayInfo.length < 6) {
			return null;
		}
		try {
			if (arrayInfo.length == 7) {
				down = new DownloadInfo(arrayInfo[0], arrayInfo[1], arrayInfo[6], packageName, versionCode, arrayInfo[5], Integer.valueOf(arrayInfo[4]).intValue(), arrayInfo[2]);
			} else {
				down = new DownloadInfo(arrayInfo[0], arrayInfo[1], "apk", packageName, versionCode, arrayInfo[5], Integer.valueOf(arrayInfo[4]).intValue(), arrayInfo[2]);
			}
			// Size is set after construction because the constructor takes none; a non-numeric
			// size or id lands in the catch and gives null.
			down.setTotalSize(Long.valueOf(arrayInfo[3]).longValue());
		} catch (Exception localException) {
			Log.d("Exception", "Exception");
			return null;
		}
		return down;
	}
	
	/**
	 * Asks the API for the download location of an app by type and id; the URL comes back only
	 * when the response retcode is "1", and any other retcode or any exception gives null.
	 */
	public static String requestDownloadUrl(String type, int appId) {
		String serverUrl = new StringBuilder(String.valueOf(AppConstants.apiHost)).append(AppConstants.apkPath).toString();
		String param = "type=" + type + "&id=" + appId + "&imei=" + AppUtil.deviceId;

		String outUrl = null;
		String getUrl = null;
		try {
				getUrl = HttpUtil.httpGet(new StringBuilder(String.valueOf(serverUrl)).append("?").append(param).toString(), null);
			outUrl = "1".equals(XmlRetcodeParser.parseRetcode(getUrl)) ? XmlValueParser.parseXmlValue(getUrl, "url") : null;
		}catch (Exception localException) {}
		return outUrl;
	}
	
	/**
	 * Splits from the right, so underscores inside the package survive. "com.example.app_12" gives
	 * ["com.example.app", "12"]; a zip name such as "com.example.app_12_x.zip" drops the part
	 * after its last underscore and gives ["com.example.app", "12", "zip"].
	 */
	public final static String[] splitFileName(String fileName) {
		String[] result;
		if (fileName.endsWith("zip")) {
			result = new String[3];
			int	first = fileName.lastIndexOf("_");
			// With no underscore, or only one at index 0, the result is a one-element array
			// holding null.
			if (first <= 0)	{
				result = new String[1];
			} else {
				String baseName = fileName.substring(0, first);
				first = baseName.lastIndexOf("_");
				if (first <= 0) {
					result = new String[1];
				} else {
					String packageName = baseName.substring(0, first);
					String versionCode = baseName.substring(first + 1);
					result[0] = packageName;
					result[1] = versionCode;
					result[2] = "zip";
				}
			}
		} else {
			result = new String[2];
			int	last = fileName.lastIndexOf("_");
			if (last <= 0) {
				result = new String[1];
			} else {
				String packageName = fileName.substring(0, last);
				String versionCode = fileName.substring(last + 1);
				result[0] = packageName;
				result[1] = versionCode;
			}
		}
		return result;
	}
}
