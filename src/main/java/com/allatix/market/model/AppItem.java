package com.allatix.market.model;

import android.graphics.drawable.Drawable;

import com.allatix.market.download.DownloadInfo;

import java.io.Serializable;
import java.util.List;

public class AppItem implements Serializable {
	private Integer id;
	private String name;
	private String logoUrl;
	private String fileSize;
	private String versionName;
	private String rating;
	private String description;
	private String packageName;
	private String type;
	private Integer versionCode;
	private long size;
	private String apkUrl;
	private String updateTime;
	private String extension;
	private String commentCount;
	private List screenshots;
	/**
	 * Marked transient, so a deserialized item has a null icon until it is set again.
	 */
	private transient Drawable icon;

	/**
	 * id must be set, because it is unboxed and a null throws. A missing version code goes in as 0
	 * through getVersionCode, and the file size text is attached as the task's note.
	 */
	public final DownloadInfo toDownloadTask() {
		DownloadInfo task = new DownloadInfo(name, null, extension, packageName,
				getVersionCode().intValue(), type, id.intValue(), versionName);
		task.setNote(fileSize);
		return task;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public final void setExtension(String extension) {
		this.extension = extension;
	}

	public final void setScreenshots(List screenshots) {
		this.screenshots = screenshots;
	}

	public final String getExtension() {
		return this.extension;
	}

	public final void setId(Integer id) {
		this.id = id;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final Integer getVersionCode() {
		// A null code maps to 0, so callers can unbox the result without a check.
		return this.versionCode == null ? Integer.valueOf(0) : this.versionCode;
	}

	public final void setType(String type) {
		this.type = type;
	}

	/**
	 * Copies each field into a new item but shares the screenshot list and icon, so changing that
	 * list through one item shows in the other. It does not call super.clone, so it works even
	 * though the class does not implement Cloneable.
	 */
	public Object clone() {
		AppItem appItem = new AppItem();
		appItem.id = this.id;
		appItem.name = this.name;
		appItem.logoUrl = this.logoUrl;
		appItem.fileSize = this.fileSize;
		appItem.versionName = this.versionName;
		appItem.rating = this.rating;
		appItem.description = this.description;
		appItem.packageName = this.packageName;
		appItem.type = this.type;
		appItem.versionCode = this.versionCode;
		appItem.size = this.size;
		appItem.apkUrl = this.apkUrl;
		appItem.updateTime = this.updateTime;
		appItem.extension = this.extension;
		appItem.commentCount = this.commentCount;
		appItem.screenshots = this.screenshots;
		appItem.icon = this.icon;
		return appItem;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public final String getType() {
		return this.type;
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
		// The comparison is null-safe: two null types count as equal, and a null against a
		// non-null counts as different.
		if (another.type == null ? this.type != null : !another.type.equals(this.type))
			return false;
		// Installed apps have no type; their package name tells them apart.
		if (another.packageName == null ? this.packageName != null : !another.packageName.equals(this.packageName))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal items always share a hash code.
		return java.util.Objects.hash(type, packageName);
	}

	public final String getUpdateTime() {
		return this.updateTime;
	}

	public final void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public final Drawable getIcon() {
		return this.icon;
	}

	public final void setRating(String rating) {
		this.rating = rating;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getCommentCount() {
		return this.commentCount;
	}

	public final void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public final List getScreenshots() {
		return this.screenshots;
	}

	public final void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public final String getRating() {
		return this.rating;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final Integer getId() {
		return this.id;
	}

	public final void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public final String getName() {
		return this.name;
	}

	public final String getLogoUrl() {
		return this.logoUrl;
	}

	public final String getFileSize() {
		return this.fileSize;
	}

	public final String getVersionName() {
		return this.versionName;
	}
}
