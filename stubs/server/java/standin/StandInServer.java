/*
 * Stand-in for the app's remote server, which can't be had here (see README, "Stand-ins").
 * One plain JDK process on 127.0.0.1: port 80 (http) and 443 (https, key in stubs/server/standin.p12).
 * Every host name the app uses is mapped to 127.0.0.1 by stubs/server/hosts, so routing is by path.
 * It keeps its state in memory: seed articles, channels, media and tools come from stubs/server/seed.txt;
 * accounts, each with its own uid; comments, praises, collections, subscriptions, the push switch and cloud-sync data per account
 * (any of its tokens); a guest's subscriptions per phone (its imei cookie, else one guest set).
 * Run: java -cp <classes> standin.StandInServer [stubs/server]
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Answers every request from the server's in-memory maps. handle merges the query string and, for
 * POST, the form body into one map. It serves any /img/ path itself and passes the rest to route
 * while holding the server's lock, so the eight worker threads of each listener never touch the
 * maps at once. route chooses a reply by path prefix or by the path's last segment and returns
 * null for a 404. JSON and HTML replies are assembled by hand with list, json and page, and the
 * form's oauth_token picks the account, with an unknown or absent token meaning a guest.
 */
public class StandInServer {
	static final String PAGE_HOST = "http://www.service.example";
	/** The newest app version the update check reports; set with -Dstandin.version. */
	static String newestVersion = System.getProperty("standin.version", "1.0");
	static String ipProvince = "广东", ipCity = "广州";
	static final Pattern IMEI_COOKIE = Pattern.compile("(?:^|;)\\s*imei=([^;]*)");

