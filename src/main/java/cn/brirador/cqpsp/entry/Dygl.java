/*
 * Serializable holder for ten String values of one row, read and written only through bean-style
 * accessors. Each getter returns the stored field and each setter overwrites it with no parsing,
 * range check or default, so counts stay text and a null that was set stays null until it is
 * replaced.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

public class Dygl implements Serializable{
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 1L;
	private String id;
	private String dw;//单位
	private String dyzs;//党员总数
	private String tyx;//缴纳了党费党员总数
	private String ttot;//特2特1党员总数
	private String ttof;//特2特1党员已经缴纳党费人数
	private String ftof;//非特党员已经缴纳党费人数
	private String fys;//非特党员总数
	private String cxl;//缴纳党费总数（子女党费）
	private String role;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDw() {
		return dw;
	}
	public void setDw(String dw) {
		this.dw = dw;
	}
	public String getDyzs() {
		return dyzs;
	}
	public void setDyzs(String dyzs) {
		this.dyzs = dyzs;
	}
	public String getTyx() {
		return tyx;
	}
	public void setTyx(String tyx) {
		this.tyx = tyx;
	}
	public String getTtot() {
		return ttot;
	}
	public void setTtot(String ttot) {
		this.ttot = ttot;
	}
	public String getTtof() {
		return ttof;
	}
	public void setTtof(String ttof) {
		this.ttof = ttof;
	}
	public String getFtof() {
		return ftof;
	}
	public void setFtof(String ftof) {
		this.ftof = ftof;
	}
	public String getFys() {
		return fys;
	}
	public void setFys(String fys) {
		this.fys = fys;
	}
	public String getCxl() {
		return cxl;
	}
	public void setCxl(String cxl) {
		this.cxl = cxl;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	@Override
	public String toString() {
		return "Dygl [id=" + id + ", dw=" + dw + ", dyzs=" + dyzs + ", tyx="
				+ tyx + ", ttot=" + ttot + ", ttof=" + ttof + ", ftof=" + ftof
				+ ", fys=" + fys + ", cxl=" + cxl + ", role=" + role + "]";
	}
	
	
	
}
