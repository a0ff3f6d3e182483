/*
 * Serializable holder for an employer's contact details: five strings with plain getters and
 * setters and no checks, so any field stays null until it is set.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

/**
 * 找工作-单位联系信息
 */
public class Company implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String person;//联系人
	private String phone;//电话
	private String fax;//传真
	private String email;//邮箱
	private String adress;//地址
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAdress() {
		return adress;
	}
	public void setAdress(String adress) {
		this.adress = adress;
	}
}
