/*
 * Stands in for the app's backend: the REST API under the base_api string that rest/MyRestClient
 * calls, which is not part of the project. It serves the endpoints the app's code calls, as POSTs
 * answered with HTTP 200 and JSON {code, msg, data, is_more}, on loopback only. Its state lives in
 * memory, seeded at start from seed.json beside this file (read from the working directory, the
 * project's root); uploads and generated pictures are served under /files/ (the update's app_url
 * names a file there that it does not hold: there is no build of the app to offer), the pages that
 * adverts, news and services link to, and the help and about pages, under /page/. sendVercode
 * writes the code to this log in place of an SMS.
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=com.zenmerix.cuiduoduo.server.StandInServer
 */
package com.zenmerix.cuiduoduo.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Requests run one at a time through serve: /files/ paths read the files byte map, /page/ paths go
 * to page, and every other path goes to call, the endpoint switch. The constructor turns the
 * Gson-read seed into live state. It paints one PNG per seed image, expands image names to /files/
 * URLs, and links products, buys, collections and friends by object, mostly through transient
 * fields that Gson leaves out of JSON. call finds the caller in the token map that loggedIn fills.
 * The user, factory, product and buy helpers then shape each record for that caller, and page cuts
 * lists into pages.
 */
public class StandInServer {

	public static final int PORT = 18080;
	/**
	 * The path is relative, so the server must start in the project root, or Files.readString in
	 * the constructor throws.
	 */
	static final Path SEED = Paths.get("stubs", "com", "zenmerix", "cuiduoduo", "server", "seed.json");

	/** Calls the app makes before login; every other call needs a valid access-token header. */
	static final Set<String> PUBLIC = Set.of("login", "register", "sendVercode", "forgotResetPass",
			"checkMobileIsExist", "checkUpdate", "productFeaturesData", "index", "lookHistories",
			"products", "productDetail", "likeProducts", "likePriceProducts", "factories",
			"factoryDetail", "services", "latestNews");
	/**
	 * These calls need a token: call answers 401 when the access-token header is missing or
	 * unknown, and a name in neither set gets null, which serve sends as a 404.
	 */
	static final Set<String> USER = Set.of("logout", "saveFactory", "saveMember", "saveProduct",
			"uploadPicture", "uploadHeadImg", "myProducts", "editProductStatus", "delProduct",
			"myFactoryDetail", "editPass", "editSubPass", "editSubAccount", "myBuys", "buyDetail", "buys",
			"saveBuy", "collectProduct", "collectFactory", "complain", "feedback", "collectedFactories",
			"collectedProducts", "delCollectedFactory", "delCollectedProduct", "systemMsg",
			"getMemberInfoByAccounts", "productEditDetail", "beLookedProducts", "setFriendRemarkName",
			"searchMember", "reportUser", "reportGroup", "friends", "deleteFriend", "collectTip");

	/**
	 * Nothing here calls stop; the base URL is logged once the server has started.
	 */
	public static void main(String[] args) throws IOException {
		StandInServer server = start(PORT);
		log("serving " + server.base + " (seeded from " + SEED + ")");
	}

	/** Starts a server on 127.0.0.1:port, seeded from seed.json. */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	/**
	 * A delay of 0 means it does not wait for exchanges still in progress.
	 */
	public void stop() {
		http.stop(0);
	}

	// ---- state ----

	static class Role {
		/**
		 * seed.roles holds these under each user's role key; role_name also becomes the buyer's
		 * type in buy JSON.
		 */
		String role_name;
		int role_auth_num;
	}

	/**
	 * Fields that are not transient come from seed.json; the transient ones are built in the
	 * constructor or at run time. Collections, friendships and tokens hold the User object itself,
	 * so they stay valid when editSubAccount changes the account.
	 */
	static class User {
		String account, pass, sub_pass = "", nickname = "", sex = "", tel = "", email = "",
				address = "", role, head = "", login_uuid = "";
		int status = 1;
		/**
		 * Null for a personal account; register gives one to every other role.
		 */
		Factory factory;
		/**
		 * Seed ids only: the constructor copies them into productsCollected and
		 * factoriesCollected, and nothing reads them after that.
		 */
		List<String> collected_products = new ArrayList<>(), collected_factories = new ArrayList<>();
		/**
		 * Replaced by the push-token header on each login that sends one, and shown only to the
		 * user himself.
		 */
		transient String push_token = "";
		/**
		 * Second at which this user last listed all buys, 0 until then; index flags buys by others
		 * that were created after it.
		 */
		transient long buysReadAt;
		/** friend to the remark this user gives him */
		transient Map<User, String> friends = new LinkedHashMap<>();
		/**
		 * Product to the second it was collected; putIfAbsent keeps the first time on repeat, and
		 * lists sort by this time, not by insertion order.
		 */
		transient Map<Product, Long> productsCollected = new LinkedHashMap<>();
		transient Map<Factory, Long> factoriesCollected = new LinkedHashMap<>();
	}

	/**
	 * The id comes from the same counter as products and buys. register sets type to "1" for the
	 * factory role and to "0" for the other non-personal roles.
	 */
	static class Factory {
		String id, name = "", address = "", area = "", phones = "", contact_people = "",
				customer_service_name = "", longitude, latitude, type, picture = "", desc = "";
		int status = 2;
		/**
		 * Set from the owning User at start and in register; gives the account field and keeps the
		 * owner's own views out of look_num.
		 */
		transient User owner;
	}

	/**
	 * Price and amount are strings; price() reads one that will not parse as 0 in filters, sorts
	 * and likePriceProducts.
	 */
	static class Product {
		String id, factory_id, name = "", type = "", area = "", quality = "", color = "", shape = "",
				price = "0", amount = "1", size = "", description = "", is_selling = "1";
		/**
		 * Seed only: the constructor turns it into created_at, and product JSON drops it.
		 */
		int age_days;
		long created_at, updated_at;
		List<String> pictures = new ArrayList<>();
		transient Factory factory;
	}

	/**
	 * buyer is the seed account, which the constructor resolves to user; saveBuy sets both.
	 */
	static class Buy {
		String id, buyer, title = "", type = "", area = "", quality = "", color = "", shape = "",
				price = "", amount = "", size = "", description = "", is_urgent = "0", is_finish = "0";
		int age_days;
		long created_at;
		List<String> pictures = new ArrayList<>();
		transient User user;
	}

	/**
	 * One seeded entry of news, services, adverts, faq or about; which fields it holds depends on
	 * its list, and page() shows title or, when that is null, msg.
	 */
	static class Page {
		String type, title, msg, picture, date, contact_people, contact_phone, text;
	}

	/**
	 * A system message or a collect tip. notes() shows one with a null account to every user, and
	 * one with an account only to that user.
	 */
	static class Note {
		String account, product_id, msg, date;
	}

	/**
	 * One productDetail view by a signed-in user; every view is kept, and looked() reduces them to
	 * the latest per product.
	 */
	static class Look {
		User user;
		Product product;
		long time;

		Look(User user, Product product, long time) {
			this.user = user;
			this.product = product;
			this.time = time;
		}
	}

