// Stand-in for the .NET hywWebService.asmx SOAP server (namespace http://tempuri.org/) the app calls.
package hywws;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 本机 HTTP 服务：POST /hywWebService.asmx 为 SOAP 1.1 调用（方法名为 Body 下的元素，其子元素为参数），
 * 校验 DeWebCmd 后按方法名分派到 {@link Areas} 中各类的同名方法；GET /files/... 返回数据目录下 files/ 中的文件。
 */
public class WsServer {
	public static final String NS = "http://tempuri.org/";
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public final WsData data;
	private final Map<String, Object[]> methods = new HashMap<String, Object[]>();
	private HttpServer server;

	/** 使用 stubs/webservice/data（相对当前目录，即项目根目录） */
	public WsServer() throws Exception {
		this(new File("stubs/webservice/data"));
	}

	public WsServer(File dataDir) throws Exception {
		data = new WsData(dataDir);
		for (Class<?> c : Areas.LIST) {
			Object area = c.getConstructor(WsData.class).newInstance(data);
			for (Method m : c.getDeclaredMethods())
				if (Modifier.isPublic(m.getModifiers()) && m.getReturnType() == String.class
						&& m.getParameterCount() == 1 && m.getParameterTypes()[0] == Map.class)
					methods.put(m.getName(), new Object[] { area, m });
		}
	}

	/** 在空闲端口上启动，返回服务地址 */
	public String start() throws IOException {
		return start(0);
	}

	/** 在 127.0.0.1:port 上启动，返回服务地址 http://127.0.0.1:port/hywWebService.asmx */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/hywWebService.asmx", this::soap);
		server.createContext("/files/", this::file);
		server.start();
		data.base = "http://127.0.0.1:" + server.getAddress().getPort();
		return data.base + "/hywWebService.asmx";
	}

	private void soap(HttpExchange ex) throws IOException {
		String body;
		int code = 200;
		try {
			XmlPullParser xp = new KXmlParser();
			xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xp.setInput(ex.getRequestBody(), "UTF-8");
			String method = null;
			Map<String, String> args = new LinkedHashMap<String, String>();
			while (method == null && xp.next() != XmlPullParser.END_DOCUMENT)
				if (xp.getEventType() == XmlPullParser.START_TAG && "Body".equals(xp.getName())
						&& ENV.equals(xp.getNamespace())) {
					xp.nextTag();
					method = xp.getName();
					while (xp.nextTag() == XmlPullParser.START_TAG)
						args.put(xp.getName(), xp.nextText());
				}
			Object[] h = methods.get(method);
			if (h == null)
				throw new IllegalArgumentException("未知的方法: " + method);
			String cmd;
			try {
				cmd = data.dec(args.get("DeWebCmd"));
			} catch (IllegalArgumentException e) {
				cmd = null;
			}
			if (!"hywWebCmd".equals(cmd))
				throw new IllegalArgumentException("DeWebCmd 校验失败，拒绝访问");
			String result;
			synchronized (data) {
				String host = ex.getRequestHeaders().getFirst("Host");
				if (host != null)
					data.base = "http://" + host; // 应答中的文件地址按请求的主机名生成
				result = (String) ((Method) h[1]).invoke(h[0], args);
			}
			body = "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + esc(result)
					+ "</" + method + "Result></" + method + "Response>";
		} catch (Exception e) {
			Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
			code = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(t.getMessage() != null ? t.getMessage() : t.toString())
					+ "</faultstring></soap:Fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		send(ex, code, out);
	}

	private void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File f = new File(data.dir, path.substring(1));
		if (path.contains("..") || !f.isFile()) {
			send(ex, 404, new byte[0]);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		send(ex, 200, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int code, byte[] out) throws IOException {
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 单独启动：参数为端口，缺省 8089 */
	public static void main(String[] args) throws Exception {
		System.out.println(new WsServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
	}
}
