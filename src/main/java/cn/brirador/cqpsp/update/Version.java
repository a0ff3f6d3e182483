/*
 * Serializable holder for one release's details: version code, publish date, change notes,
 * download address and a forced-update flag. Every field is stored as a string through plain
 * getters and setters, with no parsing or validation.
 */
package cn.brirador.cqpsp.update;

import java.io.Serializable;

/**
 * 版本信息
 */
public class Version implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String versionCode;//版本号
	private String publishDate;//发布日期
	private String versonDetails;//更新内容，以$分行
	private String url;//下载地址
	/**
	 * Kept as text, and nothing here interprets it, so every caller must use the same
	 * representation.
	 */
	private String isNeedEnforceUpdate;//是否强制更新
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	public String getVersonDetails() {
		return versonDetails;
	}
	public void setVersonDetails(String versonDetails) {
		this.versonDetails = versonDetails;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIsNeedEnforceUpdate() {
		return isNeedEnforceUpdate;
	}
	public void setIsNeedEnforceUpdate(String isNeedEnforceUpdate) {
		this.isNeedEnforceUpdate = isNeedEnforceUpdate;
	}
}
