// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2 is not served by any registry here).
package org.ksoap2;

import org.kxml2.kdom.Element;

/**
 * SOAP 信封：版本常量、信封命名空间、出站的 header 与 body
 */
public class SoapEnvelope {
	/**
	 * The version argument is ignored here; ksoap2 stores it and picks its envelope namespaces by
	 * it.
	 */
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Element[] headerOut;
	public Object bodyOut;

	/** 只发 SOAP 1.1（VER11） */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
