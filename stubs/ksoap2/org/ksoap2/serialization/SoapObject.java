// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求体中的方法元素：命名空间、方法名及按顺序排列的参数
 */
public class SoapObject {
	final String namespace;
	final String name;
	final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// Stores value.toString() at once and null as null, whereas ksoap2 keeps the value object
		// itself.
		properties.add(new String[] { name, value == null ? null : value.toString() });
		return this;
	}
}
