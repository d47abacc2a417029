package com.allatix.market.model;

import android.graphics.drawable.Drawable;

import com.allatix.market.download.DownloadInfo;

import java.io.Serializable;
import java.util.List;

public class AppItem implements Serializable {
	private Integer versionCode;
	private String name;
	private String author;
	private String sourcePath;
	private String packageName;
	private String subtitle;
	private String description;
	private String md5;
	private String downloadUrl;
	private Integer downloadCount;
	private long size;
	private String category;
	private String updateTime;
	private String apkUrl;
	private String rating;
	private List screenshots;
	private transient Drawable icon;

	public final DownloadInfo toDownloadTask() {
		DownloadInfo task = new DownloadInfo(name, null, apkUrl, md5,
				getDownloadCount().intValue(), downloadUrl, versionCode.intValue(), packageName);
		task.setNote(sourcePath);
		return task;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final void setDownloadCount(Integer downloadCount) {
		this.downloadCount = downloadCount;
	}

	public final void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public final void setScreenshots(List screenshots) {
		this.screenshots = screenshots;
	}

	public final String getApkUrl() {
		return this.apkUrl;
	}

	public final void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public final void setMd5(String md5) {
		this.md5 = md5;
	}

	public final Integer getDownloadCount() {
		return this.downloadCount == null ? Integer.valueOf(0) : this.downloadCount;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public Object clone() {
		AppItem appItem = new AppItem();
		appItem.versionCode = this.versionCode;
		appItem.name = this.name;
		appItem.author = this.author;
		appItem.sourcePath = this.sourcePath;
		appItem.packageName = this.packageName;
		appItem.subtitle = this.subtitle;
		appItem.description = this.description;
		appItem.md5 = this.md5;
		appItem.downloadUrl = this.downloadUrl;
		appItem.downloadCount = this.downloadCount;
		appItem.size = this.size;
		appItem.category = this.category;
		appItem.updateTime = this.updateTime;
		appItem.apkUrl = this.apkUrl;
		appItem.rating = this.rating;
		appItem.screenshots = this.screenshots;
		appItem.icon = this.icon;
		return appItem;
	}

	public final String getMd5() {
		return this.md5;
	}

	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public final String getDownloadUrl() {
		return this.downloadUrl;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof AppItem))
			return false;

		AppItem another = (AppItem) obj;
		if (another.downloadUrl == null ? this.downloadUrl != null : !another.downloadUrl.equals(this.downloadUrl))
			return false;
		// Installed apps have no type; their package (md5) tells them apart.
		if (another.md5 == null ? this.md5 != null : !another.md5.equals(this.md5))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(downloadUrl, md5);
	}

	public final String getUpdateTime() {
		return this.updateTime;
	}

	public final void setRating(String rating) {
		this.rating = rating;
	}

	public final Drawable getIcon() {
		return this.icon;
	}

	public final void setSubtitle(String subTitle) {
		this.subtitle = subTitle;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getRating() {
		return this.rating;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final List getScreenshots() {
		return this.screenshots;
	}

	public final void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public final String getSubtitle() {
		return this.subtitle;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final Integer getVersionCode() {
		return this.versionCode;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getName() {
		return this.name;
	}

	public final String getAuthor() {
		return this.author;
	}

	public final String getSourcePath() {
		return this.sourcePath;
	}

	public final String getPackageName() {
		return this.packageName;
	}
}
