/*
 * Serializable bean for one job posting: seventeen strings with plain accessors and no validation
 * or type conversion, so numbers and times arrive exactly as they were set and unset fields are
 * null.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

/**
 * 找工作-岗位信息
 */
public class Job implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;//岗位id
	private String name;//岗位名称
	private String company;//单位名称
	private String companyid;//单位id
	private String comdec;//单位简介
	/**
	 * update, startDate and endDate are plain strings, and this class enforces no format, so
	 * sorting or comparing them needs parsing by the caller.
	 */
	private String update;//发布时间
	private String startDate;//开始时间
	private String endDate;//结束时间
	/**
	 * Salary bounds are strings. Parse them before comparing, because string order puts "900"
	 * after "10000".
	 */
	private String moneylow;//最低薪资
	private String moneyhight;//最高薪资
	private String experience;//工作经验（年）
	/**
	 * Stored as a raw code; this class does no lookup to turn it into readable text.
	 */
	private String education;//学历代码
	/**
	 * personCount, man and weman are also strings, so parse them before any arithmetic and expect
	 * null when they are unset.
	 */
	private String personCount;//招聘人数
	private String man;//男
	private String weman;//女
	private String gzms;//工作描述
	private String phone;//联系电话
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getCompanyid() {
		return companyid;
	}
	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}
	public String getComdec() {
		return comdec;
	}
	public void setComdec(String comdec) {
		this.comdec = comdec;
	}
	public String getUpdate() {
		return update;
	}
	public void setUpdate(String update) {
		this.update = update;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getMoneylow() {
		return moneylow;
	}
	public void setMoneylow(String moneylow) {
		this.moneylow = moneylow;
	}
	public String getMoneyhight() {
		return moneyhight;
	}
	public void setMoneyhight(String moneyhight) {
		this.moneyhight = moneyhight;
	}
	public String getExperience() {
		return experience;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getPersonCount() {
		return personCount;
	}
	public void setPersonCount(String personCount) {
		this.personCount = personCount;
	}
	public String getMan() {
		return man;
	}
	public void setMan(String man) {
		this.man = man;
	}
	public String getWeman() {
		return weman;
	}
	public void setWeman(String weman) {
		this.weman = weman;
	}
	public String getGzms() {
		return gzms;
	}
	public void setGzms(String gzms) {
		this.gzms = gzms;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
