/*
 * Stand-in for the app's backend (the server behind Constants.URL), used by the tests and the start command.
 * It answers every method the webservice classes call, routed on the query parameter "a", from the data of
 * seed.json kept in memory while it runs, and serves small plain placeholder PNGs (and uploaded avatars) at /img/.
 * Run alone: java -Dbackend.port=PORT server.BackendServer (no port: a free one); it prints the URL for Constants.URL.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer implements HttpHandler {

	/** A refused request: answered with status "400" and this message. */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	private final HttpServer http;
	private final JSONObject db;
	private final Map<String, Integer> calls = new HashMap<String, Integer>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Random random = new Random();

	private BackendServer(int port) throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("seed.json");
		db = JSONObject.fromObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		// Listens on loopback only, so only the same machine can reach it, unlike the real
		// backend.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(port);
		server.http.start();
		return server;
	}

	public String url() {
		return base() + "/index.php?g=home&m=applocal&a=";
	}

	public void stop() {
		http.stop(0);
	}

	/** How many times the method was called. */
	public synchronized int calls(String method) {
		Integer n = calls.get(method);
		return n == null ? 0 : n;
	}

	/** The live data (users, favourites, clients, filings, stores, issued codes, ...). */
	public synchronized JSONObject state() {
		return db;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(Integer.getInteger("backend.port", 0)).url());
	}

	private String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "image/png";
		if (path.startsWith("/img/")) {
			body = image(path.substring(5));
		} else {
			String query = ex.getRequestURI().getQuery(), method = "";
			for (String p : (query == null ? "" : query).split("&")) {
				if (p.startsWith("a=")) method = p.substring(2);
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
			String text = buf.toString("UTF-8").trim();
			JSONObject reply;
			synchronized (this) {
				calls.put(method, calls(method) + 1);
				try {
					reply = call(method, JSONObject.fromObject(text.isEmpty() ? "{}" : text));
				} catch (Fail e) {
					reply = new JSONObject().element("status", "400").element("msg", e.getMessage());
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = new JSONObject().element("status", "500").element("msg", "服务器错误");
				}
			}
			body = reply.toString().getBytes("UTF-8");
			type = "application/json; charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** An uploaded avatar, or a solid-colour placeholder whose colour comes from the name. */
	private synchronized byte[] image(String name) throws IOException {
		if (images.containsKey(name)) return images.get(name);
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
		for (int x = 0; x < 160; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private JSONObject call(String method, JSONObject q) {
		JSONObject u;
		Object data = null;
		if ("login".equals(method)) {
			u = byMobile(q);
			if (!u.getString("password").equals(s(q, "password"))) throw new Fail("密码错误");
			data = pick(u, "uuid", "username", "mobile", "id");
		} else if ("get_mobile_code".equals(method)) {
			String mobile = s(q, "mobile");
			if (!mobile.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
			boolean taken = find("users", "mobile", mobile) != null;
			if ("1".equals(s(q, "type")) && taken) throw new Fail("该手机号已注册");
			if ("2".equals(s(q, "type")) && !taken) throw new Fail("该手机号未注册");
			String code = String.valueOf(100000 + random.nextInt(900000));
			db.getJSONObject("codes").put(mobile, code);
			System.out.println("SMS to " + mobile + ": " + code); // the stand-in's SMS
			data = o("code", ""); // the code goes by SMS only; register and forgot_password check mobile_code
		} else if ("register".equals(method) || "authentication".equals(method)) {
			checkCode(q);
			if (find("users", "mobile", s(q, "mobile")) != null) throw new Fail("该手机号已注册");
			if ("register".equals(method)) {
				newUser(q, 0, "");
				db.getJSONObject("codes").remove(s(q, "mobile"));
			}
		} else if ("new_register".equals(method)) {
			if (find("users", "mobile", s(q, "mobile")) != null) throw new Fail("该手机号已注册");
			JSONObject store = find("stores", "code_id", s(q, "code_id"));
			if (store == null) throw new Fail("门店编码不存在");
			data = pick(newUser(q, store.getInt("id"), "2"), "uuid", "id");
		} else if ("forgot_password".equals(method)) {
			u = byMobile(q);
			checkCode(q);
			u.put("password", s(q, "password"));
			db.getJSONObject("codes").remove(s(q, "mobile"));
			data = pick(u, "uuid", "mobile", "id", "username");
		} else if ("statistical".equals(method)) {
			// the call is counted above
		} else if ("personal_center".equals(method)) {
			u = user(q, true);
			JSONObject last = null;
			int kehu = 0, yijie = 0;
			for (JSONObject c : all("clients", "uid", u.getString("id"))) {
				kehu++;
				for (JSONObject f : all("filings", "cid", c.getString("id"))) {
					if (last == null || f.getInt("id") > last.getInt("id")) last = f;
				}
			}
			for (JSONObject m : commissions(u)) yijie += m.getInt("meincome");
			String store = u.getString("store");
			data = pick(u, "id", "username", "mobile", "address").element("head_picture", img(u.getString("head")))
					.element("kehu", "" + kehu).element("favorites", "" + u.getJSONArray("favourites").size())
					.element("team", "" + ("0".equals(store) ? 0 : all("users", "store", store).size()))
					.element("yijie", "" + yijie);
			if (last == null) {
				((JSONObject) data).element("reporte", JSONNull.getInstance());
			} else {
				JSONObject c = find("clients", "id", last.getString("cid"));
				((JSONObject) data).element("reporte", pick(c, "id", "name", "mobile")
						.element("title", building(last.getString("pid")).getString("title"))
						.element("with_look", last.getString("with_look")).element("status", last.getString("status"))
						.element("status_cid", last.getString("status_cid")));
			}
		} else if ("personal_detail".equals(method)) {
			u = user(q, true);
			JSONArray cates = new JSONArray();
			for (String id : u.getString("property_cate_id").split(",")) {
				JSONObject p = find("property", "id", id);
				if (p != null) cates.add(pick(p, "id", "name"));
			}
			data = pick(u, "id", "username", "mobile", "gender", "city_id").element("property_cate_id", cates);
		} else if ("personal_editor".equals(method)) {
			u = user(q, true);
			if (q.has("city_id") && find("regions", "id", s(q, "city_id")) == null) throw new Fail("城市不存在");
			for (String k : new String[] { "username", "gender", "address", "city_id", "property_cate_id" }) {
				if (q.has(k)) u.put(k, s(q, k));
			}
			if (q.has("image")) {
				String name = "head_" + u.getString("id") + "_" + images.size() + ".png";
				try {
					images.put(name, Base64.getMimeDecoder().decode(s(q, "image")));
				} catch (IllegalArgumentException e) {
					throw new Fail("头像上传失败");
				}
				u.put("head", name);
			}
			data = o("head_picture", img(u.getString("head")));
		} else if ("me_stores".equals(method)) {
			u = user(q, true);
			JSONObject store = find("stores", "id", u.getString("store"));
			if (store == null) {
				data = new JSONArray();
			} else {
				JSONArray staff = new JSONArray();
				JSONObject manager = new JSONObject();
				for (JSONObject m : all("users", "store", store.getString("id"))) {
					int deals = 0;
					for (JSONObject c : all("clients", "uid", m.getString("id"))) {
						for (JSONObject f : all("filings", "cid", c.getString("id"))) {
							if ("7".equals(f.getString("status"))) deals++;
						}
					}
					staff.add(pick(m, "username", "mobile").element("count", "" + deals).element("status", m.getString("grade")));
					if ("1".equals(m.getString("grade"))) manager = m;
				}
				data = o("stores", pick(store, "id", "name", "code_id", "address", "status")
						.element("username", manager.optString("username")).element("uid", manager.optString("id", "0"))
						.element("mobile", manager.optString("mobile")), "user", staff);
			}
		} else if ("add_stores".equals(method)) {
			u = user(q, true);
			JSONObject store = find("stores", "code_id", s(q, "stores"));
			if (store == null) throw new Fail("门店编码不存在");
			if ("1".equals(s(q, "status"))) {
				u.put("store", store.getInt("id"));
				u.put("grade", "2");
			}
			data = pick(store, "name");
		} else if ("new_stores".equals(method)) {
			u = user(q, true);
			if (find("regions", "id", s(q, "city_id")) == null) throw new Fail("请选择城市");
			if (s(q, "company").isEmpty() || s(q, "name").isEmpty()) throw new Fail("请填写公司和门店名称");
			JSONObject company = find("companies", "name", s(q, "company"));
			if (company == null) company = insert("companies", o("name", s(q, "company")));
			int code = 100000;
			for (JSONObject st : all("stores", null, null)) code = Math.max(code, st.getInt("code_id"));
			JSONObject store = insert("stores", pick(q, "name", "address", "contact", "contact_tel")
					.element("code_id", code + 1).element("company", company.getInt("id"))
					.element("city", q.getInt("city_id")).element("status", "0"));
			u.put("store", store.getInt("id"));
			u.put("grade", "1");
		} else if ("city_list".equals(method) || "city_pid".equals(method)) {
			String pid = "city_list".equals(method) ? "0" : s(q, "city_id");
			if (!"0".equals(pid) && find("regions", "id", pid) == null) throw new Fail("城市不存在");
			data = list(all("regions", "pid", pid), "id", "name", "pid");
		} else if ("select_company".equals(method)) {
			String name = s(q, "company");
			JSONArray found = new JSONArray();
			String isNew = "1";
			for (JSONObject c : all("companies", null, null)) {
				if (c.getString("name").contains(name)) found.add(pick(c, "id", "name"));
				if (c.getString("name").equals(name)) isNew = "0";
			}
			data = o("status", o("status", isNew), "company", found);
		} else if ("list_stores".equals(method)) {
			String company = s(q, "company_id"), city = s(q, "city_id");
			if (find("companies", "id", company) == null) throw new Fail("公司不存在");
			JSONArray info = new JSONArray(), cities = new JSONArray();
			List<String> seen = new ArrayList<String>();
			for (JSONObject st : all("stores", "company", company)) {
				if (city.isEmpty() || city.equals(st.getString("city"))) info.add(pick(st, "id", "code_id", "name"));
				if (!seen.contains(st.getString("city"))) {
					seen.add(st.getString("city"));
					cities.add(pick(find("regions", "id", st.getString("city")), "id", "name"));
				}
			}
			data = o("info", info, "city", cities);
		} else if ("select_city".equals(method)) {
			JSONArray cities = new JSONArray();
			for (JSONObject r : all("regions", null, null)) {
				for (JSONObject b : all("buildings", null, null)) {
					if (r.getString("id").equals(cityOf(b).getString("id"))) {
						cities.add(pick(r, "id", "name"));
						break;
					}
				}
			}
			data = o("kefu_tel", db.getString("kefu_tel"), "city", cities);
		} else if ("cooperation_building".equals(method)) {
			u = user(q, false);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject b : all("buildings", null, null)) {
				if (cityOf(b).getString("id").equals(s(q, "type"))) list.add(b);
			}
			data = page(list, q, u);
			if (((JSONArray) data).isEmpty()) throw new Fail("请求无数据");
		} else if ("my_building".equals(method)) {
			u = user(q, true);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object pid : u.getJSONArray("favourites")) list.add(building(pid.toString()));
			data = page(list, q, u);
		} else if ("cooperation_building_detail".equals(method)) {
			u = user(q, false);
			JSONObject b = building(s(q, "pid"));
			JSONObject d = item(b, u);
			d.putAll(pick(b, "feature", "leixing", "latitude", "weizhi", "mianji", "open_time", "check_time",
					"property_costs", "sales_address", "business", "traffic", "info", "elevated"));
			JSONArray pics = new JSONArray(), metro = new JSONArray();
			for (Object p : b.getJSONArray("pics")) {
				pics.add(o("img", img(((JSONArray) p).getString(0)), "title", ((JSONArray) p).getString(1)));
			}
			for (Object m : b.getJSONArray("metro")) metro.add(o("metro_name", m.toString()));
			JSONArray hx = new JSONArray();
			for (JSONObject h : all("house_types", "pid", b.getString("id"))) hx.add(houseType(h));
			d.element("pic_img", pics).element("metro", metro).element("hxlist", hx)
					.element("hdlist", list(all("events", "pid", b.getString("id")), "id", "pid", "title"));
			data = d;
		} else if ("door_model_detail".equals(method)) {
			JSONObject h = find("house_types", "id", s(q, "pid"));
			if (h == null) throw new Fail("户型不存在");
			data = houseType(h).element("maidian", h.getString("maidian"));
		} else if ("activity_detail".equals(method)) {
			JSONObject e = find("events", "id", s(q, "pid"));
			if (e == null) throw new Fail("活动不存在");
			JSONObject b = building(e.getString("pid"));
			data = pick(e, "title", "time_start", "time_end", "info").element("img", img(e.getString("img")))
					.element("kefu_tel", db.getString("kefu_tel")).element("city", cityOf(b).getString("name"))
					.element("quyu", find("regions", "id", b.getString("area")).getString("name"));
		} else if ("collection".equals(method) || "cancel_collection".equals(method)) {
			u = user(q, true);
			Integer pid = building(s(q, "pid")).getInt("id");
			JSONArray favs = u.getJSONArray("favourites");
			boolean add = "collection".equals(method);
			if (favs.contains(pid) == add) throw new Fail(add ? "已收藏过该楼盘" : "尚未收藏该楼盘");
			if (add) favs.add(pid);
			else favs.remove(pid);
		} else if ("reporte".equals(method)) {
			u = user(q, true);
			JSONObject b = building(s(q, "pid"));
			if (s(q, "name").isEmpty() || !s(q, "mobile").matches("1\\d{10}")) throw new Fail("请填写客户姓名和正确的手机号码");
			JSONObject c = null;
			for (JSONObject x : all("clients", "uid", u.getString("id"))) {
				if (x.getString("mobile").equals(s(q, "mobile"))) c = x;
			}
			if (c == null) {
				c = insert("clients", pick(q, "name", "mobile", "gender").element("uid", u.getInt("id")));
			}
			for (JSONObject f : all("filings", "cid", c.getString("id"))) {
				if (f.getString("pid").equals(b.getString("id"))) throw new Fail("该客户已报备过此楼盘");
			}
			insert("filings", o("cid", c.getString("id"), "pid", b.getString("id"), "with_look", s(q, "with_look"),
					"status", "1", "status_cid", "", "zhongzhi", "", "visit_time", s(q, "visit_time"),
					"update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		} else if ("my_client".equals(method) || "client_detail".equals(method)) {
			u = user(q, true);
			boolean detail = "client_detail".equals(method);
			String type = s(q, "type");
			JSONArray items = new JSONArray();
			int deals = 0;
			for (JSONObject c : all("clients", "uid", u.getString("id"))) {
				if (detail && !c.getString("id").equals(s(q, "cid"))) continue;
				JSONArray props = new JSONArray();
				for (JSONObject f : all("filings", "cid", c.getString("id"))) {
					if (!type.isEmpty() && !type.equals(f.getString("with_look"))) continue;
					JSONObject b = building(f.getString("pid"));
					props.add(pick(f, "status", "with_look", "status_cid", "zhongzhi", "update_time")
							.element("title", b.getString("title")).element("id", b.getString("id"))
							.element("commission", b.getString("commission")));
					if ("7".equals(f.getString("status"))) deals++;
				}
				if (detail || !props.isEmpty()) items.add(pick(c, "id", "name", "mobile", "gender").element("property", props));
			}
			if (detail && items.isEmpty()) throw new Fail("客户不存在");
			data = detail ? items.getJSONObject(0) : o("client_sum", "" + items.size(), "deal_sum", "" + deals, "item", items);
		} else if ("commission".equals(method) || "my_money".equals(method)) {
			u = user(q, true);
			int addup = 0, paid = 0;
			JSONArray rows = new JSONArray();
			for (JSONObject m : commissions(u)) {
				JSONObject f = find("filings", "id", m.getString("fid")), c = find("clients", "id", f.getString("cid"));
				JSONObject b = building(f.getString("pid"));
				int all = m.getInt("expenditure"), me = m.getInt("meincome");
				addup += all;
				paid += me;
				if ("commission".equals(method)) {
					rows.add(pick(m, "expenditure", "meincome").element("username", c.getString("name"))
							.element("mobile", c.getString("mobile")).element("surplus", "" + (all - me))
							.element("property_name", b.getString("title")).element("commission_time", m.getString("time"))
							.element("commissionstatus", me == 0 ? "1" : me < all ? "2" : "3"));
				} else {
					rows.add(pick(c, "name", "mobile").element("status", f.getString("status"))
							.element("cname", b.getString("business")).element("title", b.getString("title"))
							.element("add_time", m.getString("time")).element("money", "" + all));
				}
			}
			data = "commission".equals(method)
					? o("addup", "" + addup, "closedaccount", "" + paid, "notknot", "" + (addup - paid), "commission", rows)
					: o("yijie", "" + paid, "weijie", "" + (addup - paid), "kefu_tel", db.getString("kefu_tel"), "info", rows);
		} else if ("agreement".equals(method)) {
			data = o("agreement", db.getString("agreement"));
		} else if ("pringles".equals(method)) {
			JSONArray list = new JSONArray();
			for (JSONObject a : all("articles", null, null)) {
				list.add(pick(a, "id", "title").element("img", img(a.getString("img"))));
			}
			data = list;
		} else if ("pringles_detail".equals(method)) {
			JSONObject a = find("articles", "id", q.has("pid") ? s(q, "pid") : s(q, "id"));
			if (a == null) throw new Fail("文章不存在");
			data = pick(a, "id", "title", "author", "info");
		} else if ("property".equals(method)) {
			data = list(all("property", null, null), "id", "name");
		} else {
			throw new Fail("未知接口");
		}
		JSONObject reply = o("status", "200", "msg", "请求成功");
		return data == null ? reply : reply.element("data", data);
	}

	/** The user named by uid (and uuid when sent); null when optional and not sent. */
	private JSONObject user(JSONObject q, boolean required) {
		if (!required && !q.has("uid")) return null;
		JSONObject u = find("users", "id", s(q, "uid"));
		if (u == null || (q.has("uuid") && !u.getString("uuid").equals(s(q, "uuid")))) {
			throw new Fail("登录信息有误，请重新登录");
		}
		return u;
	}

	private JSONObject byMobile(JSONObject q) {
		JSONObject u = find("users", "mobile", s(q, "mobile"));
		if (u == null) throw new Fail("该手机号未注册");
		return u;
	}

	private void checkCode(JSONObject q) {
		String code = db.getJSONObject("codes").optString(s(q, "mobile"));
		if (code.isEmpty() || !code.equals(s(q, "mobile_code"))) throw new Fail("验证码错误");
	}

	private JSONObject newUser(JSONObject q, int store, String grade) {
		return insert("users", pick(q, "mobile", "password").element("uuid", UUID.randomUUID().toString())
				.element("username", "").element("gender", "2").element("city_id", "").element("address", "")
				.element("head", "").element("property_cate_id", "").element("store", store).element("grade", grade)
				.element("favourites", new JSONArray()));
	}

	private List<JSONObject> commissions(JSONObject u) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : all("clients", "uid", u.getString("id"))) {
			for (JSONObject f : all("filings", "cid", c.getString("id"))) list.addAll(all("commissions", "fid", f.getString("id")));
		}
		return list;
	}

	private JSONObject building(String id) {
		JSONObject b = find("buildings", "id", id);
		if (b == null) throw new Fail("楼盘不存在");
		return b;
	}

	/** The city a building is in (the parent of its district). */
	private JSONObject cityOf(JSONObject b) {
		return find("regions", "id", find("regions", "id", b.getString("area")).getString("pid"));
	}

	/** A building as the lists show it. */
	private JSONObject item(JSONObject b, JSONObject u) {
		int favorites = 0;
		for (JSONObject x : all("users", null, null)) {
			if (x.getJSONArray("favourites").contains(b.getInt("id"))) favorites++;
		}
		return pick(b, "id", "title", "commission", "add_time", "prefer", "item_price", "is_prefer")
				.element("img", img(b.getString("img"))).element("favorites", "" + favorites)
				.element("city", find("regions", "id", b.getString("area")).getString("name"))
				.element("is_favorite", u != null && u.getJSONArray("favourites").contains(b.getInt("id")) ? "1" : "0");
	}

	private JSONArray page(List<JSONObject> list, JSONObject q, JSONObject u) {
		int n = q.has("number_each_page") ? q.getInt("number_each_page") : 10, from = q.optInt("page") * n;
		JSONArray out = new JSONArray();
		for (int i = Math.max(from, 0); i < list.size() && i < from + n; i++) out.add(item(list.get(i), u));
		return out;
	}

	private JSONObject houseType(JSONObject h) {
		return pick(h, "id", "name", "sell", "mianji", "fangxinshi", "fangxinting", "fangxinwei").element("img", img(h.getString("img")));
	}

	private String img(String name) {
		return name.isEmpty() ? "" : base() + "/img/" + name;
	}

	/** Request value as text ("" when absent or null); numbers and strings alike. */
	private static String s(JSONObject q, String key) {
		Object v = q.get(key);
		return v == null || v instanceof JSONNull ? "" : v.toString();
	}

	private JSONObject find(String table, String key, String value) {
		List<JSONObject> rows = all(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The live rows of a table whose key has the value (all rows when key is null). */
	private List<JSONObject> all(String table, String key, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray array = db.getJSONArray(table);
		for (int i = 0; i < array.size(); i++) {
			JSONObject row = array.getJSONObject(i);
			if (key == null || row.optString(key).equals(value)) rows.add(row);
		}
		return rows;
	}

	private JSONObject insert(String table, JSONObject row) {
		JSONArray array = db.getJSONArray(table);
		int id = 0;
		for (int i = 0; i < array.size(); i++) id = Math.max(id, array.getJSONObject(i).getInt("id"));
		array.add(row.element("id", id + 1));
		return array.getJSONObject(array.size() - 1);
	}

	private static JSONArray list(List<JSONObject> rows, String... keys) {
		JSONArray out = new JSONArray();
		for (JSONObject row : rows) out.add(pick(row, keys));
		return out;
	}

	/** A copy of the given keys with their values as text. */
	private static JSONObject pick(JSONObject src, String... keys) {
		JSONObject out = new JSONObject();
		for (String k : keys) out.element(k, s(src, k));
		return out;
	}

	private static JSONObject o(Object... kv) {
		JSONObject out = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) out.element((String) kv[i], kv[i + 1]);
		return out;
	}
}
