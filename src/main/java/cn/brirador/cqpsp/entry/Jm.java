/*
 * Serializable record for one program ranking entry, made of three strings; JmAdapter shows name
 * with a rank and shows sc beside it.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

/**
 * 站点排行-节目排行
 */
public class Jm implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;//节目id
	private String name;//节目名称
	private String sc;//学习时长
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
	public String getSc() {
		return sc;
	}
	public void setSc(String sc) {
		this.sc = sc;
	}
}
