package com.torbeto.dianniu.data;

/**
 * The latest version of the app, as answered by soft.update.check (CheckUpdateManager).
 * UpdateManager offers downloadUrl when versionCode is above the installed one.
 */
public class VersionData {
    private int versionCode;
    private String versionName;
    private String description;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
