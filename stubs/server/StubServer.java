/*
 * Stand-in for the app's two servers, for runs and tests: the news site (4g.news-portal.example,
 * static JSON pages under /pub/) and the account server (ams.news-portal.example, endpoints under
 * /ams/). One HttpServer answers both host names (stubs/hosts maps them to this machine).
 *
 * Static pages: GET /pub/<path> serves <stub.data>/pub/<path> (a path ending in "/" serves its
 * index.html); stub.data defaults to stubs/server/data. The account endpoints keep users, reading
 * records, comments and check-ins in memory (reset() brings back the start state) and check the
 * FKEY of each request: lower-hex MD5 of (<param name> + yyyyMMdd of the server's date + ",fh,").
 * Area names come from the app's own area table (<stub.areas>, default src/main/assets/area.csv,
 * lines "code,name,pcode").
 *
 * Run: java stubs/server/StubServer.java [host] [port]   (defaults 127.0.0.1 80)
 * Tests: StubServer s = StubServer.start(host, port); ... s.reset(); ... s.stop();
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	/** Points a user gets for one check-in. */
	static final int SIGN_POINTS = 5;

	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir = new File(System.getProperty("stub.data", "stubs/server/data"));
	private final File areaFile = new File(System.getProperty("stub.areas", "src/main/assets/area.csv"));
	private final Map<String, String> areaNames = new HashMap<String, String>();

	// in-memory state (reset() clears it)
	private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>(); // by USER_ID
	private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>(); // newest first
	private final Map<String, List<Map<String, Object>>> comments = new HashMap<String, List<Map<String, Object>>>(); // by DOC_ID, newest first
	private final Map<String, TreeSet<String>> signs = new HashMap<String, TreeSet<String>>(); // USER_ID -> yyyy-MM-dd
	private int release;
	private int nextId;
	private volatile boolean down;

	public static void main(String[] args) throws IOException {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		start(host, port);
		System.out.println("stub server on " + host + ":" + port);
	}

	public static StubServer start(String host, int port) throws IOException {
		return new StubServer(host, port);
	}

	private StubServer(String host, int port) throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				} finally {
					ex.close();
				}
			}
		});
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Back to the start state: no users, records or check-ins, two comments on video 60000; release 1. */
	public synchronized void reset() {
		users.clear();
		records.clear();
		comments.clear();
		signs.clear();
		release = 1;
		nextId = 1;
		commentsOf("60000").add(obj("USER_NAME", "李明", "LOCAITONNAME", "包头市", "SELOCATIONNAME", "昆都仑区",
				"POST_TIME", "2017-06-13 10:05:00", "COM_CONTENT", "讲得很透彻，受益匪浅。", "APPCOMMENT_ID", "c2"));
		commentsOf("60000").add(obj("USER_NAME", "王芳", "LOCAITONNAME", "呼和浩特市", "SELOCATIONNAME", "",
				"POST_TIME", "2017-06-12 20:31:00", "COM_CONTENT", "支持，希望多出这样的课程。", "APPCOMMENT_ID", "c1"));
		down = false;
	}

	/** While down, every request is answered 503 (a network failure for the app); reset() ends it. */
	public void setDown(boolean down) {
		this.down = down;
	}

	/** The release number that appversion/getAbandonVersionCode reports. */
	public synchronized void setRelease(int release) {
		this.release = release;
	}

	/** Records a check-in of a user on a past day (yyyy-MM-dd), which the app cannot make. */
	public synchronized void addSign(String userId, String day) {
		signsOf(userId).add(day);
	}

	// ---- dispatch

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (down) {
			send(ex, 503, "text/plain; charset=UTF-8", "down".getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/pub/") && "GET".equals(ex.getRequestMethod())) {
			servePage(ex, path.substring(1));
		} else if (path.startsWith("/ams/")) {
			Map<String, String> p = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			parseBody(ex, p);
			Map<String, Object> answer;
			synchronized (this) {
				answer = account(path.substring("/ams/".length()), p);
			}
			if (answer == null) {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", json(answer).getBytes(StandardCharsets.UTF_8));
			}
		} else {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void servePage(HttpExchange ex, String rel) throws IOException {
		if (rel.endsWith("/")) {
			rel += "index.html";
		}
		File f = new File(dataDir, rel);
		if (rel.contains("..") || !f.isFile()) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = readAll(new FileInputStream(f));
		String type;
		if (rel.endsWith(".png")) {
			type = "image/png";
		} else if (new String(body, 0, Math.min(body.length, 16), StandardCharsets.UTF_8).trim().startsWith("<")) {
			type = "text/html; charset=UTF-8"; // the article pages shown in WebViews
		} else {
			type = "application/json; charset=UTF-8"; // list pages are JSON even when named .html
		}
		send(ex, 200, type, body);
	}

	/** Answers one account endpoint, or null for an unknown one. */
	private Map<String, Object> account(String endpoint, Map<String, String> p) {
		if ("appuser/login".equals(endpoint)) {
			/* login {PHONE, PASSWD(md5), FKEY(PHONE)}:
			 * 00 bad FKEY; 01 {pd:{NAME, USER_ID}}; 02 unknown phone or wrong password. */
			if (!fkeyOk(p, "PHONE")) return result("00");
			Map<String, String> u = userByPhone(p.get("PHONE"));
			if (u == null || !u.get("PASSWD").equals(p.get("PASSWD"))) return result("02");
			Map<String, Object> r = result("01");
			r.put("pd", obj("NAME", u.get("NAME"), "USER_ID", u.get("USER_ID")));
			return r;
		}
		if ("appuser/regist".equals(endpoint)) {
			/* regist {PHONE, PASSWD, NAME, ROLE_ID, LOCATION, LOCATION_SECOND, FKEY(PHONE)}:
			 * 00 bad FKEY; 01 {pd:{NAME, USER_ID}}; 02 phone in use; 03 no phone or password. */
			if (!fkeyOk(p, "PHONE")) return result("00");
			if (empty(p.get("PHONE")) || empty(p.get("PASSWD"))) return result("03");
			if (userByPhone(p.get("PHONE")) != null) return result("02");
			Map<String, String> u = new HashMap<String, String>();
			u.put("USER_ID", String.valueOf(1000 + nextId++));
			u.put("SEX", "0");
			u.put("BIRTHDAY", "");
			u.put("EMAIL", "");
			u.put("SECRETQ", "");
			u.put("SECRETA", "");
			for (String k : new String[] { "PHONE", "PASSWD", "NAME", "ROLE_ID", "LOCATION", "LOCATION_SECOND" }) {
				u.put(k, str(p.get(k)));
			}
			users.put(u.get("USER_ID"), u);
			Map<String, Object> r = result("01");
			r.put("pd", obj("NAME", u.get("NAME"), "USER_ID", u.get("USER_ID")));
			return r;
		}
		if ("appuser/resetPassword".equals(endpoint)) {
			/* resetPassword {PHONE, oldPWD, newPWD, FKEY(PHONE)}:
			 * 00 bad FKEY; 01 changed; 02 unknown phone or wrong old password. */
			if (!fkeyOk(p, "PHONE")) return result("00");
			Map<String, String> u = userByPhone(p.get("PHONE"));
			if (u == null || !u.get("PASSWD").equals(p.get("oldPWD"))) return result("02");
			u.put("PASSWD", str(p.get("newPWD")));
			return result("01");
		}
		if ("appuser/requestSecret".equals(endpoint)) {
			/* requestSecret {PHONE, FKEY(PHONE)}:
			 * 00 bad FKEY; 01 {pd:{SECRET_QUESTION:"401".."405"}}; 02 unknown phone; 06 no question set. */
			if (!fkeyOk(p, "PHONE")) return result("00");
			Map<String, String> u = userByPhone(p.get("PHONE"));
			if (u == null) return result("02");
			if (empty(u.get("SECRETQ"))) return result("06");
			Map<String, Object> r = result("01");
			r.put("pd", obj("SECRET_QUESTION", u.get("SECRETQ")));
			return r;
		}
		if ("appuser/verificationSecret".equals(endpoint)) {
			/* verificationSecret {PHONE, SECRETQ, SECRETA, FKEY(PHONE)}:
			 * 00 bad FKEY; 01 right answer; 02 unknown phone or no question set; 04 wrong question or answer. */
			if (!fkeyOk(p, "PHONE")) return result("00");
			Map<String, String> u = userByPhone(p.get("PHONE"));
			if (u == null || empty(u.get("SECRETQ"))) return result("02");
			if (!u.get("SECRETQ").equals(p.get("SECRETQ")) || !u.get("SECRETA").equals(p.get("SECRETA"))) {
				return result("04");
			}
			return result("01");
		}
		if ("appuser/updatePwd".equals(endpoint)) {
			/* updatePwd {PHONE, newPWD, FKEY(PHONE)}: 00 bad FKEY; 01 changed; 02 no such user. */
			if (!fkeyOk(p, "PHONE")) return result("00");
			Map<String, String> u = userByPhone(p.get("PHONE"));
			if (u == null) return result("02");
			u.put("PASSWD", str(p.get("newPWD")));
			return result("01");
		}
		if ("appuser/changeSecret".equals(endpoint)) {
			/* changeSecret {PHONE, PWD (the app sends ""), SECRETQ, SECRETA, FKEY(PHONE)}:
			 * 00 bad FKEY; 01 set; 02 no such user. */
			if (!fkeyOk(p, "PHONE")) return result("00");
			Map<String, String> u = userByPhone(p.get("PHONE"));
			if (u == null) return result("02");
			u.put("SECRETQ", str(p.get("SECRETQ")));
			u.put("SECRETA", str(p.get("SECRETA")));
			return result("01");
		}
		if ("appuser/getUserInfo".equals(endpoint)) {
			/* getUserInfo ?USER_ID&FKEY(USER_ID): 00 bad FKEY; 02 no such user;
			 * 01 {pd:{USER_ID, PHONE, NAME, SEX, BIRTHDAY, EMAIL, ROLE_NAME, LOCATION, LOCATION_NAME,
			 * LOCATION_SECOND, SELOCATION_NAME}}. */
			if (!fkeyOk(p, "USER_ID")) return result("00");
			Map<String, String> u = users.get(p.get("USER_ID"));
			if (u == null) return result("02");
			String role = "2".equals(u.get("ROLE_ID")) ? "党员" : "1".equals(u.get("ROLE_ID")) ? "其他" : "";
			Map<String, Object> r = result("01");
			r.put("pd", obj("USER_ID", u.get("USER_ID"), "PHONE", u.get("PHONE"), "NAME", u.get("NAME"),
					"SEX", u.get("SEX"), "BIRTHDAY", u.get("BIRTHDAY"), "EMAIL", u.get("EMAIL"), "ROLE_NAME", role,
					"LOCATION", u.get("LOCATION"), "LOCATION_NAME", areaName(u.get("LOCATION")),
					"LOCATION_SECOND", u.get("LOCATION_SECOND"), "SELOCATION_NAME", areaName(u.get("LOCATION_SECOND"))));
			return r;
		}
		if ("appuser/updateUserInfo".equals(endpoint)) {
			/* updateUserInfo {USER_ID, PHONE, NAME, SEX, BIRTHDAY, EMAIL, LOCATION, LOCATION_SECOND, FKEY(PHONE)}:
			 * 00 bad FKEY; 01 saved; 02 no such user; 03 phone used by another user. */
			if (!fkeyOk(p, "PHONE")) return result("00");
			Map<String, String> u = users.get(p.get("USER_ID"));
			if (u == null) return result("02");
			Map<String, String> other = userByPhone(p.get("PHONE"));
			if (other != null && other != u) return result("03");
			for (String k : new String[] { "PHONE", "NAME", "SEX", "BIRTHDAY", "EMAIL", "LOCATION", "LOCATION_SECOND" }) {
				if (p.containsKey(k)) u.put(k, p.get(k));
			}
			return result("01");
		}
		if ("appreadrecord/addRecord".equals(endpoint)) {
			/* addRecord {PHONE, USER_ID, DOC_ID, DOC_TITLE, DOC_TYPE 1|2, DOC_PUBURL, DOC_PUBDATE,
			 * [EXT_FIELD_A], VOD_LENGTH, VOD_PROGRESS (ms), FKEY(PHONE)}:
			 * 00 bad FKEY; 01 kept (replaces the user's older record of the same document);
			 * 02 no such user; 03 VOD_PROGRESS not a number. */
			if (!fkeyOk(p, "PHONE")) return result("00");
			Map<String, String> u = users.get(p.get("USER_ID"));
			if (u == null) return result("02");
			long seconds;
			try {
				seconds = Long.parseLong(str(p.get("VOD_PROGRESS")).trim()) / 1000;
			} catch (NumberFormatException e) {
				return result("03");
			}
			for (Iterator<Map<String, Object>> it = records.iterator(); it.hasNext();) {
				Map<String, Object> old = it.next();
				if (old.get("USER_ID").equals(u.get("USER_ID")) && old.get("DOC_ID").equals(str(p.get("DOC_ID")))
						&& old.get("DOC_TYPE").equals(str(p.get("DOC_TYPE")))) {
					it.remove();
				}
			}
			records.add(0, obj("APPREADRECORD_ID", String.valueOf(nextId++), "USER_ID", u.get("USER_ID"),
					"USER_PHONE", u.get("PHONE"), "DOC_ID", str(p.get("DOC_ID")), "DOC_TITLE", str(p.get("DOC_TITLE")),
					"DOC_TYPE", str(p.get("DOC_TYPE")), "DOC_PUBURL", str(p.get("DOC_PUBURL")),
					"DOC_PUBDATE", str(p.get("DOC_PUBDATE")), "DOC_STATUS", "1", "VOD_LENGTH", str(p.get("VOD_LENGTH")),
					"VOD_PROGRESS", String.format("%02d:%02d", seconds / 60, seconds % 60), "READ_DATE", now()));
			return result("01");
		}
		if ("appreadrecord/listRecord".equals(endpoint) || "appreadrecord/clearAllRecord".equals(endpoint)) {
			/* listRecord / clearAllRecord {USER_ID, DOC_TYPE ("" = all), FKEY(USER_ID)}:
			 * 00 bad FKEY; 02 no such user; 01 listRecord {pd:[record, newest first]}, clearAllRecord removed. */
			if (!fkeyOk(p, "USER_ID")) return result("00");
			if (!users.containsKey(p.get("USER_ID"))) return result("02");
			String type = str(p.get("DOC_TYPE"));
			List<Map<String, Object>> pd = new ArrayList<Map<String, Object>>();
			for (Iterator<Map<String, Object>> it = records.iterator(); it.hasNext();) {
				Map<String, Object> rec = it.next();
				if (rec.get("USER_ID").equals(p.get("USER_ID")) && (type.isEmpty() || type.equals(rec.get("DOC_TYPE")))) {
					pd.add(rec);
					if (endpoint.endsWith("clearAllRecord")) it.remove();
				}
			}
			Map<String, Object> r = result("01");
			if (endpoint.endsWith("listRecord")) r.put("pd", pd);
			return r;
		}
		if ("appreadrecord/clearSingleRecord".equals(endpoint)) {
			/* clearSingleRecord {APPREADRECORD_ID, FKEY(APPREADRECORD_ID)}: 00 bad FKEY; 01 removed; 02 no such record. */
			if (!fkeyOk(p, "APPREADRECORD_ID")) return result("00");
			for (Iterator<Map<String, Object>> it = records.iterator(); it.hasNext();) {
				if (it.next().get("APPREADRECORD_ID").equals(p.get("APPREADRECORD_ID"))) {
					it.remove();
					return result("01");
				}
			}
			return result("02");
		}
		if ("appcomment/getCommentNum".equals(endpoint)) {
			/* getCommentNum {DOC_ID} (the app sends no FKEY here): 01 {commsize}. */
			return obj("result", "01", "commsize", String.valueOf(commentsOf(p.get("DOC_ID")).size()));
		}
		if ("appcomment/listComment".equals(endpoint)) {
			/* listComment {DOC_ID, FKEY(DOC_ID)}: 00 bad FKEY;
			 * 01 {pd:[{USER_NAME, LOCAITONNAME, SELOCATIONNAME, POST_TIME, COM_CONTENT, APPCOMMENT_ID}], newest first}. */
			if (!fkeyOk(p, "DOC_ID")) return result("00");
			Map<String, Object> r = result("01");
			r.put("pd", commentsOf(p.get("DOC_ID")));
			return r;
		}
		if ("appcomment/postComment".equals(endpoint)) {
			/* postComment {FKEY(DOC_ID), PARENT_ID, USER_ID, USER_NAME, DOC_ID, DOC_TITLE, DOC_PUBURL, POST_IP,
			 * COM_CONTENT}: 00 bad FKEY; 01 kept (listed at once); 02 no such user; 03 empty text or no DOC_ID. */
			if (!fkeyOk(p, "DOC_ID")) return result("00");
			Map<String, String> u = users.get(p.get("USER_ID"));
			if (u == null) return result("02");
			if (empty(p.get("DOC_ID")) || str(p.get("COM_CONTENT")).trim().isEmpty()) return result("03");
			commentsOf(p.get("DOC_ID")).add(0, obj("USER_NAME", u.get("NAME"),
					"LOCAITONNAME", areaName(u.get("LOCATION")), "SELOCATIONNAME", areaName(u.get("LOCATION_SECOND")),
					"POST_TIME", now(), "COM_CONTENT", p.get("COM_CONTENT"), "APPCOMMENT_ID", String.valueOf(nextId++)));
			return result("01");
		}
		if ("appsigncontroller/listSign".equals(endpoint)) {
			/* listSign {USER_ID, FKEY(USER_ID)}: {INTEGRAL_NUM: points of all check-ins, DAY: this month's
			 * signed day numbers, GRADE_NO: stars 1..5 (one more per 50 points)}; {RESULT:"fail"} for a bad
			 * FKEY or an unknown user. */
			if (!fkeyOk(p, "USER_ID") || !users.containsKey(p.get("USER_ID"))) return obj("RESULT", "fail");
			TreeSet<String> days = signsOf(p.get("USER_ID"));
			String month = new SimpleDateFormat("yyyy-MM-").format(new Date());
			List<String> dayList = new ArrayList<String>();
			for (String d : days) {
				if (d.startsWith(month)) dayList.add(String.valueOf(Integer.parseInt(d.substring(8))));
			}
			int points = days.size() * SIGN_POINTS;
			return obj("INTEGRAL_NUM", String.valueOf(points), "DAY", dayList,
					"GRADE_NO", String.valueOf(Math.min(5, 1 + points / 50)));
		}
		if ("appsigncontroller/addSign".equals(endpoint)) {
			/* addSign {USER_ID, FKEY(USER_ID)}: {RESULT:"success", INTEGRALTJ_NUM: points gained};
			 * {RESULT:"signed"} when already checked in today; {RESULT:"fail"} bad FKEY or unknown user. */
			if (!fkeyOk(p, "USER_ID") || !users.containsKey(p.get("USER_ID"))) return obj("RESULT", "fail");
			if (!signsOf(p.get("USER_ID")).add(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
				return obj("RESULT", "signed");
			}
			return obj("RESULT", "success", "INTEGRALTJ_NUM", String.valueOf(SIGN_POINTS));
		}
		if ("appversion/getAbandonVersionCode".equals(endpoint)) {
			/* getAbandonVersionCode {APKNAME, SYSTEM_ID, FKEY(APKNAME)}: 00 bad FKEY; 01 {pd:{RELEASE}}. */
			if (!fkeyOk(p, "APKNAME")) return result("00");
			Map<String, Object> r = result("01");
			r.put("pd", obj("RELEASE", String.valueOf(release)));
			return r;
		}
		return null;
	}

	// ---- state helpers

	private Map<String, String> userByPhone(String phone) {
		for (Map<String, String> u : users.values()) {
			if (u.get("PHONE").equals(phone)) return u;
		}
		return null;
	}

	private List<Map<String, Object>> commentsOf(String docId) {
		List<Map<String, Object>> l = comments.get(str(docId));
		if (l == null) {
			l = new ArrayList<Map<String, Object>>();
			comments.put(str(docId), l);
		}
		return l;
	}

	private TreeSet<String> signsOf(String userId) {
		TreeSet<String> s = signs.get(userId);
		if (s == null) {
			s = new TreeSet<String>();
			signs.put(userId, s);
		}
		return s;
	}

	/** Name of an area code from the app's area table ("" when unknown); the table is read on first use. */
	private String areaName(String code) {
		if (areaNames.isEmpty() && areaFile.isFile()) {
			try {
				for (String line : new String(readAll(new FileInputStream(areaFile)), StandardCharsets.UTF_8).split("\r?\n")) {
					String[] f = line.split(",", 3);
					if (f.length >= 2) areaNames.put(f[0].trim(), f[1].trim());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String name = areaNames.get(str(code));
		return name == null ? "" : name;
	}

	static boolean fkeyOk(Map<String, String> p, String keyName) {
		return fkey(keyName).equals(p.get("FKEY"));
	}

	/** FKEY as the app makes it: MD5 lower hex of (name + yyyyMMdd + ",fh,"). */
	static String fkey(String keyName) {
		try {
			String s = keyName + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ",fh,";
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	static Map<String, Object> result(String code) {
		return obj("result", code);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	// ---- HTTP and form helpers

	/** Form fields from a urlencoded or multipart body (UTF-8). */
	private static void parseBody(HttpExchange ex, Map<String, String> p) throws IOException {
		String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		int b = type.indexOf("boundary=");
		if (type.startsWith("multipart/form-data") && b >= 0) {
			String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				int n = part.indexOf("name=\"");
				if (head < 0 || n < 0 || n > head) continue;
				String name = part.substring(n + 6, part.indexOf('"', n + 6));
				String value = part.substring(head + 4);
				p.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
		} else {
			parseForm(body, p);
		}
	}

	/** name=value&... with %-escapes and '+', UTF-8. */
	private static void parseForm(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- a tiny JSON writer (maps, lists, strings, numbers, booleans, null)

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		writeJson(sb, o);
		return sb.toString();
	}

	private static void writeJson(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				writeJson(sb, String.valueOf(e.getKey()));
				sb.append(':');
				writeJson(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			String sep = "";
			for (Object v : (Collection<?>) o) {
				sb.append(sep);
				writeJson(sb, v);
				sep = ",";
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
