package com.allatix.market.model;

public final class AppDetail {
    private String appId;
    private String appName;
    private String iconUrl;
    private String downloadUrl;
    private String packageName;

    public final String getAppId() {
        return this.appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