	/**
	 * Gson reads the whole seed.json into this. The constructor keeps its lists as live state, so
	 * users, products and buys added later go into these same lists, and tip() prepends to
	 * collect_tips.
	 */
	static class Seed {
		Map<String, String> images;
		Map<String, Role> roles;
		Map<String, String[]> features;
		Map<String, String> version;
		List<User> users;
		List<Product> products;
		List<Buy> buys;
		List<Page> services, news, adverts, faq, about;
		List<Note> system_msgs, collect_tips;
		List<String[]> friends;
	}

	final Gson gson = new Gson();
	final HttpServer http;
	final String base;
	final Seed seed;
	final List<User> users;
	final List<Product> products;
	final List<Buy> buys;
	/**
	 * productDetail appends to it and delProduct prunes it; repeat views each add an entry.
	 */
	final List<Look> looks = new ArrayList<>();
	/**
	 * Filled by report() and written to the log; no endpoint reads it back.
	 */
	final List<Map<String, String>> reports = new ArrayList<>();
	/**
	 * Token to user. Each login adds a new token and keeps the older ones valid; only logout
	 * removes one.
	 */
	final Map<String, User> tokens = new HashMap<>();
	/**
	 * Mobile to the last code sent; a new sendVercode replaces it, and register or forgotResetPass
	 * remove it once it is used.
	 */
	final Map<String, String> vercodes = new HashMap<>();
	/**
	 * Bytes served under /files/ by name: the painted seed images as name.png and uploads as
	 * upload plus id with .png or .jpg.
	 */
	final Map<String, byte[]> files = new HashMap<>();
	/**
	 * Gives each distinct picture URL a lasting id, numbered from 1 in the order the URLs are
	 * first shown.
	 */
	final Map<String, Integer> pictureIds = new HashMap<>();
	final SecureRandom random = new SecureRandom();
	/**
	 * Largest id in use; nextId increments it first, so if the largest seeded id is 57, the next
	 * one is 58.
	 */
	int lastId;

	StandInServer(int port) throws IOException {
		base = "http://127.0.0.1:" + port;
		seed = gson.fromJson(Files.readString(SEED), Seed.class);
		// Set before any AWT call, so the images below can be painted with no display.
		System.setProperty("java.awt.headless", "true");
		for (Map.Entry<String, String> image : seed.images.entrySet()) {
			// Each seed image becomes a 240-pixel square filled with one colour; Color.decode
			// reads the seed value as a number string and throws on text that is not one.
			BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(Color.decode(image.getValue()));
			g.fillRect(0, 0, 240, 240);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			files.put(image.getKey() + ".png", png.toByteArray());
		}
		users = seed.users;
		products = seed.products;
		buys = seed.buys;
		// In the seed, app_url is a bare file name; here it becomes a full URL on this server.
		seed.version.put("app_url", base + "/files/" + seed.version.get("app_url"));
		for (User u : users) {
			// Seed heads and pictures are image names; image() turns them into /files/ URLs, and
			// an empty or missing name into "".
			u.head = image(u.head);
			if (u.factory != null) {
				u.factory.owner = u;
				u.factory.picture = image(u.factory.picture);
				// Ids must be decimal integers, or parseInt throws and the server does not start;
				// at the end lastId holds the largest seeded id of any kind.
				lastId = Math.max(lastId, Integer.parseInt(u.factory.id));
			}
		}
		long now = now();
		for (Product p : products) {
			// factory_id must name a seeded factory, because filters and product JSON read
			// p.factory.
			p.factory = factory(p.factory_id);
			// created_at is age_days days back from now, less one more hour, so age 0 means an
			// hour old; all times here are seconds.
			p.created_at = now - p.age_days * 86400L - 3600;
			p.pictures.replaceAll(this::image);
			p.updated_at = p.created_at;
			lastId = Math.max(lastId, Integer.parseInt(p.id));
		}
		for (Buy b : buys) {
			b.user = user(b.buyer);
			b.created_at = now - b.age_days * 86400L - 3600;
			b.pictures.replaceAll(this::image);
			lastId = Math.max(lastId, Integer.parseInt(b.id));
		}
		for (User u : users) {
			// Seeded collections all take the start time as their collection time.
			u.collected_products.forEach(id -> u.productsCollected.put(product(id), now));
			u.collected_factories.forEach(id -> u.factoriesCollected.put(factory(id), now));
		}
		// Each seeded pair becomes friends both ways with empty remarks; both accounts must exist,
		// since user() gives null for an unknown one.
		for (String[] pair : seed.friends) {
			user(pair[0]).friends.put(user(pair[1]), "");
			user(pair[1]).friends.put(user(pair[0]), "");
		}
		// Binds to loopback only; a backlog of 0 leaves the queue length to the system default.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// no executor: one thread serves every request in turn, so the state needs no locks
		http.createContext("/", this::serve);
		http.start();
	}

	/**
	 * Appends .png to match the keys the constructor puts in files; null or "" gives "".
	 */
	String image(String name) {
		return name == null || name.isEmpty() ? "" : base + "/files/" + name + ".png";
	}

	/**
	 * Unix seconds, the unit of every stored time in the server.
	 */
	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Uses the JVM's default time zone; a new SimpleDateFormat is made per call, as that class is
	 * not thread-safe.
	 */
	static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	static void log(String line) {
		System.out.println("[stand-in server] " + line);
	}

	/**
	 * Factories, products, buys and upload names all share this counter, so new ids are unique
	 * across kinds and above every seeded id.
	 */
	String nextId() {
		return String.valueOf(++lastId);
	}

	/**
	 * Linear scan by account; null when no user matches.
	 */
	User user(String account) {
		return users.stream().filter(u -> u.account.equals(account)).findFirst().orElse(null);
	}

	/**
	 * Factories live only inside their owners, so the search walks the users; null for an unknown
	 * id.
	 */
	Factory factory(String id) {
		return users.stream().map(u -> u.factory).filter(f -> f != null && f.id.equals(id))
				.findFirst().orElse(null);
	}

	Product product(String id) {
		return products.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
	}

	// ---- HTTP ----

	/** One request: the form fields (a bare key reads as ""), the uploaded file, the caller. */
	static class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		byte[] file;
		String fileName;

