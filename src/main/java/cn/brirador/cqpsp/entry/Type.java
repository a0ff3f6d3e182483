/*
 * Serializable pair of a code and a name with plain accessors; TypeAdapter shows the name, while
 * id carries the code.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

/**
 * 找工作-字典项
 */
public class Type implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;//代码
	private String name;//名称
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
}
