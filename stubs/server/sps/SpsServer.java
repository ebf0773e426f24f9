// Replacement for the app's own server (not available here) and for the SMS gateway it posts to
// (106.ihuyi.cn, a sign-in service): a small HTTP server on 127.0.0.1 port 80 that keeps users,
// venues (from venues.tsv), activities, clubs, shares and their pictures, comments, likes, joins,
// follows, favourites, private messages and coaches in memory and answers every request of the app
// from them. Replies are JSON arrays with non-ASCII text as \\uXXXX escapes. SMS messages are
// printed and written to target/sms.log. Run it alone with: java stubs/server/sps/SpsServer.java
package sps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SpsServer {
	static final String[] SPORTS = { "羽毛球", "乒乓球", "网球", "足球", "篮球", "排球", "跑步", "骑行", "游泳", "台球" };
	static final Path DIR = Paths.get("stubs/server");
	static final int PAGE = 10;

	static class Comment {
		String user, content, time;
	}

	static class User {
		String id, nick, phone, openid, icon;
		Set<String> follows = new LinkedHashSet<>();
	}

	static class Venue {
		String id, nm, ad, te, open;
		double xx, yy;
		int tp;
		Set<String> likes = new LinkedHashSet<>(), favs = new LinkedHashSet<>();
		List<Comment> comments = new ArrayList<>();
	}

	static class Activity {
		String id, host, place, time, memo, num, fee, crtime;
		int type;
		long placeId;
		double x, y;
		Set<String> likes = new LinkedHashSet<>(), joins = new LinkedHashSet<>();
		List<Comment> comments = new ArrayList<>();
	}

	static class Club {
		String id, host, name, memo, place;
		int type;
		Set<String> joins = new LinkedHashSet<>(), follows = new LinkedHashSet<>();
	}

	static class Share {
		String id, user, time, memo;
		TreeMap<Integer, String> images = new TreeMap<>();
		Set<String> likes = new LinkedHashSet<>(), favs = new LinkedHashSet<>();
		List<Comment> comments = new ArrayList<>();
	}

	static class Message {
		String from, to, content, time;
	}

	static final Map<String, User> users = new LinkedHashMap<>();
	static final Map<String, Venue> venues = new LinkedHashMap<>();
	static final Map<String, Activity> activities = new LinkedHashMap<>();
	static final Map<String, Club> clubs = new LinkedHashMap<>();
	static final Map<String, Share> shares = new LinkedHashMap<>();
	static final List<Message> messages = new ArrayList<>();
	public static final List<Map<String, String>> coaches = new ArrayList<>();
	static final Map<String, byte[]> images = new HashMap<>();
	public static final List<String> sms = new ArrayList<>();
	public static String update;
	static byte[] placeholder;
	static int nextId = 100;
	static HttpServer server;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("SpsServer listening on 127.0.0.1:80");
	}

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		for (String line : Files.readAllLines(DIR.resolve("venues.tsv"))) {
			String[] f = line.split("\t");
			if (line.startsWith("#") || f.length < 8)
				continue;
			Venue v = new Venue();
			v.id = f[0];
			v.nm = f[1];
			v.xx = Double.parseDouble(f[2]);
			v.yy = Double.parseDouble(f[3]);
			v.ad = f[4];
			v.tp = Integer.parseInt(f[5]);
			v.te = f[6];
			v.open = f[7];
			venues.put(v.id, v);
		}
		update = new String(Files.readAllBytes(DIR.resolve("update.xml")), StandardCharsets.UTF_8);
		placeholder = Files.readAllBytes(DIR.resolve("head.png"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", SpsServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = parse(ex.getRequestURI().getRawQuery(), false);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> form = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			if (type != null && type.startsWith("multipart/"))
				multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), form, files);
			else
				form = parse(new String(body, StandardCharsets.UTF_8), true);
			Object reply = reply(path, q, form, files);
			byte[] out;
			String contentType = "application/json";
			if (reply instanceof byte[]) {
				out = (byte[]) reply;
				contentType = path.endsWith(".xml") ? "text/xml; charset=utf-8" : "application/octet-stream";
			} else if (reply != null) {
				out = json(reply).getBytes(StandardCharsets.US_ASCII);
			} else {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	static Object reply(String path, Map<String, String> q, Map<String, String> form, Map<String, byte[]> files) throws IOException {
		switch (path) {
		case "/update.xml":
			return update.getBytes(StandardCharsets.UTF_8);
		case "/pritevex.apk":
			return Files.readAllBytes(DIR.resolve("pritevex.apk"));
		case "/list_image.php":
			return images.get(q.get("image_id"));
		case "/webservice/sms.php":
			return sendSms(form);
		case "/yh_login.php":
			return login(form);
		case "/list_fresh.php": {
			int received = 0;
			for (Message m : messages)
				received += m.to.equals(q.get("user_id")) ? 1 : 0;
			return list(obj("activity_count", activities.size(), "share_count", shares.size(), "sixin_count", received));
		}
		case "/list_place.php":
			return places(q.get("place_id"));
		case "/list_activity.php":
			return activityList(q, form);
		case "/list_share.php":
			return shareList(q.containsKey("page") ? Integer.parseInt(q.get("page")) : 0);
		case "/list_club.php":
			return clubs(form.get("club_id"));
		case "/list_user.php":
			return userList();
		case "/list_shoucang.php":
			return favourites(q.get("sc_type"), q.get("user_id"));
		case "/list_sixin.php":
			return privateMessages("true".equals(q.get("recv")), q.get("user_id"));
		case "/add_activity.php":
			return addActivity(form);
		case "/add_club.php":
			return addClub(form);
		case "/add_teacher.php": {
			Map<String, String> coach = new LinkedHashMap<>(form);
			coach.put("id", "" + nextId++);
			coaches.add(coach);
			return list(obj("id", coach.get("id")));
		}
		case "/add_share.php":
			return q.containsKey("del") ? list(obj("id", shares.remove(q.get("del")) == null ? null : q.get("del"))) : addShare(form);
		case "/add_photo.php":
			return addPhoto(form.get("share_id"), form.get("image_id"), files.get("PostImage"));
		case "/add_dianzan.php":
			return mark(q.get("user_id"), q.get("target_id"), Integer.parseInt(q.get("type")), "1".equals(q.get("add")));
		case "/add_liuyan.php":
			return comment(q.get("user_id"), q.get("target_id"), Integer.parseInt(q.get("type")), q.get("content"));
		}
		if (path.startsWith("/sps_img/")) {
			byte[] img = images.get(path.substring(9));
			return img != null ? img : placeholder;
		}
		return null;
	}

	// ---------------------------------------------------------------- users and sign-in

	static Object sendSms(Map<String, String> form) throws IOException {
		// The real gateway delivers a text message to the phone; this stub only records the line
		// in sms, on standard output and in target/sms.log, and answers code 2 whatever the number
		// or content.
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " SMS to " + form.get("mobile") + ": " + form.get("content");
		sms.add(line);
		System.out.println(line);
		Files.createDirectories(Paths.get("target"));
		try (OutputStream log = new FileOutputStream("target/sms.log", true)) {
			log.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return list(obj("code", 2, "msg", "提交成功", "smsid", sms.size()));
	}

	static Object login(Map<String, String> form) {
		boolean qq = "1".equals(form.get("reg_type"));
		String key = qq ? form.get("openIDString") : form.get("phone");
		User user = null;
		for (User u : users.values())
			if (key != null && key.equals(qq ? u.openid : u.phone))
				user = u;
		if (user == null) {
			user = new User();
			user.id = "" + nextId++;
			user.icon = "u" + user.id + ".png";
			if (qq)
				user.openid = key;
			else
				user.phone = key;
			users.put(user.id, user);
		}
		user.nick = form.get("nickname");
		return list(obj("id", user.id));
	}

	static String nick(String userId) {
		User u = users.get(userId);
		return u == null ? "" : u.nick;
	}

	static String icon(String userId) {
		User u = users.get(userId);
		return u == null ? "unknown.png" : u.icon;
	}

	static Object userList() {
		List<Object> out = new ArrayList<>();
		for (User u : users.values()) {
			int fans = 0;
			for (User o : users.values())
				fans += o.follows.contains(u.id) ? 1 : 0;
			Map<String, Object> e = obj("id", u.id, "nick", u.nick, "guanzhu", u.follows.size(), "fengsi", fans, "head", u.icon);
			if (u.phone != null)
				e.put("tele", u.phone);
			out.add(e);
		}
		return out;
	}

	// ---------------------------------------------------------------- venues

	static Object places(String placeId) {
		List<Object> out = new ArrayList<>();
		if (placeId == null) {
			for (Venue v : venues.values())
				out.add(placeElement(v));
			return out;
		}
		Venue v = venues.get(placeId);
		if (v == null)
			return out;
		List<Object> acts = new ArrayList<>();
		for (Activity a : activities.values())
			if (String.valueOf(a.placeId).equals(v.id))
				acts.add(activityElement(a));
		return list(obj("id", v.id, "name", v.nm, "addr", v.ad, "tele", v.te, "open_time", v.open, "typeid", v.tp,
				"dianzan_detail", ids(v.likes), "shoucang_detail", ids(v.favs), "activity_detail", acts,
				"liuyan_detail", comments(v.comments, true)));
	}

	static Map<String, Object> placeElement(Venue v) {
		return obj("id", Long.parseLong(v.id), "nm", v.nm, "xx", v.xx, "yy", v.yy, "ad", v.ad, "tp", v.tp, "te", v.te);
	}

	// ---------------------------------------------------------------- activities

	static Object addActivity(Map<String, String> f) {
		Activity a = new Activity();
		a.id = "" + nextId++;
		a.host = f.get("host_id");
		a.type = Integer.parseInt(f.get("sps_type"));
		a.place = f.get("sps_place");
		a.placeId = Long.parseLong(f.get("sps_place_id"));
		a.time = f.get("sps_time_beg");
		a.memo = f.get("sps_memo");
		a.num = f.get("sps_num");
		a.fee = f.get("sps_fee");
		a.x = Double.parseDouble(f.get("x_coord"));
		a.y = Double.parseDouble(f.get("y_coord"));
		a.crtime = now();
		activities.put(a.id, a);
		return list(obj("id", a.id));
	}

	static Object activityList(Map<String, String> q, Map<String, String> form) {
		List<Object> out = new ArrayList<>();
		if (q.containsKey("activity_id")) {
			Activity a = activities.get(q.get("activity_id"));
			return a == null ? out : list(activityDetail(a));
		}
		String userId = form.get("user_id");
		if (!q.containsKey("sort_type") && userId != null) {
			for (Activity a : activities.values())
				if (a.host.equals(userId) || a.joins.contains(userId))
					out.add(activityElement(a));
			return out;
		}
		int sport = q.containsKey("sport_type") ? Integer.parseInt(q.get("sport_type")) : 0;
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 0;
		List<Activity> found = new ArrayList<>();
		for (Activity a : activities.values())
			if (sport == 0 || a.type == sport)
				found.add(a);
		if ("1".equals(q.get("sort_type")) && form.containsKey("xx")) {
			double xx = Double.parseDouble(form.get("xx")), yy = Double.parseDouble(form.get("yy"));
			found.sort(Comparator.comparingDouble(a -> distance(a, xx, yy)));
		} else {
			found.sort(Comparator.comparing((Activity a) -> a.time).thenComparing(a -> Long.parseLong(a.id)).reversed());
		}
		for (int i = page * PAGE; i < found.size() && i < (page + 1) * PAGE; i++)
			out.add(activityElement(found.get(i)));
		return out;
	}

	// An activity is where its venue is, or at the point picked on the map; without either, last.
	static double distance(Activity a, double xx, double yy) {
		Venue v = venues.get(String.valueOf(a.placeId));
		if (v != null)
			return Math.hypot(v.xx - xx, v.yy - yy);
		return a.x == 0 ? Double.MAX_VALUE : Math.hypot(a.x - xx, a.y - yy);
	}

	static Map<String, Object> activityElement(Activity a) {
		return obj("id", a.id, "time_beg", a.time, "place", a.place, "nick", nick(a.host), "fee", a.fee, "num", a.num,
				"canyu", a.joins.size(), "dianzan", a.likes.size(), "liuyan", a.comments.size(), "ty_id", a.type,
				"pl_id", a.placeId, "crtime", a.crtime);
	}

	static Map<String, Object> activityDetail(Activity a) {
		Map<String, Object> e = activityElement(a);
		List<Object> joined = new ArrayList<>();
		for (String id : a.joins)
			joined.add(obj("id", id, "nick", nick(id), "icon", icon(id)));
		User host = users.get(a.host);
		e.putAll(obj("user_id", a.host, "tele", host == null ? null : host.phone, "memo", a.memo,
				"type", a.type >= 1 && a.type <= 10 ? SPORTS[a.type - 1] : "", "dianzan_detail", ids(a.likes),
				"place_id", a.placeId, "x_coord", a.x == 0 ? null : a.x, "y_coord", a.y == 0 ? null : a.y,
				"canyu_detail", joined, "liuyan_detail", comments(a.comments, true)));
		return e;
	}

	// ---------------------------------------------------------------- clubs

	static Object addClub(Map<String, String> f) {
		Club c = new Club();
		c.id = "" + nextId++;
		c.host = f.get("host_id");
		c.name = f.get("club_name");
		c.type = Integer.parseInt(f.get("sps_type"));
		c.place = f.get("sps_place");
		c.memo = f.get("club_memo");
		clubs.put(c.id, c);
		return list(obj("id", c.id));
	}

	static Object clubs(String clubId) {
		List<Object> out = new ArrayList<>();
		Club detail = clubId == null ? null : clubs.get(clubId);
		for (Club c : clubs.values()) {
			if (detail != null && c != detail)
				continue;
			List<Object> acts = new ArrayList<>();
			for (Activity a : activities.values())
				if (a.host.equals(c.host) && a.type == c.type)
					acts.add(activityElement(a));
			Map<String, Object> e = obj("id", c.id, "name", c.name, "memo", c.memo, "nick", nick(c.host), "type", c.type,
					"canyu", c.joins.size(), "dianzan", 0, "liuyan", 0);
			if (detail == null) {
				e.putAll(obj("guanzhu", c.follows.size(), "act_num", acts.size()));
			} else {
				e.putAll(obj("guanzhu_detail", ids(c.follows), "canyu_detail", ids(c.joins), "activity_detail", acts));
			}
			out.add(e);
		}
		return out;
	}

	// ---------------------------------------------------------------- shares

	static Object addShare(Map<String, String> f) {
		Share s = new Share();
		s.id = "" + nextId++;
		s.user = f.get("user_id");
		s.time = f.get("share_time") + ":00";
		s.memo = f.get("share_memo");
		shares.put(s.id, s);
		return list(obj("share_id", s.id));
	}

	static Object addPhoto(String id, String imageId, byte[] data) {
		if (data == null)
			return list();
		String name;
		if ("100".equals(imageId)) {
			User u = users.get(id);
			if (u == null)
				return list();
			name = "u" + id + "_" + nextId++ + ".jpg";
			u.icon = name;
		} else {
			Share s = shares.get(id);
			if (s == null)
				return list();
			name = id + "_" + imageId + ".jpg";
			s.images.put(Integer.parseInt(imageId), name);
		}
		images.put(name, data);
		return list(obj("name", name));
	}

	static Object shareList(int page) {
		List<Share> all = new ArrayList<>(shares.values());
		all.sort(Comparator.comparing((Share s) -> s.time).thenComparing(s -> Long.parseLong(s.id)).reversed());
		List<Object> out = new ArrayList<>();
		for (int i = page * PAGE; i < all.size() && i < (page + 1) * PAGE; i++) {
			Share s = all.get(i);
			List<Object> likes = new ArrayList<>(), favs = new ArrayList<>();
			for (String id : s.likes)
				likes.add(nick(id));
			for (String id : s.favs)
				favs.add(nick(id));
			out.add(obj("id", s.id, "time", s.time, "nick", nick(s.user), "usrID", s.user, "memo", s.memo, "icon", icon(s.user),
					"img_list", new ArrayList<>(s.images.values()), "dianzan_detail", likes, "shoucang_detail", favs,
					"liuyan_detail", comments(s.comments, false)));
		}
		return out;
	}

	// ---------------------------------------------------------------- favourites and messages

	static Object favourites(String kind, String userId) {
		List<Object> out = new ArrayList<>();
		if ("place".equals(kind)) {
			for (Venue v : venues.values())
				if (v.favs.contains(userId))
					out.add(placeElement(v));
		} else {
			for (Share s : shares.values())
				if (s.favs.contains(userId))
					out.add(obj("id", s.id, "time", s.time, "nick", nick(s.user), "usrID", s.user, "memo", s.memo,
							"img_name", s.images.isEmpty() ? "" : s.images.firstEntry().getValue()));
		}
		return out;
	}

	static Object privateMessages(boolean received, String userId) {
		List<Object> out = new ArrayList<>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			if ((received ? m.to : m.from).equals(userId)) {
				String other = received ? m.from : m.to;
				out.add(obj("nick", nick(other), "content", m.content, "time", m.time, "img", icon(other)));
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- likes, joins, follows, favourites, comments

	static Object mark(String userId, String target, int type, boolean add) {
		Set<String> set = null;
		switch (type) {
		case 1:
			set = users.containsKey(userId) && users.containsKey(target) ? users.get(userId).follows : null;
			break;
		case 2:
		case 6:
			Club c = clubs.get(target);
			set = c == null ? null : type == 2 ? c.follows : c.joins;
			break;
		case 4:
		case 7:
			Activity a = activities.get(target);
			set = a == null ? null : type == 4 ? a.likes : a.joins;
			break;
		case 5:
		case 11:
			Share s = shares.get(target);
			set = s == null ? null : type == 5 ? s.likes : s.favs;
			break;
		case 8:
		case 10:
			Venue v = venues.get(target);
			set = v == null ? null : type == 8 ? v.likes : v.favs;
			break;
		}
		if (set == null || userId == null || !users.containsKey(userId))
			return list();
		if (add)
			set.add(type == 1 ? target : userId);
		else
			set.remove(type == 1 ? target : userId);
		return list(obj("count", set.size()));
	}

	static Object comment(String userId, String target, int type, String content) {
		if (!users.containsKey(userId))
			return list();
		Comment c = new Comment();
		c.user = userId;
		c.content = content;
		c.time = now();
		List<Comment> to = null;
		if (type == 1 && activities.containsKey(target))
			to = activities.get(target).comments;
		else if (type == 2 && venues.containsKey(target))
			to = venues.get(target).comments;
		else if (type == 3 && shares.containsKey(target))
			to = shares.get(target).comments;
		else if (type == 5 && users.containsKey(target)) {
			Message m = new Message();
			m.from = userId;
			m.to = target;
			m.content = content;
			m.time = c.time;
			messages.add(m);
			return list(obj("count", messages.size()));
		}
		if (to == null)
			return list();
		to.add(c);
		return list(obj("count", to.size()));
	}

	static List<Object> comments(List<Comment> list, boolean withIcon) {
		List<Object> out = new ArrayList<>();
		for (Comment c : list) {
			Map<String, Object> e = obj("nick", nick(c.user), "content", c.content, "time", c.time);
			if (withIcon)
				e.put("img", icon(c.user));
			out.add(e);
		}
		return out;
	}

	static List<Object> ids(Collection<String> ids) {
		List<Object> out = new ArrayList<>();
		for (String id : ids)
			out.add(obj("id", id));
		return out;
	}

	// ---------------------------------------------------------------- wire formats

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static List<Object> list(Object... items) {
		List<Object> out = new ArrayList<>();
		for (Object o : items)
			out.add(o);
		return out;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// Values the app posts with use_utf8 were URL-encoded once before the form encoding, so form
	// values are decoded a second time; text that is not such an encoding stays as it is.
	static Map<String, String> parse(String s, boolean twice) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty())
			return m;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			m.put(decode(k), twice ? decode(v) : v);
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2;
			int next = indexOf(body, sep, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			int n = head.indexOf("name=\"") + 6;
			String name = head.substring(n, head.indexOf('"', n));
			if (head.contains("filename="))
				files.put(name, data);
			else
				form.put(name, new String(data, StandardCharsets.UTF_8));
			at = next;
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (sb.charAt(sb.length() - 1) != '{')
					sb.append(',');
				write(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			for (Object e : (Collection<?>) o) {
				if (sb.charAt(sb.length() - 1) != '[')
					sb.append(',');
				write(sb, e);
			}
			sb.append(']');
		} else if (o instanceof String) {
			sb.append('"');
			for (char c : ((String) o).toCharArray()) {
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20 || c > 0x7e)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
			sb.append('"');
		} else {
			sb.append(o);
		}
	}
}
