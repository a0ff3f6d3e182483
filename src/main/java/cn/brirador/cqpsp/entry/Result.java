/*
 * Serializable wrapper for a parsed response: a string code and an untyped object, which callers
 * cast to the type they expect.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

/**
 * 找工作-接口解析结果，code为"1"时成功，object为解析出的数据
 */
public class Result implements Serializable{
	private static final long serialVersionUID = 1L;
	private String code;//返回码
	private Object object;//数据
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
}
