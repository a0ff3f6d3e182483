/*
 * Pair of a key and a display value, set only through the constructor because there are no
 * setters; ShowKeyValueAdapter shows only the value.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

/**
 * 键值对信息（选择列表、搜索结果、站点列表）
 */
public class ShowKeyValueEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	private String key;//键
	private String values;//显示的值

	public ShowKeyValueEntry(String key, String values) {
		this.key = key;
		this.values = values;
	}
	public String getKey() {
		return key;
	}
	public String getValues() {
		return values;
	}
}
