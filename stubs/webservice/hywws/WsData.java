// Part of the stand-in for the .NET hywWebService.asmx server: the data store.
package hywws;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据仓库：载入数据目录下每个 *.json（每个文件一个业务区域，顶层每个键是一张表，值为对象数组），
 * 调用所做的修改只保存在内存中。另含 DES 加解密、分页及单位/站点的常用查询。
 */
public class WsData {
	/** 数据目录（其下 files/ 为静态文件） */
	public final File dir;
	/** 服务根地址，如 http://127.0.0.1:8089，启动后设置 */
	public String base = "";
	private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
	private static final byte[] KEY = Arrays.copyOf("cqpsp@DJ".getBytes(StandardCharsets.UTF_8), 8);

	public WsData(File dir) throws IOException, JSONException {
		this.dir = dir;
		File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
		Arrays.sort(files);
		for (File f : files) {
			JSONObject o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				tables.put(k, o.getJSONArray(k));
			}
		}
	}

	/** 表的全部行（行对象可直接修改） */
	public List<JSONObject> rows(String table) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = tables.get(table);
		for (int i = 0; a != null && i < a.length(); i++)
			list.add(a.optJSONObject(i));
		return list;
	}

	/** 按字段值查找一行，找不到为 null */
	public JSONObject find(String table, String key, String value) {
		for (JSONObject o : rows(table))
			if (o.optString(key).equals(value))
				return o;
		return null;
	}

	public void add(String table, JSONObject row) {
		JSONArray a = tables.get(table);
		if (a == null)
			tables.put(table, a = new JSONArray());
		a.put(row);
	}

	public void remove(String table, JSONObject row) {
		JSONArray a = tables.get(table);
		for (int i = 0; i < a.length(); i++)
			if (a.opt(i) == row) {
				a.remove(i);
				return;
			}
	}

	/** 某表中某数字编号字段的下一个值 */
	public String nextId(String table, String key) {
		int max = 0;
		for (JSONObject o : rows(table))
			max = Math.max(max, o.optInt(key));
		return String.valueOf(max + 1);
	}

	/** 第 pageNo 页（从 1 起）的行组成的 JSON 数组 */
	public static JSONArray page(List<JSONObject> list, String pageSize, String pageNo) {
		int size = Integer.parseInt(pageSize), from = (Integer.parseInt(pageNo) - 1) * size;
		JSONArray a = new JSONArray();
		for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++)
			a.put(list.get(i));
		return a;
	}

	/** 以给定字段按倒序排列（日期字符串） */
	public static List<JSONObject> newest(List<JSONObject> list, String key) {
		list.sort((a, b) -> b.optString(key).compareTo(a.optString(key)));
		return list;
	}

	/** 新建一行，按名称、值成对给出 */
	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2)
				o.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** 相对路径（/files/...）转为完整地址 */
	public String url(String path) {
		return path == null || path.isEmpty() ? "" : base + path;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 年月文本（"2016-3"、"2016-03-12 09:00:00"）转为 y*100+m */
	public static int ym(String s) {
		String[] p = s.split("[- ]");
		return Integer.parseInt(p[0]) * 100 + Integer.parseInt(p[1]);
	}

	public static boolean has(String text, String key) {
		return key == null || key.isEmpty() || text.contains(key);
	}

	// ---------- DES：DES/ECB/PKCS5Padding，Base64 ----------
	public String enc(String s) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
			return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 解密；空串仍为空串，无法解密时抛出异常（以 SOAP Fault 返回） */
	public String dec(String s) {
		if (s == null || s.isEmpty())
			return "";
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
			return new String(c.doFinal(Base64.getDecoder().decode(s.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("无法解密: " + s);
		}
	}

	// ---------- 单位与站点 ----------
	public List<JSONObject> children(String unitId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : rows("units"))
			if (u.optString("parent").equals(unitId))
				list.add(u);
		return list;
	}

	/** 单位及其所有下级单位的编号 */
	public List<String> subtree(String unitId) {
		List<String> ids = new ArrayList<String>();
		ids.add(unitId);
		for (int i = 0; i < ids.size(); i++)
			for (JSONObject u : children(ids.get(i)))
				ids.add(u.optString("id"));
		return ids;
	}

	/** 单位（含下级单位）的所有站点 */
	public List<JSONObject> sitesIn(String unitId) {
		List<String> ids = subtree(unitId);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : rows("sites"))
			if (ids.contains(s.optString("unit")))
				list.add(s);
		return list;
	}
}
