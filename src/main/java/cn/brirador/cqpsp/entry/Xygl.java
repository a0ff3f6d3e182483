/*
 * Serializable holder for sixteen String values of one row, exposed only through getters that
 * return the stored value and setters that overwrite it. No setter parses, validates or defaults
 * its input, so a value that callers treat as a number or ratio is carried as text and must be
 * converted by whoever reads it. Unset fields read back as null. Unlike Dygl, the class has no
 * toString override, so printing an instance shows only the default class-and-hash form.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

public class Xygl implements Serializable{
	/**
	 * Explicit serial version keeps Java serialization from deriving one from the field list, so
	 * adding a field still lets older serialized copies load, with the new field null.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String dwName;
	private String zs;
	private String wxzs;
	private String wxfmzs;
	private String wxsmzs;
	private String wxdb;
	private String kdzs;
	private String kdfmzs;
	private String kdsmzs;
	private String kdhdzs;
	private String kddb;
	private String dbzs;
	private String dbl;
	private String mc;
	private String role;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDwName() {
		return dwName;
	}
	public void setDwName(String dwName) {
		this.dwName = dwName;
	}
	public String getZs() {
		return zs;
	}
	public void setZs(String zs) {
		this.zs = zs;
	}
	public String getWxzs() {
		return wxzs;
	}
	public void setWxzs(String wxzs) {
		this.wxzs = wxzs;
	}
	public String getWxfmzs() {
		return wxfmzs;
	}
	public void setWxfmzs(String wxfmzs) {
		this.wxfmzs = wxfmzs;
	}
	public String getWxsmzs() {
		return wxsmzs;
	}
	public void setWxsmzs(String wxsmzs) {
		this.wxsmzs = wxsmzs;
	}
	public String getWxdb() {
		return wxdb;
	}
	public void setWxdb(String wxdb) {
		this.wxdb = wxdb;
	}
	public String getKdzs() {
		return kdzs;
	}
	public void setKdzs(String kdzs) {
		this.kdzs = kdzs;
	}
	public String getKdfmzs() {
		return kdfmzs;
	}
	public void setKdfmzs(String kdfmzs) {
		this.kdfmzs = kdfmzs;
	}
	public String getKdsmzs() {
		return kdsmzs;
	}
	public void setKdsmzs(String kdsmzs) {
		this.kdsmzs = kdsmzs;
	}
	public String getKdhdzs() {
		return kdhdzs;
	}
	public void setKdhdzs(String kdhdzs) {
		this.kdhdzs = kdhdzs;
	}
	public String getKddb() {
		return kddb;
	}
	public void setKddb(String kddb) {
		this.kddb = kddb;
	}
	public String getDbzs() {
		return dbzs;
	}
	public void setDbzs(String dbzs) {
		this.dbzs = dbzs;
	}
	public String getDbl() {
		return dbl;
	}
	public void setDbl(String dbl) {
		this.dbl = dbl;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	
	

}
