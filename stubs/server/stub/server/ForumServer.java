/*
 * Stand-in for the forum's server, for tests and the start command. Listens on port 80 of the
 * address the hosts file (stubs/hosts, given with -Djdk.net.hosts.file) gives bbs.board.example,
 * 127.0.0.1; that file sends bbs.forum.example and img.forum.example there too. Serves:
 *   /iframe/services/<name>.php   the app's 28 services (ForumApi; ten of them DES, see Des)
 *   /m/readapp.php, /m/readlink.php, /m/readappshare.php, /m/vote.php   the post pages (PostPage)
 *   any other path                images and the APK it holds or received (ForumData.files)
 * State lives in memory, seeded from seed.json beside this class. Each request and each SMS
 * stand-in line is printed to stdout.
 */
package stub.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stub.server.ForumData.Post;

public class ForumServer {

	/** The post pages and who each is for. */
	private static final Map<String, PostPage.Mode> POST_PAGES = Map.of("/m/readapp.php", PostPage.Mode.APP,
			"/m/readlink.php", PostPage.Mode.LINKED, "/m/readappshare.php", PostPage.Mode.SHARE);

	private static ForumServer instance;

	private final ForumData data;
	private final ForumApi api;
	private final HttpServer server;
	private final ExecutorService executor;

	private ForumServer() throws IOException {
		System.setProperty("java.awt.headless", "true");
		data = ForumData.load();
		api = new ForumApi(data);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("bbs.board.example"), 80), 50);
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "forum-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Forum server stand-in listening on " + instance.server.getAddress());
		new CountDownLatch(1).await();
	}

	/** Starts the server once, in this process; later calls return the running instance. */
	public static synchronized ForumServer start() {
		if (instance == null) {
			try {
				instance = new ForumServer();
			} catch (IOException e) {
				throw new IllegalStateException("cannot listen on port 80 of bbs.board.example", e);
			}
		}
		return instance;
	}

	public void stop() {
		synchronized (ForumServer.class) {
			server.stop(0);
			executor.shutdownNow();
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** The code last "sent" to this phone by verify.php or password.php Type 1, or null. */
	public static String lastVerifyCode(String phone) {
		ForumServer server = instance;
		return server == null ? null : server.api.sentCodes.get(phone);
	}

	/** Sets the newest app version and the oldest one still allowed (load.php's VersonStatus). */
	public void setVersion(String version, String minVersion) {
		synchronized (data) {
			data.app.version = version;
			data.app.minVersion = minVersion;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + uri);
			Request request = new Request(exchange);
			synchronized (data) {
				route(exchange, request);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private void route(HttpExchange exchange, Request r) throws IOException {
		String path = r.path;
		if (path.startsWith("/iframe/services/") && path.endsWith(".php")) {
			String name = path.substring("/iframe/services/".length(), path.length() - ".php".length());
			service(exchange, name, r);
		} else if (POST_PAGES.containsKey(path)) {
			PostPage.Mode mode = POST_PAGES.get(path);
			Post p = data.postById.get(r.get("tid"));
			if (p == null) {
				sendHtml(exchange, 404, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>帖子不存在</body></html>");
				return;
			}
			p.hits++;
			sendHtml(exchange, 200, PostPage.render(data, p, r.get("uid"), "desc".equals(r.get("type")),
					"1".equals(r.get("Author")), r.getInt("page", 1), mode, r.get("msg")));
		} else if (path.equals("/m/vote.php")) {
			vote(exchange, r);
		} else if (data.files.containsKey(path)) {
			send(exchange, 200, contentType(path), data.files.get(path));
		} else {
			send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void service(HttpExchange exchange, String name, Request r) throws IOException {
		boolean des = ForumApi.DES.contains(name);
		JsonObject info = null;
		if (des) {
			String plain = r.get("Info") == null ? null : Des.decrypt(r.get("Info"));
			System.out.println("  Info " + plain);
			info = plain == null ? null : JsonParser.parseString(plain).getAsJsonObject();
		}
		JsonObject reply;
		if (des && info == null) {
			reply = ForumData.base(400, "参数错误");
		} else {
			reply = api.handle(name, r, info);
		}
		if (reply == null) {
			send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String json = reply.toString();
		System.out.println("  -> " + json);
		if (des) {
			send(exchange, 200, "text/plain; charset=utf-8", Des.encrypt(json).getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A vote from the post page: one per user, then back to the page it came from, with what became of it. */
	private void vote(HttpExchange exchange, Request r) throws IOException {
		Post p = data.postById.get(r.get("tid"));
		String uid = r.get("uid");
		int opt = r.getInt("opt", -1);
		String msg = "投票失败";
		if (p != null && p.vote != null && data.user(uid) != null && opt >= 0 && opt < p.vote.size()) {
			msg = p.votes.putIfAbsent(uid, opt) == null ? "投票成功" : "您已投过票";
		}
		String back = r.get("back").replaceAll("&msg=.*$", "");
		exchange.getResponseHeaders().set("Location", back + "&msg=" + URLEncoder.encode(msg, StandardCharsets.UTF_8));
		send(exchange, 302, "text/plain; charset=utf-8", new byte[0]);
	}

	private static void sendHtml(HttpExchange exchange, int status, String html) throws IOException {
		send(exchange, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".png")) {
			return "image/png";
		}
		if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (path.endsWith(".gif")) {
			return "image/gif";
		}
		if (path.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}
}