		String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		/**
		 * A missing, empty or non-numeric field gives def; for example page_size=abc gives def.
		 */
		int i(String key, int def) {
			try {
				return Integer.parseInt(s(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/**
		 * Splits a comma list, trims each item and drops blanks: " 3, ,5" gives [3, 5], and an
		 * empty field gives an empty list.
		 */
		List<String> ids(String key) {
			return Arrays.stream(s(key).split(",")).map(String::trim).filter(x -> !x.isEmpty())
					.collect(Collectors.toList());
		}
	}

	/**
	 * Any RuntimeException from a handler prints its stack trace and is answered with an empty
	 * 500, so the client still gets a reply.
	 */
	void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				// substring(7) drops "/files/"; an unknown name gets an empty 404. The type
				// depends only on the extension, and anything not ending in .png is sent as JPEG.
				byte[] body = files.get(path.substring(7));
				String type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				send(ex, body == null ? 404 : 200, type, body == null ? new byte[0] : body);
			} else if (path.startsWith("/page/")) {
				page(ex, path.substring(6).split("/"));
			} else {
				Req r = read(ex);
				// substring(1) drops the leading slash, so /login calls "login"; a deeper path
				// such as /a/b matches no endpoint and gets a 404.
				JsonObject reply = call(path.substring(1), r, ex.getRequestHeaders().getFirst("access-token"),
						ex.getRequestHeaders().getFirst("push-token"));
				if (reply == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "application/json;charset=UTF-8",
							gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// For sendResponseHeaders, -1 means no body and 0 would mean chunked, so an empty body
		// sends no content.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Reads a url-encoded or multipart/form-data body. */
	Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			// The boundary is everything after boundary=, with its quotes removed.
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			// Parts are split on CRLF, two dashes and the boundary. The first one has no CRLF
			// before it, so the first search drops the delimiter's two leading bytes.
			byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
			while (at >= 0) {
				// headStart points just past the dashes and boundary. A '-' there means the
				// closing boundary, and a body too short to hold more also ends the loop.
				int headStart = at + delimiter.length - 2;
				if (body.length < headStart + 2 || body[headStart] == '-') {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
				// A part's content runs from after its blank line to the next delimiter, so the
				// CRLF before the boundary is not part of the content.
				int next = indexOf(body, delimiter, headEnd);
				if (headEnd < 0 || next < 0) {
					break;
				}
				String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
				String name = attribute(head, "name");
				String fileName = attribute(head, "filename");
				// A part with a filename is the upload, and if several come, the last one is kept;
				// other named parts become text fields.
				if (fileName != null) {
					r.file = content;
					r.fileName = fileName;
				} else if (name != null) {
					r.p.put(name, new String(content, StandardCharsets.UTF_8));
				}
				// next points at the CRLF of the next delimiter; adding 2 puts at on its dashes,
				// as in the first-part case.
				at = next + 2;
			}
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				if (!pair.isEmpty()) {
					// A key with no '=' stores null. Req.s reads that as "", but containsKey still
					// sees the key, which saveMember and saveFactory rely on.
					int eq = pair.indexOf('=');
					r.p.put(decode(eq < 0 ? pair : pair.substring(0, eq)),
							eq < 0 ? null : decode(pair.substring(eq + 1)));
				}
			}
		}
		return r;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static String attribute(String head, String name) {
		// The name must follow a space or a semicolon so that "name" does not match inside
		// filename. For ` name="a"`, start = at + 4 + 3 lands on the a, and the value runs to the
		// next quote.
		int at = head.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + name.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}

	static int indexOf(byte[] data, byte[] part, int from) {
		// A negative from is treated as 0, so a -1 left by an earlier failed search scans from the
		// start.
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	/** The web pages that adverts, news and services link to, and the help and about pages. */
	void page(HttpExchange ex, String[] at) throws IOException {
		// The first segment picks the list, so /page/news/3 is news entry 3.
		List<Page> list = at[0].equals("news") ? seed.news
				: at[0].equals("service") ? seed.services : at[0].equals("advert") ? seed.adverts
				: at[0].equals("faq") ? seed.faq : at[0].equals("about") ? seed.about : null;
		// A numeric second segment of up to six digits is the index, so parseInt cannot overflow.
		// Without one, faq and about show their first entry and the other lists give 404.
		int index = at.length > 1 && at[1].matches("\\d{1,6}") ? Integer.parseInt(at[1])
				: list == seed.faq || list == seed.about ? 0 : -1;
		if (list == null || index < 0 || index >= list.size()) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Page page = list.get(index);
		String title = page.title != null ? page.title : page.msg;
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3><p>" + page.text + "</p></body></html>";
		send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---- replies ----

	static JsonObject reply(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	static JsonObject ok(JsonElement data) {
		// Every success has code 200 and the same fixed message; data may be any JSON element.
		JsonObject o = reply(200, "成功");
		o.add("data", data);
		return o;
	}

	/** One page of a list by current_page (from 1) and page_size, with is_more. */
	static <T> JsonObject page(List<T> all, Req r, Function<T, JsonElement> json) {
		// Pages count from 1, and a page_size or current_page below 1 is raised to 1. Example: 23
		// items, size 10, page 3 gives from 20 and three items, with is_more false since 23 > 30
		// fails.
		int size = Math.max(1, r.i("page_size", 10));
		int from = (Math.max(1, r.i("current_page", 1)) - 1) * size;
		JsonArray data = new JsonArray();
		all.stream().skip(from).limit(size).map(json).forEach(data::add);
		JsonObject o = ok(data);
		o.addProperty("is_more", all.size() > from + size);
		return o;
	}

	static JsonArray array(List<JsonElement> list) {
		JsonArray a = new JsonArray();
		list.forEach(a::add);
		return a;
	}

	/**
	 * All three size fields carry the same URL. computeIfAbsent reads size() before inserting, so
	 * the first URL gets id 1, and a URL keeps its id in every later reply.
	 */
	JsonArray pictures(List<String> urls) {
		JsonArray a = new JsonArray();
		for (String url : urls) {
			JsonObject o = new JsonObject();
			o.addProperty("id", pictureIds.computeIfAbsent(url, k -> pictureIds.size() + 1));
			o.addProperty("picture_path", url);
			o.addProperty("thumb_m", url);
			o.addProperty("thumb_s", url);
			a.add(o);
		}
		return a;
	}

	/**
	 * Every user's role must be a key in seed.roles, because user and buy JSON read fields of the
	 * result.
	 */
	Role role(User u) {
		return seed.roles.get(u.role);
	}

	/** A user as viewer sees him; his own login also carries the pass the app signs in to chat with. */
	JsonObject user(User u, User viewer, String pass, String token) {
		JsonObject o = new JsonObject();
		o.addProperty("account", u.account);
		// loggedIn passes the pass that was used and every other caller passes "", so only a login
		// reply carries a password.
		o.addProperty("pass", pass);
		o.addProperty("nickname", u.nickname);
		// The remark is the viewer's own name for u; it is empty for a visitor or when they are
		// not friends.
		o.addProperty("remark_name", viewer == null ? "" : viewer.friends.getOrDefault(u, ""));
		o.addProperty("head_path", u.head);
		o.addProperty("thumb_m", u.head);
		o.addProperty("thumb_s", u.head);
		o.addProperty("sex", u.sex);
		o.addProperty("tel", u.tel);
		o.addProperty("email", u.email);
		o.addProperty("address", u.address);
		o.addProperty("status", u.status);
		o.addProperty("access_token", token);
		// push_token and login_uuid show only when a user views himself.
		o.addProperty("push_token", u == viewer ? u.push_token : "");
		o.addProperty("role", u.role);
		o.addProperty("role_name", role(u).role_name);
		o.addProperty("role_auth_num", role(u).role_auth_num);
		o.addProperty("login_uuid", u == viewer ? u.login_uuid : "");
		o.addProperty("factory_type", u.factory == null ? "" : u.factory.type);
		// factory_id is a number here, but in buy JSON the buyer's factory_id is a string.
		o.addProperty("factory_id", u.factory == null ? 0 : Integer.parseInt(u.factory.id));
		o.addProperty("factory_status", u.factory == null ? 0 : u.factory.status);
		if (u.factory != null) {
			o.add("factory", factory(u.factory, viewer));
		}
		return o;
	}

	JsonObject factory(Factory f, User viewer) {
		// Starts from Gson's tree of the non-transient fields; picture is replaced by the three
		// picture fields, and status is dropped (user JSON gives it as factory_status).
		JsonObject o = gson.toJsonTree(f).getAsJsonObject();
		o.remove("picture");
		o.remove("status");
		o.addProperty("account", f.owner.account);
		o.addProperty("picture_path", f.picture);
		o.addProperty("thumb_m", f.picture);
		o.addProperty("thumb_s", f.picture);
		List<Product> own = products.stream().filter(p -> p.factory == f).collect(Collectors.toList());
		o.addProperty("selling_count", String.valueOf(own.stream().filter(p -> p.is_selling.equals("1")).count()));
		o.addProperty("not_selling_count", String.valueOf(own.stream().filter(p -> !p.is_selling.equals("1")).count()));
		// Counts every view of this factory's products except the owner's own, repeat views
		// included.
		o.addProperty("look_num", String.valueOf(looks.stream().filter(l -> l.product.factory == f && l.user != f.owner).count()));
		Long collected = viewer == null ? null : viewer.factoriesCollected.get(f);
		o.addProperty("is_collect", collected == null ? "0" : "1");
		if (collected != null) {
			o.addProperty("collect_time", String.valueOf(collected));
			o.addProperty("collect_date", date(collected));
		}
		// The first pictures of up to four of the newest products on sale that have any pictures.
		o.add("new_products", pictures(own.stream().filter(p -> p.is_selling.equals("1") && !p.pictures.isEmpty())
				.sorted(Comparator.comparingLong((Product p) -> p.created_at).reversed()).limit(4)
				.map(p -> p.pictures.get(0)).collect(Collectors.toList())));
		return o;
	}

	JsonObject product(Product p, User viewer) {
		// Gson's tree without factory_id and age_days; the times are put back as strings, and the
		// full factory object is nested in each product.
		JsonObject o = gson.toJsonTree(p).getAsJsonObject();
		o.remove("factory_id");
		o.remove("age_days");
		String first = p.pictures.isEmpty() ? "" : p.pictures.get(0);
		o.addProperty("picture_path", first);
		o.addProperty("thumb_m", first);
		o.addProperty("thumb_s", first);
		o.addProperty("created_at", String.valueOf(p.created_at));
		o.addProperty("updated_at", String.valueOf(p.updated_at));
		o.add("pictures", pictures(p.pictures));
		o.add("factory", factory(p.factory, viewer));
		// Counts every view of this product except its factory owner's, repeat views included.
		o.addProperty("look_num", String.valueOf(looks.stream().filter(l -> l.product == p && l.user != p.factory.owner).count()));
		Long collected = viewer == null ? null : viewer.productsCollected.get(p);
		o.addProperty("is_collect", collected == null ? "0" : "1");
		if (collected != null) {
			o.addProperty("collect_time", String.valueOf(collected));
			o.addProperty("collect_date", date(collected));
		}
		return o;
	}

	JsonObject buy(Buy b, User viewer) {
		JsonObject o = gson.toJsonTree(b).getAsJsonObject();
		o.remove("buyer");
		o.remove("age_days");
		o.addProperty("created_at", String.valueOf(b.created_at));
		o.add("pictures", pictures(b.pictures));
		JsonArray tags = new JsonArray();
		// Tags are the non-empty quality, colour, shape and size, in that order.
		for (String tag : new String[] {b.quality, b.color, b.shape, b.size}) {
			if (!tag.isEmpty()) {
				tags.add(tag);
			}
		}
		o.add("tags", tags);
		User u = b.user;
		Factory f = u.factory;
		JsonObject buyer = new JsonObject();
		buyer.addProperty("account", u.account);
		buyer.addProperty("nickname", u.nickname);
		buyer.addProperty("remark_name", viewer == null ? "" : viewer.friends.getOrDefault(u, ""));
		buyer.addProperty("head_path", u.head);
		buyer.addProperty("factory_id", f == null ? "0" : f.id);
		// Without a factory, contact fields fall back to the user's own nickname, phone and
		// address, and area to the buy's own.
		buyer.addProperty("contact_people", f == null ? u.nickname : f.contact_people);
		buyer.addProperty("contact_phone", f == null ? u.tel : f.phones);
		buyer.addProperty("email", u.email);
		buyer.addProperty("address", f == null ? u.address : f.address);
		buyer.addProperty("name", f == null ? "" : f.name);
		buyer.addProperty("area", f == null ? b.area : f.area);
		// Without a factory, longitude and latitude are JSON null.
		buyer.addProperty("longitude", f == null ? null : f.longitude);
		buyer.addProperty("latitude", f == null ? null : f.latitude);
		buyer.addProperty("customer_service_name", f == null ? "" : f.customer_service_name);
		buyer.addProperty("type", role(u).role_name);
		o.add("buyer", buyer);
		return o;
	}

	JsonObject withTime(JsonObject product, String kind, long time) {
		// Adds kind_time in seconds and kind_date as yyyy-MM-dd, for example look_time and
		// look_date.
		product.addProperty(kind + "_time", String.valueOf(time));
		product.addProperty(kind + "_date", date(time));
		return product;
	}

	// ---- filters ----

	static boolean has(String value, String keyword) {
		// Case-sensitive substring test that gives false for a null value.
		return value != null && value.contains(keyword);
	}

	static double price(String price) {
		try {
			return Double.parseDouble(price);
		} catch (NumberFormatException e) {
			// A price that is empty or will not parse counts as 0.
			return 0;
		}
	}

	/** The product filters any list may send, each only when given. */
	static Predicate<Product> filter(Req r) {
		String keyword = r.s("keyword");
		// Each bound applies only when it is above 0, so 0 or a bad number means no bound. Price
		// bounds are whole numbers, since r.i parses integers. The keyword may match the name,
		// description, type, area or factory name, and reject_id leaves one product out.
		return p -> (r.s("is_selling").isEmpty() || p.is_selling.equals(r.s("is_selling")))
				&& (keyword.isEmpty() || has(p.name, keyword) || has(p.description, keyword)
						|| has(p.type, keyword) || has(p.area, keyword) || has(p.factory.name, keyword))
				&& (r.i("start_time", 0) <= 0 || p.created_at >= r.i("start_time", 0))
				&& (r.i("end_time", 0) <= 0 || p.created_at <= r.i("end_time", 0))
				&& (r.i("from_price", 0) <= 0 || price(p.price) >= r.i("from_price", 0))
				&& (r.i("to_price", 0) <= 0 || price(p.price) <= r.i("to_price", 0))
				&& (r.s("area").isEmpty() || p.area.equals(r.s("area")))
				&& (r.s("type").isEmpty() || p.type.equals(r.s("type")))
				&& (r.s("shape").isEmpty() || p.shape.equals(r.s("shape")))
				&& (r.s("quality").isEmpty() || p.quality.equals(r.s("quality")))
				&& (r.s("color").isEmpty() || p.color.equals(r.s("color")))
				&& (r.s("factory_type").isEmpty() || r.s("factory_type").equals(p.factory.type))
				&& (r.s("factory_id").isEmpty() || p.factory.id.equals(r.s("factory_id")))
				&& !p.id.equals(r.s("reject_id"));
	}

	/** Newest first, or by order_price then order_time when sent. */
	static Comparator<Product> order(Req r) {
		// Newest first by default, and order_time=asc reverses that; for order_price, any value
		// but asc means descending.
		Comparator<Product> byTime = Comparator.comparingLong(p -> p.created_at);
		byTime = r.s("order_time").equals("asc") ? byTime : byTime.reversed();
		if (r.s("order_price").isEmpty()) {
			return byTime;
		}
		Comparator<Product> byPrice = Comparator.comparingDouble(p -> price(p.price));
		// Price decides first and time breaks ties, so two products at 50 keep the newer one first
		// unless order_time=asc.
		return (r.s("order_price").equals("asc") ? byPrice : byPrice.reversed()).thenComparing(byTime);
	}

	/**
	 * Keeps only ids that name products of u's own factory and drops the others; the result is
	 * empty when u has no factory.
	 */
	List<Product> mine(User u, Req r, String key) {
		List<Product> own = new ArrayList<>();
		for (String id : r.ids(key)) {
			Product p = product(id);
			if (p != null && u.factory != null && p.factory == u.factory) {
				own.add(p);
			}
		}
		return own;
	}

	/** Each product as last looked at, newest first, by the looks that pass. */
	List<Map.Entry<Product, Long>> looked(Predicate<Look> which) {
		Map<Product, Long> last = new LinkedHashMap<>();
		for (Look l : looks) {
			if (which.test(l)) {
				// merge keeps the latest time per product; the list is then sorted by that time,
				// newest first.
				last.merge(l.product, l.time, Math::max);
			}
		}
		List<Map.Entry<Product, Long>> list = new ArrayList<>(last.entrySet());
		list.sort(Map.Entry.<Product, Long>comparingByValue().reversed());
		return list;
	}

	/**
	 * Adds one tip at the front of collect_tips for each user who collected p. Dates are day-only,
	 * so within a day notes() keeps this insertion order through its stable sort.
	 */
	void tip(Product p, String msg) {
		for (User u : users) {
			if (u.productsCollected.containsKey(p)) {
				Note n = new Note();
				n.account = u.account;
				n.product_id = p.id;
				n.msg = msg;
				n.date = date(now());
				seed.collect_tips.add(0, n);
			}
		}
	}

	JsonObject notes(List<Note> notes, User u, Req r, boolean withProduct) {
		// Sorting the yyyy-MM-dd date text in reverse puts the newest first; withProduct adds
		// product_id for collect tips.
		return page(notes.stream().filter(n -> n.account == null || n.account.equals(u.account))
				.sorted(Comparator.comparing((Note n) -> n.date).reversed()).collect(Collectors.toList()), r, n -> {
					JsonObject o = new JsonObject();
					if (withProduct) {
						o.addProperty("product_id", n.product_id);
					}
					o.addProperty("msg", n.msg);
					o.addProperty("date", n.date);
					return o;
				});
	}

	JsonObject loggedIn(User u, String pass, String pushToken) {
		// A fresh token of 32 hex digits (a UUID without dashes) for each login; a push token
		// replaces the stored one only when it is sent.
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		if (pushToken != null) {
			u.push_token = pushToken;
		}
		return ok(user(u, u, pass, token));
	}

	boolean checkVercode(String mobile, String vercode) {
		// An empty code never matches, even for a mobile that was never sent one.
		return !vercode.isEmpty() && vercode.equals(vercodes.get(mobile));
	}

	void report(String kind, User from, Req r) {
		// Copies every request field and adds kind, sender and time; a request field with one of
		// those names is overwritten.
		Map<String, String> entry = new LinkedHashMap<>(r.p);
		entry.put("kind", kind);
		entry.put("from", from.account);
		entry.put("time", String.valueOf(now()));
		reports.add(entry);
		log("stored " + kind + " " + entry);
	}

	// ---- endpoints ----

	/** The reply to one call, or null for a path that is no endpoint. */
	JsonObject call(String name, Req r, String token, String pushToken) {
		if (name.equals("befriend")) { // not the app's: the chat stand-in's, when a friend request is accepted
			// Runs before any token check, so no login is needed; putIfAbsent keeps any remark
			// that is already set.
			User a = user(r.s("account")), b = user(r.s("friend_account"));
			if (a == null || b == null) {
				return reply(404, "该用户不存在");
			}
			a.friends.putIfAbsent(b, "");
			b.friends.putIfAbsent(a, "");
			return reply(200, "成功");
		}
		// A missing or unknown token leaves me null; public calls then answer as for a visitor.
		User me = token == null ? null : tokens.get(token);
		if (!PUBLIC.contains(name) && !USER.contains(name)) {
			return null;
		} else if (me == null && USER.contains(name)) {
			return reply(401, "请先登录");
		}
		// The caller's factory, null for visitors and personal accounts.
		Factory mf = me == null ? null : me.factory;
		switch (name) {
		case "login": {
			// A login_uuid field, even an empty one, switches to third-party login. It matches a
			// user who registered with that id; if none does, the reply is 205, and a match gets
			// the main pass.
			if (r.p.containsKey("login_uuid")) {
				User u = users.stream().filter(x -> !x.login_uuid.isEmpty() && x.login_uuid.equals(r.s("login_uuid")))
						.findFirst().orElse(null);
				return u == null ? reply(205, "该账号尚未绑定，请先注册") : loggedIn(u, u.pass, pushToken);
			}
			User u = user(r.s("account"));
			String pass = r.s("pass");
			// Either the main or the sub password signs in, and the reply echoes whichever one was
			// used.
			if (u == null || pass.isEmpty() || !(pass.equals(u.pass) || pass.equals(u.sub_pass))) {
				return reply(400, "账号或密码错误");
			}
			return loggedIn(u, pass, pushToken);
		}
		case "logout":
			// Drops only the token of this call; the user's other tokens stay valid.
			tokens.remove(token);
			return reply(200, "成功");
		case "sendVercode": {
			if (r.s("mobile").isEmpty()) {
				return reply(400, "请输入手机号");
			}
			// Six digits with leading zeros, so 42 becomes 000042.
			String code = String.format("%06d", random.nextInt(1000000));
			vercodes.put(r.s("mobile"), code);
			log("SMS to " + r.s("mobile") + ": verification code " + code);
			return reply(200, "验证码已发送");
		}
		case "checkMobileIsExist": {
			JsonObject data = new JsonObject();
			// Looks up by account, which register sets to the mobile; after editSubAccount the old
			// number is no longer found.
			data.addProperty("result", user(r.s("mobile")) != null ? "yes" : "no");
			return ok(data);
		}
		case "register": {
			String mobile = r.s("mobile");
			Role role = seed.roles.get(r.s("role"));
			// The checks run in order: mobile taken, wrong code, then missing role or pass; the
			// code is removed only when all of them pass.
			if (user(mobile) != null) {
				return reply(400, "该手机号已经被注册");
			} else if (!checkVercode(mobile, r.s("vercode"))) {
				return reply(400, "验证码错误");
			} else if (role == null || r.s("pass").isEmpty()) {
				return reply(400, "注册信息不完整");
			}
			vercodes.remove(mobile);
			User u = new User();
			u.account = mobile;
			u.tel = mobile;
			u.pass = r.s("pass");
			u.role = r.s("role");
			u.nickname = r.s("contact_people").isEmpty() ? mobile : r.s("contact_people");
			u.login_uuid = r.s("login_uuid");
			// Every role but personal gets a factory with only the sign-up fields filled in.
			if (!u.role.equals("personal")) {
				Factory f = new Factory();
				f.id = nextId();
				f.type = u.role.equals("factory") ? "1" : "0";
				f.name = r.s("company_name");
				f.contact_people = r.s("contact_people");
				f.area = r.s("area");
				f.phones = mobile;
				f.owner = u;
				u.factory = f;
			}
			users.add(u);
			// The new user is signed in at once.
			return loggedIn(u, u.pass, pushToken);
		}
		case "forgotResetPass": {
			User u = user(r.s("mobile"));
			if (u == null) {
				return reply(404, "该手机号尚未注册");
			} else if (!checkVercode(r.s("mobile"), r.s("vercode"))) {
				return reply(400, "验证码错误");
			}
			vercodes.remove(r.s("mobile"));
			u.pass = r.s("pass");
			return reply(200, "密码已重置");
		}
		// me is not null from here on, because every name from here except checkUpdate and the
		// list endpoints is in USER, which was checked above.
		case "editPass":
			if (!me.pass.equals(r.s("old_pass"))) {
				return reply(400, "原密码错误");
			}
			me.pass = r.s("new_pass");
			return reply(200, "修改成功");
		case "editSubPass":
			// Sets the second password that login also accepts; no old value is asked for.
			me.sub_pass = r.s("new_pass");
			return reply(200, "修改成功");
		case "editSubAccount":
			if (!me.account.equals(r.s("old_account"))) {
				return reply(400, "原账号错误");
			} else if (r.s("new_account").isEmpty() || user(r.s("new_account")) != null) {
				return reply(400, "该账号已存在");
			}
			// Renames the caller; tokens, friendships and collections follow, since they hold the
			// User object.
			me.account = r.s("new_account");
			return reply(200, "成功");
		case "checkUpdate": {
			JsonObject data = gson.toJsonTree(seed.version).getAsJsonObject();
			// "1": a newer build may be installed; "2": builds below min_build_version must update
			int build = r.i("build_version", 0);
			// With a seed build_version of 12 and min_build_version of 10, a client on 9 gets "2",
			// on 11 gets "1" and on 12 gets "0".
			boolean older = build < Integer.parseInt(seed.version.get("build_version"));
			boolean forced = build < Integer.parseInt(seed.version.get("min_build_version"));
			data.addProperty("update_type", forced ? "2" : older ? "1" : "0");
			return ok(data);
		}
		case "productFeaturesData":
			return ok(gson.toJsonTree(seed.features));
		case "index": {
			JsonObject data = new JsonObject();
			List<String> areas = new ArrayList<>(Arrays.asList(seed.features.get("areas")));
			// The caller's factory area moves to the front of the list when the list has it.
			if (mf != null && areas.remove(mf.area)) {
				areas.add(0, mf.area);
			}
			data.add("areas", gson.toJsonTree(areas));
			List<JsonElement> adverts = new ArrayList<>();
			for (int i = 0; i < seed.adverts.size(); i++) {
				JsonObject o = new JsonObject();
				o.addProperty("picture_path", image(seed.adverts.get(i).picture));
				o.addProperty("content_url", base + "/page/advert/" + i);
				adverts.add(o);
			}
			data.add("header_adverts", array(adverts));
			// Up to ten of the caller's most recently viewed products, each at its latest view
			// time; visitors get none.
			data.add("looked_products", array(me == null ? List.of()
					: looked(l -> l.user == me).stream().limit(10)
							.map(e -> (JsonElement) withTime(product(e.getKey(), me), "look", e.getValue()))
							.collect(Collectors.toList())));
			// True when someone else posted a buy after the caller last listed all buys.
			data.addProperty("has_unread_buy_msg", me != null
					&& buys.stream().anyMatch(b -> b.user != me && b.created_at > me.buysReadAt));
			return ok(data);
		}
		case "products": // without is_selling, the products on sale only
			// Filtering and sorting come before paging, so is_more counts only the matches.
			return page(products.stream().filter(filter(r)).filter(p -> !r.s("is_selling").isEmpty() || p.is_selling.equals("1"))
					.sorted(order(r)).collect(Collectors.toList()), r, p -> product(p, me));
		case "productDetail":
		case "productEditDetail": {
			Product p = product(r.s("product_id"));
			// productEditDetail finds only products of the caller's own factory. productDetail
			// records a view only for a signed-in caller.
			if (p == null || name.equals("productEditDetail") && p.factory != mf) {
				return reply(404, "此产品不存在");
			}
			if (name.equals("productDetail") && me != null) {
				looks.add(new Look(me, p, now()));
			}
			return ok(product(p, me));
		}
		case "likeProducts":
		case "likePriceProducts": {
			Product p = product(r.s("product_id"));
			if (p == null) {
				return reply(404, "此产品不存在");
			}
			double price = price(p.price);
			// likeProducts matches the same type. likePriceProducts matches within 20%, so 100
			// matches 80 to 120, and a zero price matches only other zero or unparsable prices.
			// Both leave out the product itself and products not on sale.
			Predicate<Product> like = name.equals("likeProducts") ? x -> x.type.equals(p.type)
					: x -> price == 0 ? price(x.price) == 0 : Math.abs(price(x.price) - price) <= price * 0.2;
			return page(products.stream().filter(x -> x != p && x.is_selling.equals("1")).filter(like)
					.sorted(order(r)).collect(Collectors.toList()), r, x -> product(x, me));
		}
		case "saveProduct": {
			if (mf == null) {
				return reply(400, "请先开通店铺");
			}
			Product p;
			// With no product_id a product is created in the caller's factory; an id that is not
			// one of his own gives 404.
			if (r.s("product_id").isEmpty()) {
				p = new Product();
				p.id = nextId();
				p.factory = mf;
				p.factory_id = mf.id;
				p.created_at = now();
				products.add(p);
			} else {
				List<Product> own = mine(me, r, "product_id");
				if (own.isEmpty()) {
					return reply(404, "此产品不存在");
				}
				p = own.get(0);
			}
			// pictures is a JSON array of URL strings and replaces the old list whole.
			String[] pictures = r.s("pictures").isEmpty() ? new String[0] : gson.fromJson(r.s("pictures"), String[].class);
			p.pictures = new ArrayList<>(Arrays.asList(pictures));
			p.area = r.s("area");
			p.amount = r.s("amount");
			p.price = r.s("price").isEmpty() ? "0" : r.s("price");
			p.quality = r.s("quality");
			p.color = r.s("color");
			p.type = r.s("type");
			p.shape = r.s("shape");
			// Any value but "0" puts the product on sale.
			p.is_selling = r.s("is_selling").equals("0") ? "0" : "1";
			p.description = r.s("description");
			p.size = r.s("size");
			// The name joins colour, quality, shape and type; when all four are empty it becomes a
			// fixed prefix plus the id.
			p.name = (p.color + p.quality + p.shape + p.type).trim();
			p.name = p.name.isEmpty() ? "产品" + p.id : p.name;
			p.updated_at = now();
			// Only edits send tips, since nobody can have collected a new product yet.
			if (!r.s("product_id").isEmpty()) {
				tip(p, "您收藏的产品“" + p.name + "”有更新");
			}
			return reply(200, "保存成功");
		}
		case "myProducts":
			if (mf == null) {
				// A caller without a factory gets an empty first page.
				return page(List.of(), r, p -> null);
			}
			return page(products.stream().filter(p -> p.factory == mf).filter(filter(r)).sorted(order(r))
					.collect(Collectors.toList()), r, p -> product(p, me));
		case "editProductStatus": {
			List<Product> own = mine(me, r, "product_id");
			if (own.isEmpty()) {
				return reply(404, "此产品不存在");
			}
			String selling = r.s("is_selling").equals("0") ? "0" : "1";
			for (Product p : own) {
				// Only products whose state actually changes get a new updated_at and a tip.
				if (!p.is_selling.equals(selling)) {
					p.is_selling = selling;
					p.updated_at = now();
					tip(p, "您收藏的产品“" + p.name + "”已" + (selling.equals("1") ? "上架" : "下架"));
				}
			}
			return reply(200, "成功");
		}
		case "delProduct": {
			List<Product> own = mine(me, r, "product_id");
			if (own.isEmpty()) {
				return reply(404, "此产品不存在");
			}
			// Deleting also removes the product's views and every user's collection of it.
			products.removeAll(own);
			looks.removeIf(l -> own.contains(l.product));
			users.forEach(u -> own.forEach(u.productsCollected::remove));
			return reply(200, "删除成功");
		}
		case "myFactoryDetail":
			return mf == null ? reply(404, "您还没有店铺") : ok(factory(mf, me));
		case "factoryDetail": {
			Factory f = factory(r.s("factory_id"));
			return f == null ? reply(404, "此店铺不存在") : ok(factory(f, me));
		}
		case "factories": {
			String keyword = r.s("keyword");
			// Not paged: every factory whose type equals the type field exactly and that matches
			// the keyword, in user order.
			List<JsonElement> list = users.stream().map(u -> u.factory)
					.filter(f -> f != null && f.type.equals(r.s("type")) && (keyword.isEmpty()
							|| has(f.name, keyword) || has(f.address, keyword) || has(f.contact_people, keyword)))
					.map(f -> (JsonElement) factory(f, me)).collect(Collectors.toList());
			JsonObject data = new JsonObject();
			data.add("factories", array(list));
			return ok(data);
		}
		case "saveFactory": {
			if (mf == null) {
				return reply(404, "您还没有店铺");
			}
			// Only fields present in the request change, so the app may send just one. picture is
			// stored as sent, while seed pictures were expanded by image().
			for (String key : new String[] {"name", "address", "contact_people", "phones", "customer_service_name", "desc", "picture"}) {
				if (r.p.containsKey(key)) {
					String v = r.s(key);
					switch (key) {
					case "name": mf.name = v; break;
					case "address": mf.address = v; break;
					case "contact_people": mf.contact_people = v; break;
					case "phones": mf.phones = v; break;
					case "customer_service_name": mf.customer_service_name = v; break;
					case "desc": mf.desc = v; break;
					default: mf.picture = v;
					}
				}
			}
			// Coordinates change as a pair: if either one is sent, both are set when both are
			// non-empty, and otherwise both become null.
			if (r.p.containsKey("latitude") || r.p.containsKey("longitude")) {
				boolean both = !r.s("latitude").isEmpty() && !r.s("longitude").isEmpty();
				mf.latitude = both ? r.s("latitude") : null;
				mf.longitude = both ? r.s("longitude") : null;
			}
			return reply(200, "保存成功");
		}
		case "saveMember":
			// A sent nickname may clear it; the head changes only when a non-empty path is sent.
			if (r.p.containsKey("nickname")) {
				me.nickname = r.s("nickname");
			}
			if (!r.s("head_path").isEmpty()) {
				me.head = r.s("head_path");
			}
			return reply(200, "保存成功");
		case "uploadPicture":
		case "uploadHeadImg": {
			if (r.file == null) {
				return reply(400, "没有收到图片");
			}
			// Saved under a new name that keeps .png, with .jpg for any other extension; path and
			// thumb give the same URL.
			String ext = r.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
			String file = "upload" + nextId() + ext;
			files.put(file, r.file);
			JsonObject data = new JsonObject();
			data.addProperty("path", base + "/files/" + file);
			data.addProperty("thumb", base + "/files/" + file);
			return ok(data);
		}
		case "services": {
			String keyword = r.s("keyword");
			List<Integer> found = new ArrayList<>();
			for (int i = 0; i < seed.services.size(); i++) {
				Page s = seed.services.get(i);
				// type must match exactly; content_url uses the entry's seed index, which
				// /page/service/ reads.
				if (s.type.equals(r.s("type")) && (keyword.isEmpty() || has(s.title, keyword) || has(s.text, keyword))) {
					found.add(i);
				}
			}
			return page(found, r, i -> {
				Page s = seed.services.get(i);
				JsonObject o = new JsonObject();
				o.addProperty("title", s.title);
				o.addProperty("content_url", base + "/page/service/" + i);
				o.addProperty("contact_people", s.contact_people);
				o.addProperty("contact_phone", s.contact_phone);
				return o;
			});
		}
		case "latestNews": {
			List<Integer> all = new ArrayList<>();
			for (int i = 0; i < seed.news.size(); i++) {
				all.add(i);
			}
			// Indexes are sorted by the news date text, newest first, so each link still points at
			// a seed position.
			all.sort(Comparator.comparing((Integer i) -> seed.news.get(i).date).reversed());
			return page(all, r, i -> {
				Page n = seed.news.get(i);
				JsonObject o = new JsonObject();
				o.addProperty("msg", n.msg);
				o.addProperty("date", n.date);
				o.addProperty("thumb_s", image(n.picture));
				o.addProperty("content_url", base + "/page/news/" + i);
				return o;
			});
		}
		case "systemMsg":
			return notes(seed.system_msgs, me, r, false);
		case "collectTip":
			return notes(seed.collect_tips, me, r, true);
		case "buys":
		case "myBuys": {
			String keyword = r.s("keyword");
			if (name.equals("buys")) {
				// Listing all buys marks them read for index's has_unread_buy_msg; myBuys does
				// not.
				me.buysReadAt = now();
			}
			return page(buys.stream().filter(b -> name.equals("buys") || b.user == me)
					.filter(b -> keyword.isEmpty() || has(b.title, keyword) || has(b.description, keyword)
							|| has(b.type, keyword) || has(b.area, keyword))
					.sorted(Comparator.comparingLong((Buy b) -> b.created_at).reversed())
					.collect(Collectors.toList()), r, b -> buy(b, me));
		}
		case "buyDetail": {
			Buy b = buys.stream().filter(x -> x.id.equals(r.s("buy_id"))).findFirst().orElse(null);
			return b == null ? reply(404, "此求购不存在") : ok(buy(b, me));
		}
		case "saveBuy": {
			// An unknown buy_id, or one that belongs to another user, makes a new buy.
			Buy b = buys.stream().filter(x -> x.user == me && x.id.equals(r.s("buy_id"))).findFirst().orElse(null);
			if (b == null) {
				b = new Buy();
				b.id = nextId();
				b.user = me;
				b.buyer = me.account;
				b.created_at = now();
				buys.add(b);
			}
			String[] pictures = r.s("pictures").isEmpty() ? new String[0] : gson.fromJson(r.s("pictures"), String[].class);
			b.pictures = new ArrayList<>(Arrays.asList(pictures));
			b.area = r.s("area");
			b.amount = r.s("amount");
			b.price = r.s("price");
			b.quality = r.s("quality");
			b.color = r.s("color");
			b.type = r.s("type");
			b.shape = r.s("shape");
			// Urgency is read from the is_ugrent field; anything but "1" means not urgent.
			b.is_urgent = r.s("is_ugrent").equals("1") ? "1" : "0";
			b.description = r.s("description");
			b.size = r.s("size");
			// The title is built here from a fixed prefix plus area and type; the request does not
			// send one.
			b.title = "求购" + b.area + b.type;
			return reply(200, "发布成功");
		}
		case "collectProduct": {
			Product p = product(r.s("product_id"));
			if (p == null) {
				return reply(404, "此产品不存在");
			}
			// Collecting again keeps the first collection time.
			me.productsCollected.putIfAbsent(p, now());
			return reply(200, "收藏成功");
		}
		case "collectFactory": {
			Factory f = factory(r.s("factory_id"));
			if (f == null) {
				return reply(404, "此店铺不存在");
			}
			me.factoriesCollected.putIfAbsent(f, now());
			return reply(200, "收藏成功");
		}
		case "delCollectedProduct":
			// Unknown ids resolve to null, and removing null changes nothing.
			r.ids("product_ids").forEach(id -> me.productsCollected.remove(product(id)));
			return reply(200, "已取消收藏");
		case "delCollectedFactory":
			r.ids("factory_ids").forEach(id -> me.factoriesCollected.remove(factory(id)));
			return reply(200, "已取消收藏");
		case "collectedProducts": {
			Predicate<Product> pass = filter(r);
			// Collections that pass the shared product filter, newest collected first; each one
			// shows is_collect "1" with its time.
			return page(me.productsCollected.entrySet().stream().filter(e -> pass.test(e.getKey()))
					.sorted(Map.Entry.<Product, Long>comparingByValue().reversed()).collect(Collectors.toList()),
					r, e -> product(e.getKey(), me));
		}
		case "collectedFactories": {
			String keyword = r.s("keyword");
			// type must match exactly, and the keyword searches only the name.
			return page(me.factoriesCollected.entrySet().stream()
					.filter(e -> e.getKey().type.equals(r.s("type")) && (keyword.isEmpty() || has(e.getKey().name, keyword)))
					.sorted(Map.Entry.<Factory, Long>comparingByValue().reversed()).collect(Collectors.toList()),
					r, e -> factory(e.getKey(), me));
		}
		case "lookHistories":
		case "beLookedProducts": {
			if (me == null) {
				return page(List.of(), r, e -> null);
			}
			Predicate<Product> pass = filter(r);
			// lookHistories gives the caller's own views. beLookedProducts gives others' views of
			// his factory's products, and none without a factory. Either way each product appears
			// once, at its latest view.
			Predicate<Look> which = name.equals("lookHistories") ? l -> l.user == me
					: l -> mf != null && l.product.factory == mf && l.user != me;
			return page(looked(which).stream().filter(e -> pass.test(e.getKey())).collect(Collectors.toList()),
					r, e -> withTime(product(e.getKey(), me), "look", e.getValue()));
		}
		case "friends":
			// Not paged, in the order the friendships formed; remark_name is the caller's own.
			return ok(array(me.friends.keySet().stream().map(u -> (JsonElement) user(u, me, "", ""))
					.collect(Collectors.toList())));
		case "getMemberInfoByAccounts": {
			// accounts is a JSON array of account strings; unknown ones are skipped.
			String[] accounts = r.s("accounts").isEmpty() ? new String[0] : gson.fromJson(r.s("accounts"), String[].class);
			return ok(array(Arrays.stream(accounts).map(this::user).filter(u -> u != null)
					.map(u -> (JsonElement) user(u, me, "", "")).collect(Collectors.toList())));
		}
		case "searchMember": {
			String keyword = r.s("keyword");
			// An empty keyword finds no one, and the caller is never in his own results.
			return ok(array(users.stream().filter(u -> u != me && !keyword.isEmpty()
					&& (has(u.account, keyword) || has(u.nickname, keyword) || u.factory != null && has(u.factory.name, keyword)))
					.map(u -> (JsonElement) user(u, me, "", "")).collect(Collectors.toList())));
		}
		case "setFriendRemarkName": {
			User friend = user(r.s("account"));
			if (friend == null || !me.friends.containsKey(friend)) {
				return reply(404, "该用户不是您的好友");
			}
			// Changes only the caller's remark; the friend's side stays as it was.
			me.friends.put(friend, r.s("remark_name"));
			return reply(200, "备注成功");
		}
		case "deleteFriend": {
			User friend = user(r.s("friend_account"));
			if (friend == null || me.friends.remove(friend) == null) {
				return reply(404, "该用户不是您的好友");
			}
			// Removes the friendship on both sides.
			friend.friends.remove(me);
			return reply(200, "删除成功");
		}
		case "complain":
			// Only checks that the factory exists; the whole request then goes into reports.
			if (factory(r.s("factory_id")) == null) {
				return reply(404, "此店铺不存在");
			}
			report("complain", me, r);
			return reply(200, "投诉已提交");
		case "reportUser":
			if (user(r.s("target_account")) == null) {
				return reply(404, "该用户不存在");
			}
			report("reportUser", me, r);
			return reply(200, "举报已提交");
		case "reportGroup":
			report("reportGroup", me, r);
			return reply(200, "举报已提交");
		case "feedback":
			if (r.s("content").isEmpty()) {
				return reply(400, "请输入反馈内容");
			}
			report("feedback", me, r);
			return reply(200, "感谢您的反馈");
		default:
			// Reached only by a name in PUBLIC or USER that has no case here.
			return null;
		}
	}
}
