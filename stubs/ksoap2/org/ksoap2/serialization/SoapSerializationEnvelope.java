// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 写出 SOAP 1.1 请求信封，并从应答信封中取出返回值
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** 应答中 xxxResponse 的第一个子元素的文本（.NET 的 xxxResult） */
	public Object getResponse() {
		return response;
	}

	/** 写出整个信封：header 中的元素原样写出，body 为方法元素及其参数 */
	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("i", XSI);
		xw.setPrefix("d", XSD);
		xw.setPrefix("v", ENV);
		xw.startTag(ENV, "Envelope");
		if (headerOut != null) {
			xw.startTag(ENV, "Header");
			for (Element e : headerOut)
				e.write(xw);
			xw.endTag(ENV, "Header");
		}
		xw.startTag(ENV, "Body");
		SoapObject so = (SoapObject) bodyOut;
		// .NET 服务要求参数与方法同在其命名空间中，且不带类型属性
		if (dotNet)
			xw.setPrefix("", so.namespace);
		xw.startTag(so.namespace, so.name);
		String pns = dotNet ? so.namespace : "";
		for (String[] p : so.properties) {
			xw.startTag(pns, p[0]);
			if (p[1] == null) {
				xw.attribute(XSI, "nil", "true");
			} else {
				// Every non-dotNet value is typed d:string here, whereas ksoap2 takes each value's
				// xsi:type from its class.
				if (!dotNet)
					xw.attribute(XSI, "type", "d:string");
				xw.text(p[1]);
			}
			xw.endTag(pns, p[0]);
		}
		xw.endTag(so.namespace, so.name);
		xw.endTag(ENV, "Body");
		xw.endTag(ENV, "Envelope");
	}

	/** 解析应答信封；Fault 以 IOException 抛出 */
	public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		xp.nextTag();
		xp.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (xp.nextTag() == XmlPullParser.START_TAG && !"Body".equals(xp.getName()))
			skip(xp);
		xp.require(XmlPullParser.START_TAG, ENV, "Body");
		xp.nextTag();
		if ("Fault".equals(xp.getName())) {
			String fault = "SOAP Fault";
			while (xp.nextTag() == XmlPullParser.START_TAG) {
				if ("faultstring".equals(xp.getName()))
					fault = xp.nextText();
				else
					skip(xp);
			}
			// A plain IOException carrying only faultstring is thrown, whereas ksoap2 throws
			// SoapFault, an IOException subclass with the fault fields.
			throw new IOException(fault);
		}
		// xxxResponse 元素：取第一个子元素的文本，没有时为空串
		response = xp.nextTag() == XmlPullParser.START_TAG ? xp.nextText() : "";
	}

	private static void skip(XmlPullParser xp) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int t = xp.next();
			if (t == XmlPullParser.START_TAG)
				depth++;
			else if (t == XmlPullParser.END_TAG)
				depth--;
		}
	}
}
