/*
 * Serializable row for one course entry, carrying twelve String fields through plain getters and
 * setters with no conversion or defaults. ShowDyjyCourseAdapter reads it once per list row:
 * sureType picks the title prefix, and addDate, sureDate, courseStudyScore and the three hour
 * fields fill the detail block.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

public class ShowDyjyCourseObjectEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	private String zdId;
	private String courseId;//课程id
	private String title;//课程名称
	private String zdName;//组名
	private String studyDate;//必学课程学习日期
	/**
	 * The course adapter shows only the text before the first space, so "a b" is shown as "a". It
	 * calls split on this value, so the value must be non-null whenever the detail block is
	 * filled.
	 */
	private String addDate;//添加时间
	/**
	 * Shown cut at the first space in the same way as addDate, with the same non-null requirement.
	 */
	private String sureDate;//确定课程时间
	/**
	 * The course adapter compares only against "1", so "0", null or any other value is shown as
	 * not confirmed.
	 */
	private String sureType;//是否确定（0未确定，1确定）
	private String courseStudyScore;//课程学分
	private String bxCourse;//必选课程课时
	private String xxCourse;//选学课程课时
	private String hdCourse;//活动课程课时
	public String getZdId() {
		return zdId;
	}
	public void setZdId(String zdId) {
		this.zdId = zdId;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getZdName() {
		return zdName;
	}
	public void setZdName(String zdName) {
		this.zdName = zdName;
	}
	public String getStudyDate() {
		return studyDate;
	}
	public void setStudyDate(String studyDate) {
		this.studyDate = studyDate;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public String getSureDate() {
		return sureDate;
	}
	public void setSureDate(String sureDate) {
		this.sureDate = sureDate;
	}
	public String getSureType() {
		return sureType;
	}
	public void setSureType(String sureType) {
		this.sureType = sureType;
	}
	public String getCourseStudyScore() {
		return courseStudyScore;
	}
	public void setCourseStudyScore(String courseStudyScore) {
		this.courseStudyScore = courseStudyScore;
	}
	public String getBxCourse() {
		return bxCourse;
	}
	public void setBxCourse(String bxCourse) {
		this.bxCourse = bxCourse;
	}
	public String getXxCourse() {
		return xxCourse;
	}
	public void setXxCourse(String xxCourse) {
		this.xxCourse = xxCourse;
	}
	public String getHdCourse() {
		return hdCourse;
	}
	public void setHdCourse(String hdCourse) {
		this.hdCourse = hdCourse;
	}
	

}
