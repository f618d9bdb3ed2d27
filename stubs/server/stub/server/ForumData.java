/*
 * Stand-in for the forum's server (for tests and the start command): its state, kept in memory and
 * seeded from seed.json beside this file (sections in groups with their classes, the current app
 * version and its APK, users, posts and replies), plus the images and the APK it serves.
 */
package stub.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Builds the forum state from the parsed seed, then holds it as one mutable store. The constructor
 * renders every seeded image, section colour and user colour as a 64×64 solid PNG in files. It
 * gives each post and reply a pid counting from 1001 and fills each reply's quoteText from the
 * floor it quotes. It raises nextUid and nextTid to the largest seeded ids, which must parse as
 * integers. Nothing here locks: ForumServer's handler and setVersion use it inside synchronized
 * (data). Static helpers turn stored paths into image-host URLs, read and write dates, and start
 * JSON replies.
 */
final class ForumData {

	static final String IMG_HOST = "http://img.forum.example";
	static final String FORUM_HOST = "http://bbs.forum.example";

	static final class App {
		String version;
		String minVersion;
		String apk;
		String updateContent;
		String coverCode;
		String coverImg;
		int punchGold;
	}

	static final class ClassItem {
		int ClassId;
		String ClassName;
	}

	static final class Section {
		String fid;
		String name;
		String color;
		String desc;
		/** disclose, photo, act, news1, news2, or null for an ordinary section. */
		String kind;
		String city;
		int recommend;
		List<ClassItem> classes = new ArrayList<>();
	}

	static final class Group {
		String title;
		List<Section> sections = new ArrayList<>();
	}

	static final class User {
		String uid;
		String account;
		String phone;
		String password;
		String color;
		String head;
		int sex;
		String brith;
		String sign;
		String intro;
		String qq;
		int gold;
		String prestige;
		String level;
		int changeName;
		String thirdType;
		String openId;
		String punchDate;
		LinkedHashSet<String> follows = new LinkedHashSet<>();
		LinkedHashSet<String> sections = new LinkedHashSet<>();
	}

	static final class Act {
		int type;
		String site;
		int limit;
		String cost;
		String actmid;
		int money;
	}

	static final class Apply {
		String uid;
		String name;
		String phone;
		int sum;
		double money;
	}

	static final class Reply {
		String pid;
		String uid;
		String date;
		String content;
		List<String> images = new ArrayList<>();
		/** Seed only: the floor number quoted (1 = the post itself). */
		int quote;
		String quoteText;
		transient long time;
	}

	static final class Post {
		String tid;
		String fid;
		int cls;
		String uid;
		String date;
		int hits;
		int banner;
		int essence;
		int top;
		String title;
		String content;
		List<String> images = new ArrayList<>();
		Act act;
		/** Disclose state: 1 resolved, 2 following up, 3 new clue. */
		int clue;
		String reply;
		List<String> vote;
		LinkedHashSet<String> praise = new LinkedHashSet<>();
		LinkedHashSet<String> coll = new LinkedHashSet<>();
		List<Reply> replies = new ArrayList<>();
		List<Apply> applies = new ArrayList<>();
		Map<String, Integer> votes = new LinkedHashMap<>();
		transient String pid;
		transient long time;

		/** When the post was made or last replied to. */
		long lastReply() {
			long last = time;
			for (Reply r : replies) {
				last = Math.max(last, r.time);
			}
			return last;
		}

		int applied() {
			int sum = 0;
			for (Apply a : applies) {
				sum += a.sum;
			}
			return sum;
		}
	}

	static final class Report {
		String postId;
		String uid;
		String ownId;
		String pid;
		int reason;
	}

	static final class Seed {
		App app;
		Map<String, String> images = new LinkedHashMap<>();
		List<Group> groups = new ArrayList<>();
		List<User> users = new ArrayList<>();
		List<Post> posts = new ArrayList<>();
	}

	App app;
	final List<Group> groups = new ArrayList<>();
	final Map<String, Section> sections = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	/** Posts in the order they were made (seed order, then new ones). */
	final List<Post> posts = new ArrayList<>();
	final Map<String, Post> postById = new LinkedHashMap<>();
	final List<Report> reports = new ArrayList<>();
	/** Served files by path: seeded images, uploads, heads, the APK. */
	final Map<String, byte[]> files = new LinkedHashMap<>();

