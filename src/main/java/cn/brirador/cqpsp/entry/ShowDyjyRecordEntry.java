/*
 * Serializable bean for one entry in the study history or favorites list. It has seven strings:
 * all of them have setters, and all except studyLen have getters.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

/**
 * 我的-学习记录、我的收藏的信息
 */
public class ShowDyjyRecordEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;//主键
	private String title;//标题
	/**
	 * dateStr and endDate are unparsed strings, so callers parse them before any time arithmetic.
	 */
	private String dateStr;//时间
	private String endDate;//结束时间
	private String studyLen;//学习时长
	/**
	 * type is compared as a string code such as "1", so callers branch on it with equals.
	 */
	private String type;//类型（1视频，2图文，3直播）
	private String urlStr;//图片地址
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDateStr() {
		return dateStr;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setStudyLen(String studyLen) {
		this.studyLen = studyLen;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUrlStr() {
		return urlStr;
	}
	public void setUrlStr(String urlStr) {
		this.urlStr = urlStr;
	}
}
