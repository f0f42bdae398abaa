// Stand-in for the app's server, "weike-interface" at URL_P.Host: it answers the calls the app
// posts to http://<host>/weike-interface/user/<name> (form or multipart fields; JSON answers with
// ResultCode 100 for success, ResultMessage and aaData) and serves images under /sys/images/.
// Its data is read from stubs/server/seed.json at each start and kept in memory; the calls that
// change data change it there.
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	private static final ZoneId Z = ZoneId.systemDefault();
	private final HttpServer http;
	private final JSONObject d;
	private final File images;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	private StubServer(int port) throws Exception {
		File seed = new File("stubs/server/seed.json");
		images = new File(seed.getParentFile(), "images");
		d = new JSONObject(new String(Files.readAllBytes(seed.toPath()), UTF_8));
		times(d);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	// the kept data (the seed's tables as they are now), for tests to check what calls changed
	public JSONObject data() {
		return d;
	}

	// a time "<n>d HH:mm" in the seed is n days from today at that local time, kept as epoch seconds
	private static void times(JSONObject d) throws JSONException {
		Pattern t = Pattern.compile("(-?\\d+)d (\\d\\d):(\\d\\d)");
		for (Iterator<String> k = d.keys(); k.hasNext();) {
			JSONArray a = d.optJSONArray(k.next());
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				for (Iterator<String> f = o.keys(); f.hasNext();) {
					String key = f.next();
					Matcher m = t.matcher(o.getString(key));
					if (m.matches())
						o.put(key, String.valueOf(LocalDate.now().plusDays(Integer.parseInt(m.group(1)))
								.atTime(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))).atZone(Z).toEpochSecond()));
				}
			}
		}
	}

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/sys/images/")) {
			byte[] b = uploads.get(name);
			File f = new File(images, name);
			if (b == null && f.isFile())
				b = Files.readAllBytes(f.toPath());
			if (b == null)
				send(x, 404, "text/plain;charset=UTF-8", "没有这张图片".getBytes(UTF_8));
			else
				send(x, 200, Objects.toString(URLConnection.guessContentTypeFromName(name), "image/jpeg"), b);
			return;
		}
		JSONObject r;
		try {
			JSONObject p = new JSONObject();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			read(x, p, files);
			r = path.startsWith("/weike-interface/user/") ? call(name, p, files) : no("没有这个接口：" + path);
		} catch (Exception e) {
			e.printStackTrace();
			r = no("参数错误");
		}
		send(x, 200, "application/json;charset=UTF-8", r.toString().getBytes(UTF_8));
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	// form fields into p; a multipart file goes into files, its file name into p
	private static void read(HttpExchange x, JSONObject p, Map<String, byte[]> files) throws Exception {
		byte[] body = x.getRequestBody().readAllBytes();
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher n = Pattern.compile(" name=\"([^\"]*)\"").matcher(part);
				Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
				if (h < 0 || !n.find())
					continue;
				byte[] v = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
				if (f.find() && f.start() < h) {
					files.put(n.group(1), v);
					p.put(n.group(1), f.group(1));
				} else
					p.put(n.group(1), new String(v, UTF_8));
			}
		} else
			for (String kv : (x.getRequestURI().getRawQuery() + "&" + new String(body, UTF_8)).split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
	}

	private JSONObject call(String name, JSONObject p, Map<String, byte[]> files) throws Exception {
		String uid = p.optString("user_id");
		JSONObject u = find("users", "id", uid), o;
		List<JSONObject> l;
		if (p.has("user_id") && u == null)
			return no("用户不存在");
		switch (name) {
		case "login":
			o = find("users", "loginname", p.optString("loginname"));
			if (o == null)
				return no("账号不存在");
			if (!o.optString("password").equals(p.optString("password")))
				return no("密码错误");
			return ok(arr(pick(o, "id", "merchant_id", "isadmin"))).put("Token", "token-" + o.optString("id"));
		case "saveUserLocation":
			u.put("lat", p.optString("lat")).put("lng", p.optString("lng"));
			return done("位置已保存");
		case "updatePassword":
			if (!u.optString("password").equals(p.optString("oldPwd")))
				return no("原密码错误");
			if (p.optString("newPwd").trim().isEmpty())
				return no("新密码不能为空");
			u.put("password", p.optString("newPwd"));
			return done("密码修改成功，请重新登录");
		case "getUserInfo":
			return ok(new JSONArray()).put("orderNumber", rows("orders", "user_id", uid).size())
					.put("memberNumber", rows("members", "user_id", uid).size())
					.put("teamNumber", rows("users", "leader", uid).size())
					.put("userInfo", arr(pick(u, "name", "staff_photo", "glory")));
		case "getNumberFirstPage":
			o = new JSONObject();
			unread(o, "order", rows("orderNotices", "user_id", uid), "create_time");
			unread(o, "notice", weike(uid, "1"), "begin_time");
			unread(o, "news", weike(uid, "2"), "begin_time");
			return ok(arr(o));
		case "getOrderDetailByUser":
			return ok(map(newest(rows("orderNotices", "user_id", uid), "create_time"),
					n -> pick(n, "id", "message", "create_time", "picture")));
		case "getOrderByMember2":
			o = find("orderNotices", "id", p.optString("orderDetail_id"));
			if (o == null || !o.optString("user_id").equals(uid))
				return no("订单不存在");
			return ok(arr(order(find("orders", "id", o.optString("order_id")))));
		case "updateOrderDetail":
		case "updateNotice":
			o = name.equals("updateNotice") ? find("notices", "id", p.optString("id"))
					: find("orderNotices", "id", p.optString("orderDetail_id"));
			if (o == null)
				return no("消息不存在");
			o.put("read", "1");
			return done("已读");
		case "getWeikeNoticeByUser":
		case "getWeikeNewsByUser":
			return ok(new JSONArray(weike(uid, name.contains("Notice") ? "1" : "2")));
		case "getWeikeDetai":
			o = find("weike", "id", p.optString("id"));
			if (o == null)
				return no("内容不存在");
			return ok(arr(new JSONObject().put("content", escape(o.optString("content")))));
		case "getAccounts1":
			return ok(arr(new JSONObject().put("account", money(cents(uid, false))).put("Sum", money(cents(uid, true)))));
		case "getAccountByUserId":
			return ok(map(onDay(rows("accounts", "user_id", uid), "create_time", day(p.optString("date"))),
					a -> pick(a, "create_time", "title", "account_value")));
		case "createUserWithdrawal":
			long v;
			try {
				v = Math.round(Double.parseDouble(p.optString("value")) * 100);
			} catch (NumberFormatException e) {
				v = 0;
			}
			if (v <= 0)
				return no("请输入正确的提现金额");
			if (v > cents(uid, false))
				return no("提现金额超过余额");
			if (p.optString("bankCard").trim().isEmpty() || p.optString("bank_user").trim().isEmpty())
				return no("请填写银行卡号和开户人");
			add("withdrawals", pick(p, "user_id", "bankName", "bankCard", "bank_user", "content").put("value", money(v))
					.put("create_time", now()).put("update_time", "").put("status", "0"));
			add("accounts", pick(p, "user_id").put("title", "提现申请").put("account_value", money(-v)).put("create_time", now()));
			return done("提现申请已提交，等待审核");
		case "getWithdrawalingsByUserId":
			return ok(map(newest(rows("withdrawals", "user_id", uid), "create_time"), this::withdrawal));
		case "getWithdrawalingsById":
			o = find("withdrawals", "id", p.optString("id"));
			if (o == null)
				return no("提现记录不存在");
			return ok(arr(withdrawal(o)));
		case "getMemberTrackLeader":
			// the user's tracks and the team's, by day: the given day and the 3 before it
			l = rows("tracks", null, null);
			l.removeIf(t -> !t.optString("user_id").equals(uid)
					&& !find("users", "id", t.optString("user_id")).optString("leader").equals(uid));
			o = new JSONObject();
			for (int i = 0; i < 4; i++) {
				LocalDate di = day(p.optString("datex")).minusDays(i);
				o.put(di.format(DateTimeFormatter.ofPattern("MM月dd日")), map(onDay(new ArrayList<JSONObject>(l), "create_time", di), this::track));
			}
			return ok(o);
		case "saveUserTrack":
			if (p.optString("content").trim().isEmpty())
				return no("内容不能为空");
			if (files.get("picture") == null)
				return no("请选择图片");
			String f = p.optString("picture"), file = "up" + (uploads.size() + 1) + (f.contains(".") ? f.substring(f.lastIndexOf('.')) : ".jpg");
			uploads.put(file, files.get("picture"));
			add("tracks", pick(p, "user_id", "content").put("picture", file).put("create_time", now()));
			return done("发布成功");
		case "getUserTrack":
			return ok(map(onDay(rows("tracks", "user_id", uid), "create_time", day(p.optString("datex"))), this::track));
		case "getOrderByDate":
			return ok(map(onDay(rows("orders", "user_id", uid), "create_time", day(p.optString("date"))), this::order));
		case "getMemberByLevel":
			o = new JSONObject();
			for (int i = 1; i <= 5; i++)
				o.put("level" + i, 0);
			for (JSONObject m : rows("members", "user_id", uid))
				o.put("level" + m.optString("level"), o.optInt("level" + m.optString("level")) + 1);
			return ok(arr(o));
		case "getMemberDetailByLevel":
			l = rows("members", "user_id", uid);
			l.removeIf(m -> !m.optString("level").equals(p.optString("level")));
			return ok(map(l, this::member));
		case "getOrderByMember":
			l = rows("orders", "user_id", uid);
			l.removeIf(m -> !m.optString("member_id").equals(p.optString("member_id")));
			return l.isEmpty() ? no("暂无订单") : ok(map(newest(l, "create_time"), this::order));
		case "getActiveByMemberId":
			l = rows("actives", "member_id", p.optString("member_id"));
			return l.isEmpty() ? no("暂无活动记录") : ok(map(newest(l, "update_time"),
					a -> new JSONObject(a.toString()).put("name", find("members", "id", a.optString("member_id")).optString("name"))));
		case "getMemberInfo":
			o = find("members", "id", p.optString("member_id"));
			if (o == null)
				return no("会员不存在");
			List<String> tags = new ArrayList<String>();
			for (JSONObject t : rows("tags", "user_id", uid))
				if (ids(t).contains(o.optString("id")))
					tags.add(t.optString("name"));
			return ok(arr(new JSONObject(o.toString()).put("tagName", String.join(",", tags))));
		case "getUserTags":
			return ok(map(rows("tags", "user_id", uid), t -> pick(t, "id", "name").put("number", String.valueOf(ids(t).size()))));
		case "getMemberByTag":
			o = tag(uid, p.optString("tag_id"));
			if (o == null)
				return no("标签不存在");
			JSONArray a = new JSONArray();
			for (String id : ids(o))
				a.put(member(find("members", "id", id)));
			return ok(a);
		case "createTag":
		case "updateTag":
			boolean create = name.equals("createTag");
			String ms = p.optString(create ? "TagMemberDetail" : "TagDetail"), tn = p.optString("name").trim();
			o = create ? new JSONObject() : tag(uid, p.optString("tag_id"));
			if (o == null)
				return no("标签不存在");
			if (tn.isEmpty())
				return no("标签名称不能为空");
			for (String id : ms.split(","))
				if (!id.isEmpty() && find("members", "id", id) == null)
					return no("会员不存在");
			o.put("user_id", uid).put("name", tn).put("members", ms);
			if (create)
				add("tags", o);
			return done(create ? "标签创建成功" : "标签已保存");
		case "deleteTag":
			o = tag(uid, p.optString("tag_id"));
			if (o == null)
				return no("标签不存在");
			JSONArray all = d.getJSONArray("tags");
			for (int i = 0; i < all.length(); i++)
				if (all.opt(i) == o)
					all.remove(i);
			return done("标签已删除");
		case "getUserTagMember":
			return ok(map(rows("members", "user_id", uid), this::member));
		case "getMembersByUser":
			l = rows("friends", "user_id", uid);
			l.removeIf(fr -> !fr.optString("type").equals("0"));
			return ok(map(l, fr -> member(find("members", "id", fr.optString("member_id")))));
		case "getFriendsByUserId":
			return ok(map(rows("friends", "user_id", uid), fr -> pick(find("members", "id", fr.optString("member_id")), "name", "icon")
					.put("id", fr.optString("id")).put("friend_id", fr.optString("member_id")).put("type", fr.optString("type"))));
		case "getMembersByPhone":
			String phone = p.optString("phone").trim();
			if (phone.isEmpty())
				return no("请输入手机号");
			l = rows("members", null, null);
			l.removeIf(m -> !m.optString("phone").contains(phone));
			if (l.isEmpty())
				return no("没有找到这个手机号的会员");
			return ok(map(l, m -> {
				JSONObject fr = friend(uid, m.optString("id"));
				return pick(m, "id", "name", "icon", "phone").put("type", fr == null ? "3" : fr.optString("type"));
			}));
		case "checkUserMember":
			o = find("members", "id", p.optString("member_id"));
			if (o == null || !o.optString("merchant_id").equals(p.optString("merchant_id")) || !o.optString("formal").equals("1"))
				return no("该用户不是本店的正式会员");
			return done("是本店的正式会员");
		case "updateFriendsByPhone":
			if (find("members", "id", p.optString("member_id")) == null)
				return no("会员不存在");
			o = friend(uid, p.optString("member_id"));
			if (o != null && o.optString("type").equals("0"))
				return no("已经是好友了");
			if (o == null)
				add("friends", pick(p, "user_id", "member_id").put("type", "1"));
			else
				o.put("type", "1");
			return done("好友申请已发送");
		case "getTeamUser":
			return ok(map(rows("users", "leader", uid), w -> pick(w, "name", "staff_photo").put("user_id", w.optString("id"))));
		default:
			return no("没有这个接口：" + name);
		}
	}

	private static JSONObject res(int code, String msg, Object data) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("ResultCode", code);
		m.put("ResultMessage", msg);
		m.put("aaData", data);
		return new JSONObject(m);
	}

	private static JSONObject ok(Object data) {
		return res(100, "成功", data);
	}

	private static JSONObject done(String msg) {
		return res(100, msg, new JSONArray());
	}

	private static JSONObject no(String msg) {
		return res(101, msg, new JSONArray());
	}

	private static JSONArray arr(JSONObject o) {
		return new JSONArray().put(o);
	}

	private interface Row {
		JSONObject of(JSONObject o) throws Exception;
	}

	private static JSONArray map(List<JSONObject> l, Row f) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : l)
			a.put(f.of(o));
		return a;
	}

	private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : keys)
			r.put(k, o.optString(k));
		return r;
	}

	// rows of a table whose key has that value (all rows when key is null)
	private List<JSONObject> rows(String table, String key, String value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = d.optJSONArray(table);
		for (int i = 0; i < a.length(); i++)
			if (key == null || a.optJSONObject(i).optString(key).equals(value))
				l.add(a.optJSONObject(i));
		return l;
	}

	private JSONObject find(String table, String key, String value) {
		List<JSONObject> l = rows(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	private void add(String table, JSONObject o) throws JSONException {
		int id = 0;
		for (JSONObject r : rows(table, null, null))
			id = Math.max(id, Integer.parseInt(r.optString("id")));
		d.getJSONArray(table).put(o.put("id", String.valueOf(id + 1)));
	}

	private static List<JSONObject> newest(List<JSONObject> l, String key) {
		l.sort(Comparator.comparingLong((JSONObject o) -> Long.parseLong(o.optString(key))).reversed());
		return l;
	}

	private static LocalDate day(String seconds) {
		return Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(Z).toLocalDate();
	}

	private static List<JSONObject> onDay(List<JSONObject> l, String key, LocalDate day) {
		l.removeIf(o -> !day(o.optString(key)).equals(day));
		return newest(l, key);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static String money(long cents) {
		return String.format(Locale.ROOT, "%.2f", cents / 100.0);
	}

	// the balance (all account lines) or the total earned (the positive ones), in cents
	private long cents(String uid, boolean earned) {
		long s = 0;
		for (JSONObject o : rows("accounts", "user_id", uid)) {
			long v = Math.round(Double.parseDouble(o.optString("account_value")) * 100);
			if (!earned || v > 0)
				s += v;
		}
		return s;
	}

	// the user's notices (type 1) or news (type 2), newest first
	private List<JSONObject> weike(String uid, String type) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject n : rows("notices", "user_id", uid)) {
			JSONObject w = find("weike", "id", n.optString("weike_id"));
			if (w.optString("type").equals(type))
				l.add(pick(w, "subtitle", "name", "picture", "begin_time").put("id", n.optString("id"))
						.put("weike_id", w.optString("id")).put("read", n.optString("read")));
		}
		return newest(l, "begin_time");
	}

	// <key>Number: the unread ones; <key>NumberTime: the newest of them, "0" when none
	private static void unread(JSONObject r, String key, List<JSONObject> l, String time) throws JSONException {
		l.removeIf(o -> !o.optString("read").equals("0"));
		r.put(key + "Number", String.valueOf(l.size())).put(key + "NumberTime", l.isEmpty() ? "0" : newest(l, time).get(0).optString(time));
	}

	private JSONObject order(JSONObject o) throws JSONException {
		String total = money(Math.round(Double.parseDouble(o.optString("commodity_price")) * 100) * Integer.parseInt(o.optString("number")));
		return pick(o, "id", "member_id", "create_time", "commodity_id", "picture", "commodityName", "commodity_price", "number")
				.put("price", total).put("total_price", total).put("name", find("members", "id", o.optString("member_id")).optString("name"));
	}

	private JSONObject track(JSONObject t) throws JSONException {
		JSONObject w = find("users", "id", t.optString("user_id"));
		return pick(t, "id", "user_id", "picture", "content", "create_time").put("name", w.optString("name")).put("staff_photo", w.optString("staff_photo"));
	}

	private JSONObject withdrawal(JSONObject o) throws JSONException {
		return new JSONObject(o.toString()).put("userName", find("users", "id", o.optString("user_id")).optString("name"));
	}

	private JSONObject member(JSONObject m) throws JSONException {
		return pick(m, "id", "name", "icon").put("member_id", m.optString("id"));
	}

	private JSONObject tag(String uid, String id) {
		JSONObject t = find("tags", "id", id);
		return t != null && t.optString("user_id").equals(uid) ? t : null;
	}

	private static List<String> ids(JSONObject tag) {
		List<String> l = new ArrayList<String>(Arrays.asList(tag.optString("members").split(",")));
		l.remove("");
		return l;
	}

	private JSONObject friend(String uid, String memberId) {
		for (JSONObject f : rows("friends", "user_id", uid))
			if (f.optString("member_id").equals(memberId))
				return f;
		return null;
	}

	// JavaScript escape(), the form the app unescapes
	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			b.append(c < 128 && (Character.isLetterOrDigit(c) || "@*_+-./".indexOf(c) >= 0) ? String.valueOf(c)
					: String.format(c < 256 ? "%%%02X" : "%%u%04X", (int) c));
		return b.toString();
	}
}