	final Map<String, Map<String, String>> channels = new LinkedHashMap<>();
	final Map<String, Map<String, String>> media = new LinkedHashMap<>();
	final List<Map<String, String>> articles = new ArrayList<>();
	final Map<String, String> accounts = new HashMap<>();          // phone -> password
	final Map<String, Long> uids = new HashMap<>();                // phone -> uid, numbered from 2 as accounts are made
	final Map<String, String> tokens = new HashMap<>();            // token -> phone
	final Map<String, String[]> codes = new HashMap<>();           // codeId -> phone, code
	final Map<String, String> lastCodes = new HashMap<>();         // phone -> last SMS code (for tests)
	final Map<String, String> toolNames = new LinkedHashMap<>();   // tool id -> name
	final Map<String, Set<String>> rss = new HashMap<>();          // account phone, or "imei " and a guest's imei -> media ids
	String imei = "";                                              // the imei cookie of the request being answered
	final Map<String, Map<String, String>> collects = new HashMap<>(); // account phone -> collectId -> action
	final List<Map<String, String>> comments = new ArrayList<>();
	final Map<String, Set<String>> praises = new HashMap<>();      // commentId -> account phones
	final Map<String, Map<String, String[]>> sync = new HashMap<>(); // account phone -> name -> data, time
	final Map<String, String> dailyPush = new HashMap<>();
	final List<String> hits = new ArrayList<>();
	String failNext = "";                                           // test-only: the path whose next request gets an error reply
	int nextId = 5000;
	final Random random = new Random();

	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "stubs/server");
		StandInServer server = new StandInServer();
		server.load(new File(dir, "seed.txt"));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		char[] password = "standin".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dir, "standin.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", server::handle);
			s.setExecutor(Executors.newFixedThreadPool(8));
			s.start();
		}
		System.out.println("stand-in server listening on 127.0.0.1:80 and :443");
	}

	void load(File seed) throws IOException {
		long now = System.currentTimeMillis() / 1000;
		for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\t");
			Map<String, String> m = new LinkedHashMap<>();
			if (f[0].equals("account")) {
				accounts.put(f[1], f[2]);
				uid(f[1]);
			} else if (f[0].equals("tool")) {
				toolNames.put(f[1], f[2]);
			} else if (f[0].equals("channel")) {
				m.put("channelId", f[1]);
				m.put("name", f[2]);
				channels.put(f[1], m);
			} else if (f[0].equals("media")) {
				m.put("mediaId", f[1]);
				m.put("mediaName", f[2]);
				m.put("type", f[3]);
				m.put("title", f[4]);
				m.put("author", f[5]);
				m.put("description", f[6]);
				m.put("logoUrl", PAGE_HOST + "/img/media" + f[1] + ".png");
				m.put("wurl", PAGE_HOST + "/media/" + f[1] + ".html");
				m.put("wtitle", f[2]);
				media.put(f[1], m);
			} else if (f[0].equals("article")) {
				m.put("contentId", f[1]);
				m.put("channel", f[2]);
				m.put("type", f[3]);
				m.put("style", f[4]);
				m.put("mediaId", f[5]);
				m.put("publishTime", String.valueOf(now - Long.parseLong(f[6]) * 3600));
				m.put("title", f[7]);
				m.put("description", f[8]);
				m.put("nurl", PAGE_HOST + "/article/" + f[1] + ".html");
				m.put("wurl", PAGE_HOST + "/article/" + f[1] + ".html");
				m.put("wtitle", f[7]);
				m.put("action", "adding://adco/content?contentId=" + f[1]);
				m.put("images", "[\"" + PAGE_HOST + "/img/" + f[1] + ".png\"]");
				Map<String, String> md = media.get(f[5]);
				if (md != null) {
					m.put("mediaName", md.get("mediaName"));
					m.put("mediaLogoUrl", md.get("logoUrl"));
					m.put("mediaType", md.get("type"));
				}
				if (f.length > 9) {
					for (String kv : f[9].split(";")) {
						int eq = kv.indexOf('=');
						m.put(kv.substring(0, eq), kv.substring(eq + 1));
					}
				}
				articles.add(m);
			}
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				ex.getRequestBody().transferTo(body);
				form.putAll(parse(body.toString(StandardCharsets.UTF_8.name())));
			}
			String path = ex.getRequestURI().getPath();
			// Every picture path gets the same 8 by 8 grey PNG, whatever image the path names, and
			// the square is drawn and encoded again on each request.
			if (path.startsWith("/img/")) { // every picture the replies name: a small grey square
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				java.awt.image.BufferedImage square = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
				int[] grey = new int[64];
				java.util.Arrays.fill(grey, 0xCCCCCC);
				square.setRGB(0, 0, 8, 8, grey, 0, 8);
				javax.imageio.ImageIO.write(square, "png", png);
				ex.getResponseHeaders().set("Content-Type", "image/png");
				ex.sendResponseHeaders(200, png.size());
				try (OutputStream out = ex.getResponseBody()) {
					png.writeTo(out);
				}
				return;
			}
			String reply;
			synchronized (this) {
				reply = route(ex, path, form);
			}
			if (reply == null) {
				send(ex, 404, "text/html", "<html><body>404</body></html>");
			} else if (path.endsWith("/oauth2/token") && reply.contains("error_code")) {
				send(ex, 400, "application/json; charset=utf-8", reply);
			} else {
				send(ex, 200, reply.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8", reply);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	String route(HttpExchange ex, String path, Map<String, String> form) {
		String token = form.getOrDefault("oauth_token", "");
		String name = path.substring(path.lastIndexOf('/') + 1);
		Matcher cookie = IMEI_COOKIE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
		imei = cookie.find() ? cookie.group(1) : "";
		if (!(ex instanceof HttpsExchange)) {
			hits.add("http " + path); // what came in clear text
		}
		if (name.equals("fail_next")) { // test-only: the next request to form "path" gets an error reply
			failNext = form.get("path");
			return "{}";
		}
		if (path.equals(failNext)) {
			failNext = "";
			return "{\"error_code\":10001}";
		}
		if (path.startsWith("/pregnantAssistantSync/")) {
			return cloudSync(path.substring("/pregnantAssistantSync/".length()), token, form);
		}
		if (path.startsWith("/article/")) {
			Map<String, String> a = article(name.replace(".html", ""));
			String id = name.replace(".html", ""), md = a == null ? "" : a.get("mediaId");
			return a == null ? null : page(a.get("title"), "<img src=\"" + PAGE_HOST + "/img/" + id + ".png\"><p>"
					+ a.get("description") + "</p><p><a href=\"adding://adco/contentCollect\">收藏</a>"
					+ " <a href=\"adding://adco/contentComment?contentId=" + id + "\">评论<span id=\"cc\"></span></a>"
					+ " <a href=\"adding://adco/contentShare/weixinMessage\">分享给好友</a>"
					+ " <a href=\"adding://adco/contentShare/weixinTimeline\">分享到朋友圈</a></p>"
					+ (md.equals("0") ? "" : "<p><a href=\"adding://adco/mediaOpen?mediaId=" + md + "\">" + a.get("mediaName")
					+ "</a> <a id=\"rss\" href=\"adding://adco/mediaRss?mediaId=" + md + "&amp;setRss=1\">订阅</a></p>")
					+ "<script>function setRss(r){var e=document.getElementById('rss');if(e){e.textContent=r==1?'已订阅':'订阅';"
					+ "e.href='adding://adco/mediaRss?mediaId=" + md + "&setRss='+(r==1?0:1);}}"
					+ "function setCommentCount(n){document.getElementById('cc').textContent=n>0?' '+n:'';}</script>");
		}
		if (path.startsWith("/adcoweb/media")) { // the media recommendations page
			StringBuilder sb = new StringBuilder("<p><a href=\"adding://adco/mediaSearch\">搜索</a></p>");
			for (String id : media.keySet()) {
				sb.append("<p><a href=\"adding://adco/mediaOpen?mediaId=").append(id).append("\">").append(media.get(id).get("mediaName"))
						.append("</a> <a href=\"adding://adco/mediaRss?mediaId=").append(id).append("&amp;setRss=1\" onclick=\"last=this\">订阅</a></p>");
			}
			return page("推荐订阅", sb + "<script>var last;function setRss(r){if(last){last.textContent=r==1?'已订阅':'订阅';"
					+ "last.href=last.href.replace(/setRss=\\d/,'setRss='+(r==1?0:1));}}</script>");
		}
		switch (name) {
		case "getChannelList":
			return list(new ArrayList<>(channels.values()), 0, channels.size());
		case "getContentList":
			return list(channelArticles(form.get("channelId"), token), num(form.get("start")), num(form.get("size")));
		case "getContent":
			return json(withCounts(article(form.get("contentId"))));
		case "getContentExt": {
			Map<String, String> a = article(form.get("contentId"));
			String collectId = "0";
			for (Map.Entry<String, String> c : userCollects(token).entrySet()) {
				if (c.getValue().endsWith("contentId=" + form.get("contentId"))) {
					collectId = c.getKey();
				}
			}
			boolean isRss = a != null && userRss(token).contains(a.get("mediaId"));
			return "{\"isRss\":\"" + (isRss ? 1 : 0) + "\",\"collect\":{\"collectId\":\"" + collectId + "\"}}";
		}
		case "getNewContentInfo": {
			String[] ids = form.getOrDefault("channelList", "").split(",");
			String[] times = form.getOrDefault("lastUpdateTime", "").split(",");
			Map<String, String> counts = new LinkedHashMap<>();
			for (int i = 0; i < ids.length && i < times.length; i++) {
				int n = 0;
				for (Map<String, String> a : channelArticles(ids[i], token)) {
					if (Long.parseLong(a.get("publishTime")) > num(times[i])) {
						n++;
					}
				}
				counts.put(ids[i], String.valueOf(n));
			}
			return json(counts);
		}
		case "getCollectList": {
			List<Map<String, String>> out = new ArrayList<>();
			for (Map.Entry<String, String> c : userCollects(token).entrySet()) {
				Map<String, String> a = article(c.getValue().substring(c.getValue().lastIndexOf('=') + 1));
				if (a != null) {
					a = new LinkedHashMap<>(a);
					a.put("collectId", c.getKey());
					out.add(0, a);
				}
			}
			return list(out, num(form.get("start")), num(form.get("size")));
		}
		case "createCollect": // a guest's collection stays on the phone: collectId 0
			return "{\"collectId\":\"" + (tokens.containsKey(token) ? collect(token, form.get("action")) : "0") + "\"}";
		case "importCollect": {
			StringBuilder sb = new StringBuilder("[");
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"action\"\\s*:\\s*\"([^\"]*)\"")
					.matcher(form.getOrDefault("data", ""));
			while (m.find()) {
				String action = m.group(1).replace("\\/", "/");
				sb.append(sb.length() > 1 ? "," : "").append("{\"collectId\":\"").append(tokens.containsKey(token) ? collect(token, action) : "0")
						.append("\",\"action\":\"").append(esc(action)).append("\",\"error\":\"\"}");
			}
			return sb.append("]").toString();
		}
		case "deleteCollect":
			return userCollects(token).remove(form.get("collectId")) != null ? "{\"result\":\"1\"}" : "{\"error_code\":1}";
		case "searchCollect":
		case "search":
			return search(form, token, name.equals("searchCollect"));
		case "getCommentList":
		case "getCommentListHot": {
			List<Map<String, String>> out = new ArrayList<>();
			for (Map<String, String> c : comments) {
				if (c.get("contentId").equals(form.get("contentId"))) {
					out.add(0, comment(c, token));
				}
			}
			if (name.equals("getCommentListHot")) {
				out.sort((a, b) -> num(b.get("praiseCount")) - num(a.get("praiseCount")));
			}
			ex.getResponseHeaders().add("X-AD-CommentCount", String.valueOf(out.size()));
			return list(out, num(form.get("start")), num(form.get("size")));
		}
		case "createComment": {
			String phone = tokens.get(token);
			String body = form.getOrDefault("commentBody", "");
			if (phone == null) {
				return "{\"error_code\":87516}";
			}
			if (body.trim().isEmpty()) {
				return "{\"error_code\":87513}";
			}
			Map<String, String> c = new LinkedHashMap<>();
			c.put("commentId", String.valueOf(nextId++));
			c.put("replyCommentId", form.getOrDefault("replyCommentId", "0"));
			c.put("contentId", form.get("contentId"));
			c.put("commentBody", body);
			c.put("commentName", nickname(phone));
			c.put("replyName", "");
			for (Map<String, String> r : comments) {
				if (r.get("commentId").equals(c.get("replyCommentId"))) {
					c.put("replyName", r.get("commentName"));
				}
			}
			c.put("status", "1");
			c.put("createTime", String.valueOf(System.currentTimeMillis() / 1000));
			c.put("owner", phone);
			comments.add(c);
			return "{\"commentId\":\"" + c.get("commentId") + "\"}";
		}
		case "reportComment":
			hits.add("report " + form.get("commentId"));
			return "{\"result\":\"1\"}";
		case "deleteComment":
			return comments.removeIf(c -> c.get("commentId").equals(form.get("commentId")) && c.get("owner").equals(account(token)))
					? "{\"result\":\"1\"}" : "{\"error_code\":1}";
		case "createPraise":
		case "deletePraise": {
			Set<String> p = praises.computeIfAbsent(form.getOrDefault("commentId", ""), k -> new LinkedHashSet<>());
			boolean changed = name.equals("createPraise") ? p.add(account(token)) : p.remove(account(token));
			return changed ? "{\"result\":\"1\"}" : "{\"error_code\":1}";
		}
		case "getRssList": {
			List<Map<String, String>> out = new ArrayList<>();
			for (String id : userRss(token)) {
				out.add(mediaItem(id, token));
			}
			return list(out, num(form.get("start")), num(form.get("size")));
		}
		case "getMedia":
			return json(mediaItem(form.get("mediaId"), token));
		case "getMediaContentList": {
			List<Map<String, String>> out = new ArrayList<>();
			for (Map<String, String> a : articles) {
				if (a.get("mediaId").equals(form.get("mediaId"))) {
					out.add(a);
				}
			}
			return list(out, num(form.get("start")), num(form.get("size")));
		}
		case "addRss":
		case "cancelRss": {
			if (!media.containsKey(form.get("mediaId"))) {
				return "{\"error_code\":1}";
			}
			if (name.equals("addRss")) { // done once the set is as asked, changed or not
				userRss(token).add(form.get("mediaId"));
			} else {
				userRss(token).remove(form.get("mediaId"));
			}
			return "{\"result\":\"1\"}";
		}
		case "getNotice": // the one notice, for a new or returning user, unless lastNoticeId (its URL's last "/part") names it
			return "{\"url\":\"" + ("/1.html".equals(form.get("lastNoticeId")) ? "" : PAGE_HOST + "/notice/1.html") + "\"}";
		case "checkUpdate":
			// The app's own version is not read here: any update check gets newestVersion and the
			// one fixed download URL, so the app sees an update whenever its version differs from
			// that value in whatever way it compares.
			return "{\"version\":\"" + newestVersion + "\",\"downloadUrl\":\"" + PAGE_HOST + "/download/app.apk\"}";
		case "s.gif":
			hits.add("s.gif " + form);
			return "{}";
		case "stat_hits": { // test-only: the statistics and reports received, and the paths asked over http, oldest first
			StringBuilder sb = new StringBuilder("[");
			for (String h : hits) {
				sb.append(sb.length() > 1 ? "," : "").append('"').append(esc(h)).append('"');
			}
			return sb.append("]").toString();
		}
		case "token":
			return token(form.getOrDefault("username", "").replace("+86", ""), form.get("password"));
		case "register_verify":
			return accounts.containsKey(phone(form)) ? "{\"error_code\":20004}"
					: phone(form).length() != 11 ? "{\"error_code\":20003}" : "{\"result\":1}";
		case "phone_send_code": {
			String phone = phone(form);
			boolean exists = accounts.containsKey(phone);
			if (phone.length() != 11 || ("findPassword".equals(form.get("type")) != exists)) {
				return "{\"error_code\":20010}";
			}
			String codeId = String.valueOf(nextId++);
			// No text message is sent: the four-digit code is only printed on the server console
			// and kept in lastCodes, where last_sms_code hands it back to a test.
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(codeId, new String[] { phone, code });
			lastCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": code " + code + " (codeId " + codeId + ")");
			return "{\"codeId\":\"" + codeId + "\"}";
		}
		case "last_sms_code": // test only: the SMS a phone got, as its owner would read it
			return "{\"code\":\"" + lastCodes.get(phone(form)) + "\"}";
		case "register":
		case "phone_verify_code":
		case "update_password": {
			String[] c = codes.get(form.getOrDefault("codeId", ""));
			if (c == null || !c[0].equals(phone(form))) {
				return "{\"error_code\":20007}";
			}
			if (!c[1].equals(form.get("code"))) {
				return "{\"error_code\":20006}";
			}
			if (name.equals("phone_verify_code")) {
				return "{\"result\":1}";
			}
			codes.remove(form.get("codeId"));
			accounts.put(c[0], form.get("password"));
			return "{\"uid\":" + uid(c[0]) + "}";
		}
		// Logins through a partner or WeChat fail with 20001 here whatever the request carries, so
		// only phone and password accounts can sign in.
		case "partner_login":
		case "wechat_login":
			return "{\"error_code\":20001}";
		case "user_info": { // the nickname and avatar of the account's synced userInfo
			String phone = tokens.get(token);
			return phone == null ? "{\"error_code\":20001}" : "{\"uid\":" + uid(phone) + ",\"nickname\":\"" + nickname(phone)
					+ "\",\"faceUrl\":\"" + field(userInfo(phone), "faceUrl") + "\"}";
		}
		case "getEnableDailyPush":
			return "{\"enablePush\":\"" + dailyPush.getOrDefault(account(token), "1") + "\"}";
		case "setEnableDailyPush":
			dailyPush.put(account(token), form.getOrDefault("enablePush", "1"));
			return "{\"enablePush\":\"" + dailyPush.get(account(token)) + "\"}";
		// The message count here is a fixed zero for any caller; only newMessageInfo counts actual
		// replies.
		case "get_message_count":
			return "{\"count\":0,\"postCount\":0}";
		case "newMessageInfo": {
			int n = 0;
			for (Map<String, String> m : messages(token)) {
				n += num(m.get("createTime")) > num(form.get("lastUpdateTime")) ? 1 : 0;
			}
			return "{\"count\":" + n + ",\"postCount\":0}";
		}
		case "getMessageList":
			return list(messages(token), num(form.get("start")), num(form.get("size")));
		// The caller's address is ignored: every lookup answers ipProvince and ipCity, which are
		// 广东 and 广州 as the fields are set.
		case "ip":
			return "{\"content\":{\"address_detail\":{\"province\":\"" + ipProvince + "\",\"city\":\"" + ipCity + "\"}}}";
		case "":
			// The location is not looked up anywhere else; locate picks the nearest of five
			// built-in cities, so any point, even one far outside them, gets one of those five. A
			// missing location parameter counts as "0,0".
			if (path.startsWith("/geocoder/v2")) {
				String[] pc = locate(form.getOrDefault("location", "0,0"));
				return "{\"result\":{\"addressComponent\":{\"province\":\"" + pc[0] + "\",\"city\":\"" + pc[1] + "\"}}}";
			}
			return page("孕期文章", "<p>" + html(path) + "</p>");
		default:
			// An unknown path that ends in .html or has no dot in its last part gets a placeholder
			// page that only echoes the path, not a 404; only other dotted names, such as an
			// unknown .js file, give null and so a 404.
			return path.endsWith(".html") || !name.contains(".") ? page("孕期文章", "<p>" + html(path) + "</p>") : null;
		}
	}

	/** Province and city for a "lat,lng" pair from a small table of cities, the nearest one. */
	static String[] locate(String location) {
		// Nearness is the squared difference in degrees, with no earth geometry. Example:
		// "31.0,121.0" gives 0.0529 + 0.2209 = 0.2738 to Shanghai and 0.5329 + 0.7225 = 1.2554 to
		// Hangzhou, so the answer is 上海, 上海.
		String[][] table = { { "39.90", "116.40", "北京", "北京" }, { "31.23", "121.47", "上海", "上海" },
				{ "23.13", "113.26", "广东", "广州" }, { "30.57", "104.07", "四川", "成都" }, { "30.27", "120.15", "浙江", "杭州" } };
		String[] ll = location.split(",");
		double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]), best = Double.MAX_VALUE;
		String[] out = null;
		for (String[] row : table) {
			double d = Math.pow(lat - Double.parseDouble(row[0]), 2) + Math.pow(lng - Double.parseDouble(row[1]), 2);
			if (d < best) {
				best = d;
				out = new String[] { row[2], row[3] };
			}
		}
		return out;
	}

	String cloudSync(String rest, String token, Map<String, String> form) {
		if (!tokens.containsKey(token)) {
			return "{\"error_code\":20001}";
		}
		Map<String, String[]> user = sync.computeIfAbsent(tokens.get(token), k -> new HashMap<>());
		if (rest.equals("getSyncMeta")) {
			Map<String, String> meta = new LinkedHashMap<>();
			for (Map.Entry<String, String[]> e : user.entrySet()) {
				meta.put(e.getKey() + "SyncTime", e.getValue()[1]);
			}
			return json(meta);
		}
		String[] parts = rest.split("/");
		if (parts.length != 2) {
			return null;
		}
		if (parts[1].equals("put")) {
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			// each record gets a server id; the app reads a get reply only when it holds "id"
			int[] id = { 0 };
			String data = Pattern.compile("(\\[|\\},)\\{\"").matcher(form.getOrDefault("data", "[]"))
					.replaceAll(m -> m.group(1) + "{\"id\":\"" + (++id[0]) + "\",\"");
			if (parts[0].equals("userInfo")) { // one user record: every field, empty where not put
				for (String key : "duedate birthday babyBirthday babyGender height weight area status nickname faceUrl".split(" ")) {
					if (!data.contains("\"" + key + "\":")) {
						data = data.replace("{\"id\":\"1\",", "{\"id\":\"1\",\"" + key + "\":\"\",");
					}
				}
			}
			user.put(parts[0], new String[] { data, time });
			return "{\"result\":1,\"time\":" + time + "}";
		}
		String[] stored = user.get(parts[0]);
		return stored == null ? "[]" : stored[0];
	}

	String token(String phone, String password) {
		if (!accounts.containsKey(phone)) {
			return "{\"error_code\":20002}";
		}
		if (!accounts.get(phone).equals(password)) {
			return "{\"error_code\":20005}";
		}
		String token = "tk" + uid(phone) + "x" + (nextId++);
		tokens.put(token, phone);
		return "{\"access_token\":\"" + token + "\",\"uid\":" + uid(phone) + "}";
	}

	/** The form's phone without the "+86" the app puts before it. */
	static String phone(Map<String, String> form) {
		return form.getOrDefault("phone", "").replace("+86", "");
	}

	long uid(String phone) {
		return uids.computeIfAbsent(phone, k -> uids.size() + 2L); // the app reads 0 and 1 as no user
	}

	String search(Map<String, String> form, String token, boolean collections) {
		String q = form.getOrDefault(collections ? "keyword" : "q", "");
		List<Map<String, String>> found = new ArrayList<>();
		List<Map<String, String>> foundMedia = new ArrayList<>();
		if (collections) {
			for (String action : userCollects(token).values()) {
				Map<String, String> a = article(action.substring(action.lastIndexOf('=') + 1));
				if (a != null && a.get("title").contains(q)) {
					found.add(a);
				}
			}
			return list(found, num(form.get("start")), num(form.get("size")));
		}
		for (Map<String, String> a : articles) {
			if (!q.isEmpty() && (a.get("title").contains(q) || a.getOrDefault("mediaName", "").contains(q))) {
				found.add(a);
			}
		}
		for (String id : media.keySet()) {
			if (!q.isEmpty() && media.get(id).get("mediaName").contains(q)) {
				foundMedia.add(mediaItem(id, token));
			}
		}
		String entity = form.getOrDefault("entity", "*");
		int start = num(form.get("start")), size = num(form.get("size"));
		String mediaPart = "\"media\":{\"list\":" + list(foundMedia, start, size) + "}";
		String contentPart = "\"content\":{\"list\":" + list(found, start, size) + "}";
		if (entity.equals("media")) {
			return "{" + mediaPart + "}";
		}
		if (entity.equals("content")) {
			return "{" + contentPart + "}";
		}
		StringBuilder tools = new StringBuilder("[");
		for (Map.Entry<String, String> t : toolNames.entrySet()) {
			if (!q.isEmpty() && t.getValue().contains(q)) {
				tools.append(tools.length() > 1 ? "," : "").append("{\"toolId\":\"").append(t.getKey()).append("\"}");
			}
		}
		return "{" + mediaPart + ",\"tool\":{\"list\":" + tools + "]}," + contentPart + "}";
	}

	List<Map<String, String>> channelArticles(String channelId, String token) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> a : articles) {
			boolean inChannel = "7".equals(channelId) ? userRss(token).contains(a.get("mediaId"))
					: a.get("channel").equals(channelId);
			if (inChannel) {
				Map<String, String> item = withCounts(a);
				item.put("isRss", userRss(token).contains(a.get("mediaId")) ? "1" : "0");
				out.add(item);
			}
		}
		return out;
	}

	Map<String, String> article(String id) {
		for (Map<String, String> a : articles) {
			if (a.get("contentId").equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** A copy of an article with its current comment count. */
	Map<String, String> withCounts(Map<String, String> a) {
		if (a == null) {
			return null;
		}
		Map<String, String> item = new LinkedHashMap<>(a);
		item.put("commentCount", String.valueOf(comments.stream().filter(c -> c.get("contentId").equals(a.get("contentId"))).count()));
		return item;
	}

	Map<String, String> mediaItem(String id, String token) {
		Map<String, String> m = media.get(id);
		if (m == null) {
			return null;
		}
		m = new LinkedHashMap<>(m);
		m.put("isRss", userRss(token).contains(id) ? "1" : "0");
		m.put("dotShow", "0");
		for (Map<String, String> a : articles) {
			if (a.get("mediaId").equals(id)) {
				m.put("newestContentId", a.get("contentId"));
				m.put("newestPublishTime", a.get("publishTime"));
				break;
			}
		}
		return m;
	}

	Map<String, String> comment(Map<String, String> c, String token) {
		Map<String, String> out = new LinkedHashMap<>(c);
		out.remove("owner");
		Set<String> p = praises.getOrDefault(c.get("commentId"), new LinkedHashSet<>());
		int replies = 0;
		for (Map<String, String> r : comments) {
			replies += r.get("replyCommentId").equals(c.get("commentId")) ? 1 : 0;
		}
		out.put("replyCount", String.valueOf(replies));
		out.put("praiseCount", String.valueOf(p.size()));
		out.put("isPraise", p.contains(account(token)) ? "1" : "0");
		out.put("isSelf", c.get("owner").equals(account(token)) ? "1" : "0");
		out.put("isComment", "0".equals(c.get("replyCommentId")) ? "1" : "0");
		out.put("face", "");
		return out;
	}

	/** Replies to a user's comments, newest first, as message items. */
	List<Map<String, String>> messages(String token) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : comments) {
			for (Map<String, String> c : comments) {
				if (c.get("commentId").equals(r.get("replyCommentId")) && c.get("owner").equals(account(token))
						&& !r.get("owner").equals(account(token))) {
					Map<String, String> m = new LinkedHashMap<>();
					m.put("messageId", r.get("commentId"));
					m.put("postId", "0");
					m.put("postCommentId", "0");
					m.put("contentId", r.get("contentId"));
					m.put("contentCommentId", c.get("commentId"));
					m.put("uid", "0");
					m.put("type", "5");
					m.put("status", "0");
					m.put("count", "1");
					m.put("createTime", r.get("createTime"));
					m.put("updateTime", r.get("createTime"));
					m.put("quote", c.get("commentBody"));
					m.put("message", r.get("commentBody"));
					out.add(0, m);
				}
			}
		}
		return out;
	}

	String collect(String token, String action) {
		for (Map.Entry<String, String> c : userCollects(token).entrySet()) {
			if (c.getValue().equals(action)) {
				return c.getKey();
			}
		}
		String id = String.valueOf(nextId++);
		userCollects(token).put(id, action);
		return id;
	}

	Map<String, String> userCollects(String token) {
		return collects.computeIfAbsent(account(token), k -> new LinkedHashMap<>());
	}

	/** An account's subscriptions; a guest's are kept for its phone (the imei cookie, else the one guest set). */
	Set<String> userRss(String token) {
		return rss.computeIfAbsent(tokens.containsKey(token) ? account(token) : "imei " + imei, k -> new LinkedHashSet<>());
	}

	/** The account (phone) behind a token, "" for a guest. */
	String account(String token) {
		return tokens.getOrDefault(token, "");
	}

	/** The account's synced userInfo record as put, "" if none. */
	String userInfo(String phone) {
		return sync.getOrDefault(phone, new HashMap<>()).getOrDefault("userInfo", new String[] { "" })[0];
	}

	/** The account's name, on its profile and its comments: the synced nickname, else 用户 and the phone's last 4 digits. */
	String nickname(String phone) {
		String nickname = field(userInfo(phone), "nickname");
		return nickname.isEmpty() ? "用户" + phone.substring(7) : nickname;
	}

	/** A string field of a stored JSON record as it is written there, "" if it has none. */
	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
				+ html(title) + "</h1>" + body + "</body></html>";
	}

	/** A page of a list, or the exact body "[]" the app takes as an empty list. */
	static String list(List<Map<String, String>> items, int start, int size) {
		StringBuilder sb = new StringBuilder("[");
		int end = size <= 0 ? items.size() : Math.min(items.size(), start + size);
		for (int i = Math.max(0, start); i < end; i++) {
			sb.append(sb.length() > 1 ? "," : "").append(json(items.get(i)));
		}
		return sb.append("]").toString();
	}

	static String json(Map<String, String> m) {
		if (m == null) {
			return "{\"error_code\":404}";
		}
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : m.entrySet()) {
			String v = e.getValue() == null ? "" : e.getValue();
			sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":")
					.append(v.startsWith("[") ? v : "\"" + esc(v) + "\"");
		}
		return sb.append("}").toString();
	}

	static String esc(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c");
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	static int num(String s) {
		try {
			return s == null ? 0 : (int) Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Map<String, String> parse(String query) throws IOException {
		Map<String, String> out = new LinkedHashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String kv : query.split("&")) {
				int eq = kv.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
				out.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		return out;
	}

	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
