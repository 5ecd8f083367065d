/*
 * Holds the release notes and package address of a newer version; both stay null until their
 * setters run.
 */
package com.mibetia.entity;

/**
 * 服务器返回的新版本信息：更新说明和安装包地址。
 */
public class Version {

	private String intro;
	private String apkurl;

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

}
