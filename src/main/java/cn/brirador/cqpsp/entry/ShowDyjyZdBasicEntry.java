/*
 * Serializable holder for fourteen String values, each with a getter that returns it as stored and
 * a setter that replaces it with no checks, defaults or conversion. Nothing in the class links one
 * field to another, so a partly filled object is accepted, and any value never set reads back as
 * null.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

/****
 *我的-我的支部-支部计划-支部基本情况
 */
public class ShowDyjyZdBasicEntry implements Serializable{
	/**
	 * Explicit serial version, so Java serialization does not derive one from the class shape.
	 * Adding a field then leaves older serialized copies readable, with the new field read back as
	 * null.
	 */
	private static final long serialVersionUID = 1L;
	private String scoreType;
	private String scoreInfor;
	private String zdName;
	private String dyInfor;
	private String zbsjInfor;
	private String managerInfor;
	private String zdInfor;
	private String bx;
	private String xx;
	private String hdjx;
	private String gxhxx;
	private String dfhj;
	private String byxj;
	private String courseId;
	
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getScoreType() {
		return scoreType;
	}
	public void setScoreType(String scoreType) {
		this.scoreType = scoreType;
	}
	public String getScoreInfor() {
		return scoreInfor;
	}
	public void setScoreInfor(String scoreInfor) {
		this.scoreInfor = scoreInfor;
	}
	public String getZdName() {
		return zdName;
	}
	public void setZdName(String zdName) {
		this.zdName = zdName;
	}
	public String getDyInfor() {
		return dyInfor;
	}
	public void setDyInfor(String dyInfor) {
		this.dyInfor = dyInfor;
	}
	public String getZbsjInfor() {
		return zbsjInfor;
	}
	public void setZbsjInfor(String zbsjInfor) {
		this.zbsjInfor = zbsjInfor;
	}
	public String getManagerInfor() {
		return managerInfor;
	}
	public void setManagerInfor(String managerInfor) {
		this.managerInfor = managerInfor;
	}
	public String getZdInfor() {
		return zdInfor;
	}
	public void setZdInfor(String zdInfor) {
		this.zdInfor = zdInfor;
	}
	public String getBx() {
		return bx;
	}
	public void setBx(String bx) {
		this.bx = bx;
	}
	public String getXx() {
		return xx;
	}
	public void setXx(String xx) {
		this.xx = xx;
	}
	public String getHdjx() {
		return hdjx;
	}
	public void setHdjx(String hdjx) {
		this.hdjx = hdjx;
	}
	public String getGxhxx() {
		return gxhxx;
	}
	public void setGxhxx(String gxhxx) {
		this.gxhxx = gxhxx;
	}
	public String getDfhj() {
		return dfhj;
	}
	public void setDfhj(String dfhj) {
		this.dfhj = dfhj;
	}
	public String getByxj() {
		return byxj;
	}
	public void setByxj(String byxj) {
		this.byxj = byxj;
	}
	
	
	
}
