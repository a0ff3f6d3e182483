package cn.brirador.cqpsp.utils;

import org.ksoap2.transport.HttpTransportSE;

/**
 * 带超时设置的 webservice 传输类
 */
public class MyAndroidHttpTransport extends HttpTransportSE {

	/**
	 * @param url 服务地址
	 * @param timeout 连接与读取超时（毫秒）
	 */
	public MyAndroidHttpTransport(String url, int timeout) {
		// The timeout goes to HttpTransportSE unchanged, in milliseconds.
		super(url, timeout);
	}
}
