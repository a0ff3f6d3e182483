/*
 * Serializable row for one branch, holding String counts and levels plus one boolean flag. Two
 * setters normalise their input: setZdCourse and setZdUnCourse store "0" whenever
 * StringUtils.empty reports the argument empty. Every other setter stores exactly what it
 * receives.
 */
package cn.brirador.cqpsp.entry;

import cn.brirador.cqpsp.utils.StringUtils;

import java.io.Serializable;

public class ShowDyjyZdManagerEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;//支部id
	private String orgId;//组织id
	private String zdName;//支部名称
	private String zdCount;//支部参训党员数
	private String zdCourse;//已完成课程学习党员数
	private String zdUnCourse;//未完成课程学习党员数
	private String zdLevels;//等级
	private String zdUnLevels;//未完成等级
	/**
	 * Starts false and changes only through setDoubleMonth; the accessors follow the bean pattern
	 * isDoubleMonth/setDoubleMonth for a boolean property named doubleMonth.
	 */
	private boolean isDoubleMonth = false;

	
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public boolean isDoubleMonth() {
		return isDoubleMonth;
	}
	public void setDoubleMonth(boolean isDoubleMonth) {
		this.isDoubleMonth = isDoubleMonth;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getZdName() {
		return zdName;
	}
	public void setZdName(String zdName) {
		this.zdName = zdName;
	}
	public String getZdCount() {
		return zdCount;
	}
	public void setZdCount(String zdCount) {
		this.zdCount = zdCount;
	}
	public String getZdCourse() {
		return zdCourse;
	}
	public void setZdCourse(String zdCourse) {
		// For example, setZdCourse("") stores "0" and setZdCourse("5") stores "5". Before any call
		// the field is still null, so the "0" default applies only once the setter has run.
		if (StringUtils.empty(zdCourse)) {
			this.zdCourse = "0";
		}else {
			this.zdCourse = zdCourse;
		}
	}
	public String getZdUnCourse() {
		return zdUnCourse;
	}
	public void setZdUnCourse(String zdUnCourse) {
		if (StringUtils.empty(zdUnCourse)) {
			this.zdUnCourse = "0";
		}else {
			this.zdUnCourse = zdUnCourse;
		}
	}
	public String getZdLevels() {
		return zdLevels;
	}
	public void setZdLevels(String zdLevels) {
		this.zdLevels = zdLevels;
	}
	public String getZdUnLevels() {
		return zdUnLevels;
	}
	public void setZdUnLevels(String zdUnLevels) {
		this.zdUnLevels = zdUnLevels;
	}
	

	
}
