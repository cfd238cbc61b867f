/*
 * Read-only pair of an integer version code and a download URL, exposed through getters only.
 */
package com.g3.cloud.box.been;

/**
 * 版本信息（checkVersion.json）：versionCode 和 apk 下载地址
 */
public class VersionInfo {
	private int versionCode;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public String getUrl() {
		return url;
	}
}
