/*
 * Serializable bean for the user's profile. It has eight strings, and each has a getter and a
 * setter except imageUrl, which can only be set from outside the class. No field is validated or
 * converted.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

/**
 * 我的-个人信息
 */
public class ShowDyjyPersonEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	private String name;//姓名
	private String phone;//电话
	private String sex;//性别
	private String brithdate;//出生日期
	/**
	 * partType is a string code; test it with equals, e.g. "0".equals(getPartType()).
	 */
	private String partType;//党员类型（0正式党员）
	/**
	 * address, zbName and the other text fields are stored as given, and null stays null.
	 */
	private String address;//地址
	private String zbName;//所属支部
	private String imageUrl;//头像地址
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBrithdate() {
		return brithdate;
	}
	public void setBrithdate(String brithdate) {
		this.brithdate = brithdate;
	}
	public String getPartType() {
		return partType;
	}
	public void setPartType(String partType) {
		this.partType = partType;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getZbName() {
		return zbName;
	}
	public void setZbName(String zbName) {
		this.zbName = zbName;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
