// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 以 HTTP POST 发送 SOAP 请求并解析应答
 */
public class HttpTransportSE {
	protected final String url;
	protected final int timeout;
	/**
	 * Nothing reads debug here, whereas ksoap2 keeps requestDump and responseDump when it is set.
	 */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** 打开到服务地址的连接（尚未发送） */
	public HttpURLConnection getServiceConnection() throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(timeout);
		con.setReadTimeout(timeout);
		return con;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		KXmlSerializer xw = new KXmlSerializer();
		xw.setOutput(bos, "UTF-8");
		envelope.write(xw);
		xw.flush();
		byte[] body = bos.toByteArray();

		HttpURLConnection con = getServiceConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		con.setRequestProperty("SOAPAction", soapAction);
		con.setFixedLengthStreamingMode(body.length);
		OutputStream os = con.getOutputStream();
		os.write(body);
		os.close();
		int code = con.getResponseCode();
		// .NET 以 500 返回 Fault 信封，仍需解析
		InputStream is = code >= 400 ? con.getErrorStream() : con.getInputStream();
		if (is == null)
			throw new IOException("HTTP " + code);
		try {
			byte[] reply = is.readAllBytes();
			XmlPullParser xp = new KXmlParser();
			xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xp.setInput(new ByteArrayInputStream(reply), "UTF-8");
			envelope.parse(xp);
		} finally {
			is.close();
			con.disconnect();
		}
	}
}
