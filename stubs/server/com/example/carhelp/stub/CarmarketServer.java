/*
 * Stands in for the carmarket server (UrlCommon.BASE, pictures at UrlCommon.OTHERBASE), which
 * can't be had here. It answers every row of the contract in ../shared/API.md from data held in
 * memory, started from seed.txt beside this class, on a loopback port. While down is set it drops
 * every request unanswered, as a server that can't be reached.
 */
package com.example.carhelp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class CarmarketServer {
	private final HttpServer server;
	private final Map<String, List<Map<String, String>>> db = new HashMap<>();
	private final Map<String, byte[]> pics = new HashMap<>();
	private int seq = 100;
	public volatile boolean down;

	private CarmarketServer(int port) throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Forgets every change and starts again from seed.txt. */
	public synchronized void reset() throws IOException {
		db.clear();
		pics.clear();
		seq = 100;
		down = false;
		BufferedReader in = new BufferedReader(new InputStreamReader(CarmarketServer.class.getResourceAsStream("seed.txt"), UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] t = line.split("\t");
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 1; i < t.length; i++) {
				String[] kv = t[i].split("=", 2);
				r.put(kv[0], kv[1]);
				// Each /img/ path in a seed value is served as a picture made here, its colour
				// taken from the path's hash, so every reset serves the same images for the same
				// seed.
				for (String q : kv[1].split(","))
					if (q.startsWith("/img/")) pics.put(q, png(q.hashCode()));
			}
			all(t[0]).add(r);
		}
	}

	public static CarmarketServer start(int port) {
		try {
			return new CarmarketServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String base() {
		return images() + "/carmarket";
	}

	public String images() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		CarmarketServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
		System.out.println("carhelp.base=" + s.base() + "\ncarhelp.images=" + s.images());
		for (Map<String, String> r : s.all("acct"))
			System.out.println((r.get("role").equals("0") ? "user " : "shop ") + r.get("tel") + " / " + r.get("pwd") + "  " + r.get("name"));
	}

	private void handle(HttpExchange x) throws IOException {
		if (down) {
			x.close();
			return;
		}
		String path = x.getRequestURI().getPath(), ct = x.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> p = new HashMap<>();
		Map<String, byte[]> f = new LinkedHashMap<>();
		form(x.getRequestURI().getRawQuery(), p);
		byte[] body = x.getRequestBody().readAllBytes(), out;
		if (ct != null && ct.contains("multipart/")) multipart(body, ct, p, f);
		else form(new String(body, UTF_8), p);
		String type = "image/png";
		if (path.startsWith("/carmarket/interface/")) {
			Object r;
			synchronized (this) {
				try {
					r = answer(path.substring(21), p, f);
				} catch (RuntimeException e) {
					r = no("请求参数错误");
				}
			}
			out = r == null ? null : json(r).getBytes(UTF_8);
			type = "application/json; charset=utf-8";
		} else out = pics.get(path);
		if (out == null) x.sendResponseHeaders(404, -1);
		else {
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
		}
		x.close();
	}

	private Object answer(String a, Map<String, String> p, Map<String, byte[]> f) {
		String uid = p.get("userid");
		List<Object> l = new ArrayList<>();
		switch (a) {
		case "user/getVersion.do":
			return o("version", System.getProperty("carhelp.version", "1.0"));
		case "user/login.do":
			for (Map<String, String> u : all("acct"))
				if (u.get("tel").equals(p.get("tel")) && u.get("pwd").equals(p.get("pwd")))
					return o("errorCode", "1", "msg", "登录成功", "data", o("userid", u.get("id"), "role", u.get("role"), "tel", u.get("tel"),
							"username", u.get("name"), "icon", url(u.get("icon")), "reportNum", u.get("reportNum")));
			return no("手机号或密码错误");
		case "user/homepage.do":
			for (Map<String, String> r : where("ad", "type", p.get("pId"))) l.add(sel(r, "id", "image"));
			return o("imglist", l, "optionlist", rows(where("option", "type", p.get("pId")), r -> sel(r, "id", "name", "cover")));
		case "user/homepageShhop.do": {
			List<Map<String, String>> s = new ArrayList<>();
			for (Map<String, String> r : where("acct", "role", "1"))
				if (where("model", "id", r.get("model")).stream().anyMatch(m -> m.get("type").equals(p.get("cartype"))) && has(r.get("service"), p.get("service"))) s.add(r);
			return o("data", rows(near(s, p), r -> o("id", r.get("id"), "name", r.get("name"), "latitude", r.get("latitude"),
					"longitude", r.get("longitude"), "service", r.get("service"), "distans", km(p, r))));
		}
		case "user/announcementDetail.do":
			return o("data", rows(where("note", "type", p.get("type")), r -> o("announcement", r.get("text"))));
		case "user/found.do":
			return o("data", page(rows(near(where("acct", "role", "1"), p), r -> o("id", r.get("id"), "name", r.get("name"),
					"pic", url(r.get("icon")), "distans", km(p, r))), p));
		case "user/cartype.do":
		case "tbDemand/carList.do":
			return o("data", rows(where("model", "type", p.getOrDefault("carType", p.get("id"))),
					r -> o("id", Integer.valueOf(r.get("id")), "name", r.get("name"))));
		case "user/carServices.do":
			return o("data", rows(where("option", "type", one("model", p.get("id")).get("type")), r -> sel(r, "id", "name")));
		case "tbOrdinaryUser/me.do": {
			Map<String, String> u = one("acct", uid), d = sel(u, "name", "qq", "email", "address", "sex");
			d.put("phone", u.get("tel"));
			d.put("icon", url(u.get("icon")));
			List<String> q = pics(u);
			for (int i = 0; i < 4; i++) d.put("pic" + (i + 1), i < q.size() ? url(q.get(i)) : "");
			return o("data", d);
		}
		case "tbOrdinaryUser/changesme.do":
		case "tbOrdinaryUser/changeme.do": {
			Map<String, String> u = one("acct", p.get("id"));
			for (String k : new String[] { "name", "people", "phone", "qq", "email", "address", "descript", "carmodel", "servecategroys" })
				if (p.containsKey(k)) u.put(k.equals("carmodel") ? "model" : k.equals("servecategroys") ? "service" : k, p.get(k));
			return ok("修改成功");
		}
		case "tbOrdinaryUser/sme.do": {
			Map<String, String> u = one("acct", uid), d = sel(u, "name", "people", "phone", "qq", "email", "address", "descript");
			d.put("logo", url(u.get("icon")));
			return o("data", d);
		}
		case "tbOrdinaryUser/sevice.do":
			return o("date", rows(services(one("acct", uid)), r -> sel(r, "id", "name", "cover")));
		case "tbOrdinaryUser/huoquren.do": {
			List<String> q = pics(one("acct", uid));
			Map<String, Object> d = o();
			for (int i = 0; i < 12; i++) d.put("pic" + (i + 1), i < q.size() ? url(q.get(i)) : "");
			return o("data", d);
		}
		case "tbOrdinaryUser/renzhenge.do":
			one("acct", uid).put("pics", store(f));
			return ok("上传成功");
		case "tbOrdinaryUser/shopUserInfo.do": {
			Map<String, String> s = one("acct", p.get("shopid"));
			int c = 0;
			for (Map<String, String> r : where("coll", "shopid", s.get("id"))) if (r.get("userid").equals(p.get("userId"))) c++;
			for (String q : pics(s)) l.add(url(q));
			Map<String, String> d = sel(s, "name", "vip", "phone", "address", "descript");
			return o("data", o(d, "latitude", Double.valueOf(s.get("latitude")), "longitude", Double.valueOf(s.get("longitude")),
					"isCollection", c, "logo", s.get("icon"), "imgList", l),
					"comment", page(rows(newest(where("comment", "shopid", s.get("id"))), r -> o("id", r.get("id"), "content", r.get("content"),
							"createtime", r.get("time"), "icon", url(one("acct", r.get("userid")).get("icon")), "grade", r.get("grade"))), p),
					"service", rows(services(s), r -> sel(r, "id", "name")));
		}
		case "tbOrdinaryUser/Feedback.do":
			if (p.getOrDefault("comm", "").isBlank()) return no("反馈内容不能为空");
			add("feedback", "userid", uid, "comm", p.get("comm"));
			return ok("感谢您的反馈");
		case "tbCollection/addcollection.do":
			for (Map<String, String> r : where("coll", "userid", uid)) if (r.get("shopid").equals(p.get("id"))) return no("您已收藏过该商家");
			add("coll", "userid", uid, "shopid", one("acct", p.get("id")).get("id"));
			return ok("收藏成功");
		case "tbCollection/mycollect.do":
			return o("data", page(rows(where("coll", "userid", uid), r -> {
				Map<String, String> s = one("acct", r.get("shopid"));
				return o("id", r.get("id"), "name", s.get("name"), "distans", km(p, s), "pic", s.get("icon"), "shopid", s.get("id"));
			}), p));
		case "tbCollection/decollection.do":
			return all("coll").remove(find("coll", "id", p.get("id"))) ? ok("已取消收藏") : no("收藏不存在");
		case "tbMessage/addcomment.do":
			if (p.getOrDefault("com", "").isBlank()) return no("评论内容不能为空");
			add("comment", "shopid", one("acct", p.get("shopid")).get("id"), "userid", uid,
					"grade", String.valueOf(Math.max(1, Math.min(3, Integer.parseInt(p.get("level"))))), "time", now(), "content", p.get("com"));
			return ok("评论成功");
		case "tbDemand/ReleaseCar.do":
			return o("errorCode", "1", "msg", "发布成功", "id", add("demand", "userid", uid, "carType", p.get("carType"), "carmodelId", p.get("carmodelId"),
					"optionId", p.get("optionId"), "title", p.get("title"), "content", p.get("content"), "address", p.get("address"),
					"latitude", p.get("latitude"), "longitude", p.get("longitude"), "time", now(), "pics", store(f)).get("id"));
		case "tbDemand/ReleaseDtail.do": {
			Map<String, String> d = find("demand", "id", p.get("detaileID"));
			if (d == null) return o("success", "false");
			for (String q : pics(d)) l.add(url(q));
			Map<String, String> m = one("model", d.get("carmodelId")), op = one("option", d.get("optionId"));
			Map<String, Object> data = o(sel(d, "carmodelId", "title", "content", "address"), "imagesList", l,
					"demandTypeName", one("type", m.get("type")).get("name"), "carmodelName", m.get("name"),
					"optionName", op.get("name"), "optionId", Integer.valueOf(op.get("id")));
			if (l.isEmpty()) data.remove("imagesList"); // a demand without pictures has no list
			return o("success", "true", "data", data);
		}
		case "tbDemand/addRelease.do": {
			Map<String, String> d = one("demand", p.get("id"));
			for (Map<String, String> r : where("reply", "demandid", d.get("id"))) if (r.get("shopid").equals(p.get("shopid"))) return no("您已回复过该需求");
			add("reply", "demandid", d.get("id"), "shopid", one("acct", p.get("shopid")).get("id"), "service", p.get("service"),
					"price", p.get("price"), "content", p.get("content"), "time", now());
			return ok("回复成功");
		}
		case "tbMessage/message.do": {
			Map<String, String> u = one("acct", uid);
			boolean shop = p.getOrDefault("role", u.get("role")).equals("1");
			for (Map<String, String> d : newest(all("demand")))
				if (shop ? has(u.get("service"), d.get("optionId")) : d.get("userid").equals(u.get("id")))
					l.add(o("id", d.get("id"), "title", d.get("title"), "content", shop ? d.get("content")
							: "已有" + where("reply", "demandid", d.get("id")).size() + "家商家回复", "createtime", d.get("time"),
							"demandid", d.get("id"), "userid", d.get("userid")));
			return o("data", page(l, p));
		}
		case "tbMessage/orderlist.do":
			return o("flag", "1", "data", rows(where("reply", "demandid", p.get("id")), r -> {
				Map<String, String> s = one("acct", r.get("shopid"));
				return o("id", r.get("id"), "name", s.get("name"), "diatans", km(p, s), "number", String.valueOf(where("reply", "shopid", s.get("id")).size()),
						"pic", url(s.get("icon")), "service", r.get("service"), "shopid", s.get("id"));
			}));
		case "tbMessage/Report.do":
			for (Map<String, String> r : where("reply", "demandid", p.get("id")))
				if (r.get("shopid").equals(p.get("shopid"))) {
					all("reply").remove(r);
					Map<String, String> s = one("acct", r.get("shopid"));
					s.put("reportNum", String.valueOf(Integer.parseInt(s.get("reportNum")) + 1));
					return ok("举报成功");
				}
			return no("该商家没有回复此需求");
		}
		return null;
	}

	private List<Map<String, String>> all(String kind) {
		return db.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	private List<Map<String, String>> where(String kind, String k, String v) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : all(kind)) if (Objects.equals(r.get(k), v)) l.add(r);
		return l;
	}

	private Map<String, String> find(String kind, String k, String v) {
		List<Map<String, String>> l = where(kind, k, v);
		return l.isEmpty() ? null : l.get(0);
	}

	private Map<String, String> one(String kind, String id) {
		return Objects.requireNonNull(find(kind, "id", id));
	}

	private Map<String, String> add(String kind, String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("id", String.valueOf(++seq));
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		all(kind).add(r);
		return r;
	}

	private List<Map<String, String>> services(Map<String, String> shop) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : all("option")) if (has(shop.get("service"), r.get("id"))) l.add(r);
		return l;
	}

	private String store(Map<String, byte[]> f) {
		StringJoiner j = new StringJoiner(",");
		for (byte[] b : f.values()) {
			String q = "/img/up" + ++seq + ".png";
			pics.put(q, b);
			j.add(q);
		}
		return j.toString();
	}

	private String url(String path) {
		return path == null || path.isEmpty() ? "" : images() + path;
	}

	private static List<String> pics(Map<String, String> r) {
		List<String> l = new ArrayList<>();
		for (String q : r.getOrDefault("pics", "").split(",")) if (!q.isEmpty()) l.add(q);
		return l;
	}

	private static List<Map<String, String>> newest(List<Map<String, String>> l) {
		l = new ArrayList<>(l);
		Collections.reverse(l);
		return l;
	}

	private static boolean has(String csv, String id) {
		return Arrays.asList(String.valueOf(csv).split(",")).contains(id);
	}

	private static List<Map<String, String>> near(List<Map<String, String>> l, Map<String, String> p) {
		l = new ArrayList<>(l);
		l.sort(Comparator.comparingDouble(r -> dist(p, r)));
		return l;
	}

	/** The distance shown for the row: none ("") when the caller sent no place of its own. */
	private static Object km(Map<String, String> p, Map<String, String> r) {
		return p.getOrDefault("latitude", "").isEmpty() ? "" : dist(p, r);
	}

	/** Great-circle km from the caller's latitude/longitude to the row's, to 0.01 km. */
	private static double dist(Map<String, String> p, Map<String, String> r) {
		double k = Math.PI / 180, a = num(p.get("latitude")) * k, b = num(r.get("latitude")) * k;
		double h = Math.pow(Math.sin((b - a) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin((num(r.get("longitude")) - num(p.get("longitude"))) * k / 2), 2);
		return Math.round(12742 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static List<Object> rows(List<Map<String, String>> l, Function<Map<String, String>, Object> f) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : l) out.add(f.apply(r));
		return out;
	}

	private static <T> List<T> page(List<T> l, Map<String, String> p) {
		if (!p.containsKey("currNo")) return l;
		int n = (Integer.parseInt(p.get("currNo")) - 1) * 10;
		return l.subList(Math.min(n, l.size()), Math.min(n + 10, l.size()));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> sel(Map<String, String> r, String... keys) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, r.getOrDefault(k, ""));
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		int i = 0;
		if (kv.length % 2 == 1) m.putAll((Map<String, ?>) kv[i++]);
		for (; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> ok(String msg) {
		return o("errorCode", "1", "msg", msg);
	}

	private static Map<String, Object> no(String msg) {
		return o("errorCode", "0", "msg", msg);
	}

	private static String json(Object v) {
		if (v instanceof Map || v instanceof List) {
			boolean map = v instanceof Map;
			StringJoiner j = new StringJoiner(",", map ? "{" : "[", map ? "}" : "]");
			for (Object e : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v)
				j.add(map ? json(((Map.Entry<?, ?>) e).getKey()) + ":" + json(((Map.Entry<?, ?>) e).getValue()) : json(e));
			return j.toString();
		}
		if (v instanceof Number) return v.toString();
		StringBuilder b = new StringBuilder("\"");
		for (char c : String.valueOf(v == null ? "" : v).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			String[] t = kv.split("=", 2);
			if (!t[0].isEmpty()) p.put(URLDecoder.decode(t[0], UTF_8), t.length > 1 ? URLDecoder.decode(t[1], UTF_8) : "");
		}
	}

	private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> f) {
		String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(b))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find()) continue;
			String v = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
			if (part.substring(0, h).contains("filename=")) f.put(m.group(1), v.getBytes(ISO_8859_1));
			else p.put(m.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
		}
	}

	/** An 8x8 PNG of one colour. */
	private static byte[] png(int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int i = 0; i < 8 * 25; i++) raw.write(i % 25 == 0 ? 0 : rgb >> (16 - (i % 25 - 1) % 3 * 8));
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		CRC32 c = new CRC32();
		c.update(type.getBytes(ISO_8859_1));
		c.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) c.getValue());
	}
}
