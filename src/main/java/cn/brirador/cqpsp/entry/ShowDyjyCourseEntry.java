/*
 * Serializable bean for one course in the teaching plan or study record. Its seven strings have
 * plain accessors and no checks, so codes and scores stay text until a caller converts them.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

/**
 * 我的-教学计划、学习情况的课程信息
 */
public class ShowDyjyCourseEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;//视频id
	private String title;//课程名称
	/**
	 * type is a string code, so compare it with equals, e.g. "0".equals(getType()), and not with
	 * ==.
	 */
	private String type;//课程类型（0必学，1选学，2互动）
	/**
	 * sourceScore and score are text; parse both before adding or comparing, e.g. "2.5" must
	 * become 2.5.
	 */
	private String sourceScore;//课程学分
	private String score;//学习得分
	private String date;//学习时间
	private String urlStr;//照片地址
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSourceScore() {
		return sourceScore;
	}
	public void setSourceScore(String sourceScore) {
		this.sourceScore = sourceScore;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getUrlStr() {
		return urlStr;
	}
	public void setUrlStr(String urlStr) {
		this.urlStr = urlStr;
	}
}
