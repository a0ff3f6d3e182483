/*
 * Serializable bean for a site notice, a sent notice or a feedback item. It has eight strings with
 * plain getters and setters and no checks, so status-like fields stay in whatever text form they
 * were set with.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

/**
 * 我的-站点通知、已发通知、意见反馈的信息
 */
public class ShowDyjyZdNoticeEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;//主键
	private String title;//标题
	private String date;//发布时间
	private String orgName;//发布组织
	private String content;//内容
	/**
	 * isReadFlag is a string, not a boolean, and this class does not fix its values; compare it
	 * with equals against the value the producer sets.
	 */
	private String isReadFlag;//是否已读
	/**
	 * states and scope are likewise free text here, with no allowed set defined in this class.
	 */
	private String states;//消息状态
	private String scope;//接收范围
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
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIsReadFlag() {
		return isReadFlag;
	}
	public void setIsReadFlag(String isReadFlag) {
		this.isReadFlag = isReadFlag;
	}
	public String getStates() {
		return states;
	}
	public void setStates(String states) {
		this.states = states;
	}
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
}