	private int nextUid;
	private int nextTid;
	private int nextPid = 1000;
	private int nextFile = 1;

	static ForumData load() {
		try (InputStream in = ForumData.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IllegalStateException("stub/server/seed.json is not on the class path");
			}
			Seed seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
			return new ForumData(seed);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private ForumData(Seed seed) {
		app = seed.app;
		for (Map.Entry<String, String> e : seed.images.entrySet()) {
			files.put(e.getKey(), png(e.getValue()));
		}
		for (Group g : seed.groups) {
			groups.add(g);
			for (Section s : g.sections) {
				sections.put(s.fid, s);
				files.put(logoPath(s), png(s.color));
			}
		}
		for (User u : seed.users) {
			giveHead(u);
			users.put(u.uid, u);
			nextUid = Math.max(nextUid, Integer.parseInt(u.uid));
		}
		for (Post p : seed.posts) {
			p.time = parseDate(p.date);
			p.pid = newPid();
			List<String> floorTexts = new ArrayList<>();
			floorTexts.add(p.content);
			for (Reply r : p.replies) {
				r.pid = newPid();
				r.time = parseDate(r.date);
				if (r.quote > 0) {
					r.quoteText = floorTexts.get(r.quote - 1);
				}
				floorTexts.add(r.content);
			}
			addPost(p);
			nextTid = Math.max(nextTid, Integer.parseInt(p.tid));
		}
		files.put(app.apk, apk(app.version));
	}

	void addPost(Post p) {
		posts.add(p);
		postById.put(p.tid, p);
	}

	String newUid() {
		return String.valueOf(++nextUid);
	}

	String newTid() {
		return String.valueOf(++nextTid);
	}

	String newPid() {
		return String.valueOf(++nextPid);
	}

	/** Gives the user the plain head picture of their colour (grey without one). */
	void giveHead(User u) {
		u.head = "/head/u" + u.uid + ".png";
		files.put(u.head, png(u.color == null ? "#999999" : u.color));
	}

	/** Stores an uploaded file under /<folder>/<n>.<ext> and returns its path. */
	String store(String folder, Request.Upload upload) {
		String ext = "jpg";
		int dot = upload.fileName().lastIndexOf('.');
		if (dot >= 0 && dot < upload.fileName().length() - 1) {
			ext = upload.fileName().substring(dot + 1).toLowerCase(Locale.ROOT);
		}
		String path = "/" + folder + "/" + (nextFile++) + "." + ext;
		files.put(path, upload.data());
		return path;
	}

	User userByAccount(String account) {
		if (account == null) {
			return null;
		}
		for (User u : users.values()) {
			if (account.equals(u.account) || account.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	User userByPhone(String phone) {
		for (User u : users.values()) {
			if (phone != null && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	User userByThird(String type, String openId) {
		for (User u : users.values()) {
			if (type != null && openId != null && type.equals(u.thirdType) && openId.equals(u.openId)) {
				return u;
			}
		}
		return null;
	}

	User user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	static String logoPath(Section s) {
		return "/logo/s" + s.fid + ".png";
	}

	static String img(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http")) {
			return path;
		}
		return IMG_HOST + path;
	}

	static List<String> imgs(List<String> paths) {
		List<String> urls = new ArrayList<>();
		for (String path : paths) {
			urls.add(img(path));
		}
		return urls;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(System.currentTimeMillis());
	}

	static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(time);
	}

	static long parseDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(date).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("seed date " + date, e);
		}
	}

	/** Compares dotted version names numerically ("1.10" > "1.9"). */
	static int compareVersions(String a, String b) {
		String[] x = (a == null ? "0" : a).split("\\.");
		String[] y = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0;
			int q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int number(String s) {
		String digits = s.replaceAll("\\D.*$", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** A tiny solid PNG of the given colour. */
	static byte[] png(String color) {
		try {
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.decode(color).getRGB();
			for (int y = 0; y < 64; y++) {
				for (int x = 0; x < 64; x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small archive named as the app's package (not installable: it carries no signature). */
	static byte[] apk(String version) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(("stand-in package, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static JsonObject base(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("ReturnCode", code);
		o.addProperty("ReturnMsg", msg);
		return o;
	}
}
