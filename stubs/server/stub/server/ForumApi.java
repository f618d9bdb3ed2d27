/*
 * Stand-in for the forum's server (for tests and the start command): the 28 services under
 * /iframe/services/<name>.php. Each one works on the in-memory ForumData and answers the JSON the
 * app's beans read (ReturnCode 200 for success; 201 only for load/login/third wrong credentials
 * and for a praise removed by zan.php). The ten DES services get their "Info" already decrypted.
 */
package stub.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.server.ForumData.Act;
import stub.server.ForumData.Apply;
import stub.server.ForumData.Group;
import stub.server.ForumData.Post;
import stub.server.ForumData.Reply;
import stub.server.ForumData.Report;
import stub.server.ForumData.Section;
import stub.server.ForumData.User;

final class ForumApi {

	/** The services whose "Info" parameter and reply body are DES-Base64. */
	static final Set<String> DES = new HashSet<>(Arrays.asList("login", "third", "register", "verify", "password",
			"changeInfo", "apply", "setUserRela", "sendPost", "sendRevert"));

	private static final int DEFAULT_PAGE_SIZE = 20;
	private static final int EXCHANGE_BATCH = 4;

	private final ForumData data;
	/** Codes waiting to be used, by phone. */
	private final Map<String, String> pendingCodes = new ConcurrentHashMap<>();
	/** The code last sent to each phone (kept after use, for tests). */
	final Map<String, String> sentCodes = new ConcurrentHashMap<>();
	private final Map<String, Integer> exchangeOffset = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	ForumApi(ForumData data) {
		this.data = data;
	}

	/** Returns null for an unknown service name. */
	JsonObject handle(String name, Request r, JsonObject info) {
		switch (name) {
		case "load": return load(r);
		case "login": return login(info);
		case "third": return third(info);
		case "register": return register(info);
		case "verify": return verify(info);
		case "password": return password(info);
		case "changeInfo": return changeInfo(info, r);
		case "apply": return apply(info);
		case "setUserRela": return setUserRela(info);
		case "sendPost": return sendPost(info, r);
		case "sendRevert": return sendRevert(info, r);
		case "getPostList": return getPostList(r);
		case "getActList": return list(r, p -> "act".equals(kind(p)), true);
		case "getPhotoList": return list(r, p -> "photo".equals(kind(p)), true);
		case "getNewsList": {
			String kind = "news" + r.getInt("SearchType", 1);
			return list(r, p -> kind.equals(kind(p)), false);
		}
		case "getDiscloseList": {
			int clue = r.getInt("SearchType", 3);
			return list(r, p -> "disclose".equals(kind(p)) && p.clue == clue, false);
		}
		case "getSectionList": return getSectionList(r);
		case "sectionType": return sectionType(r);
		case "collSection": return collSection(r);
		case "collPost": return collPost(r);
		case "zan": return zan(r);
		case "report": return report(r);
		case "SearchContent": return search(r);
		case "Punch": return punch(r);
		case "getUserInfo": return getUserInfo(r);
		case "getUserList": return getUserList(r);
		case "showZan": return showZan(r);
		case "quit": return ForumData.base(200, "已退出登录");
		default: return null;
		}
	}

	/* ---------------------------------------------------------------- start, login, accounts */

	private JsonObject load(Request r) {
		String current = r.get("CurrentVersion");
		int status = 0;
		if (ForumData.compareVersions(current, data.app.minVersion) < 0) {
			status = 2;
		} else if (ForumData.compareVersions(current, data.app.version) < 0) {
			status = 1;
		}
		User user = null;
		boolean credentials = false;
		if (r.get("ThirdType") != null) {
			credentials = true;
			user = data.userByThird(r.get("ThirdType"), r.get("Password"));
		} else if (r.get("Account") != null) {
			credentials = true;
			user = checkPassword(data.userByAccount(r.get("Account")), r.get("Password"));
		}
		JsonObject o = credentials && user == null ? ForumData.base(201, "自动登录失败，请重新登录") : ForumData.base(200, "ok");
		o.addProperty("VersonStatus", status);
		o.addProperty("DownloadAdd", ForumData.FORUM_HOST + data.app.apk);
		o.addProperty("UpdateContent", data.app.updateContent);
		o.addProperty("CoverCode", data.app.coverCode);
		o.addProperty("CoverImg", ForumData.img(data.app.coverImg));
		if (user != null) {
			o.add("loginBean", loginJson(user, "登录成功"));
		}
		return o;
	}

	private JsonObject login(JsonObject info) {
		User user = checkPassword(data.userByAccount(str(info, "Account")), str(info, "Password"));
		if (user == null) {
			return ForumData.base(201, "账号或密码错误");
		}
		return loginJson(user, "登录成功");
	}

	private static User checkPassword(User user, String password) {
		return user != null && user.password != null && user.password.equals(password) ? user : null;
	}

	private JsonObject third(JsonObject info) {
		String type = str(info, "ThirdType");
		String openId = str(info, "OpenId");
		User user = data.userByThird(type, openId);
		String name = str(info, "Name");
		if (user == null && openId != null && name != null) {
			user = newUser(uniqueAccount(name), null, null);
			user.thirdType = type;
			user.openId = openId;
			user.sex = "1".equals(str(info, "Sex")) ? 1 : 2;
			String head = str(info, "Head");
			if (head != null && !head.isEmpty()) {
				user.head = head;
			}
		}
		if (user == null) {
			return ForumData.base(201, "账号不存在，请重新授权登录");
		}
		return loginJson(user, "登录成功");
	}

	private JsonObject register(JsonObject info) {
		String phone = str(info, "PhoneNum");
		if (!codeMatches(phone, str(info, "VerifyCode"))) {
			return ForumData.base(202, "验证码错误");
		}
		// Taken as a phone or as an account name.
		if (data.userByAccount(phone) != null) {
			return ForumData.base(203, "该手机号已注册");
		}
		pendingCodes.remove(phone);
		User user = newUser(phone, phone, str(info, "Password"));
		return loginJson(user, "注册成功");
	}

	private JsonObject verify(JsonObject info) {
		sendCode(str(info, "PhoneNum"));
		return ForumData.base(200, "验证码已发送");
	}

	private JsonObject password(JsonObject info) {
		String phone = str(info, "PhoneNum");
		User user = data.userByPhone(phone);
		if (user == null) {
			return ForumData.base(202, "该手机号未注册");
		}
		if ("1".equals(str(info, "Type"))) {
			sendCode(phone);
			return ForumData.base(200, "验证码已发送");
		}
		if (!codeMatches(phone, str(info, "VerifyCode"))) {
			return ForumData.base(203, "验证码错误");
		}
		pendingCodes.remove(phone);
		user.password = str(info, "Password");
		return ForumData.base(200, "密码重置成功");
	}

	/**
	 * No text message is sent, unlike a real verification service: the six-digit code only goes to
	 * standard output and to pendingCodes and sentCodes.
	 */
	private void sendCode(String phone) {
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		pendingCodes.put(phone, code);
		sentCodes.put(phone, code);
		System.out.println("[SMS] to " + phone + ": 您的验证码是 " + code);
	}

	private boolean codeMatches(String phone, String code) {
		return phone != null && code != null && code.equals(pendingCodes.get(phone));
	}

	private User newUser(String account, String phone, String password) {
		User user = new User();
		user.uid = data.newUid();
		user.account = account;
		user.phone = phone;
		user.password = password;
		user.sex = 1;
		user.prestige = "0";
		user.level = "新手上路";
		user.sign = "";
		user.intro = "";
		user.qq = "";
		data.giveHead(user);
		data.users.put(user.uid, user);
		return user;
	}

	private String uniqueAccount(String name) {
		String account = name;
		for (int i = 2; data.userByAccount(account) != null; i++) {
			account = name + i;
		}
		return account;
	}

	private JsonObject changeInfo(JsonObject info, Request r) {
		User user = data.user(str(info, "UserId"));
		if (user == null) {
			return ForumData.base(202, "用户不存在");
		}
		String value = str(info, "info");
		switch (intOf(info, "type")) {
		case 1:
			List<Request.Upload> heads = r.files("info");
			if (heads.isEmpty()) {
				return ForumData.base(203, "没有收到头像图片");
			}
			user.head = data.store("head", heads.get(0));
			break;
		case 2:
			if (user.changeName == 1) {
				return ForumData.base(203, "用户名只能修改一次");
			}
			User other = data.userByAccount(value);
			if (value == null || value.isEmpty() || (other != null && other != user)) {
				return ForumData.base(204, "该用户名已被使用");
			}
			user.account = value;
			user.changeName = 1;
			break;
		case 3:
			user.sex = "1".equals(value) ? 1 : 2;
			break;
		case 4:
			user.brith = value;
			break;
		case 5:
			user.sign = value;
			break;
		case 6:
			user.intro = value;
			break;
		case 7:
			user.qq = value;
			break;
		case 8:
			user.password = value;
			break;
		default:
			return ForumData.base(205, "修改类型错误");
		}
		return ForumData.base(200, "修改成功");
	}

	private JsonObject setUserRela(JsonObject info) {
		User user = data.user(str(info, "UserId"));
		User target = data.user(str(info, "TargetUserId"));
		if (user == null || target == null) {
			return ForumData.base(202, "用户不存在");
		}
		int type = intOf(info, "SetType");
		if (type == 1) {
			user.follows.add(target.uid);
			return ForumData.base(200, "关注成功");
		}
		if (type == 2) {
			user.follows.remove(target.uid);
			return ForumData.base(200, "已取消关注");
		}
		return ForumData.base(203, "操作类型错误");
	}

	private JsonObject punch(Request r) {
		User user = data.user(r.get("UserId"));
		if (user == null) {
			return ForumData.base(202, "请先登录");
		}
		if (ForumData.today().equals(user.punchDate)) {
			return ForumData.base(203, "今天已经签到过了");
		}
		user.punchDate = ForumData.today();
		user.gold += data.app.punchGold;
		JsonObject o = ForumData.base(200, "签到成功");
		o.addProperty("Gold", data.app.punchGold);
		o.addProperty("PunchText", "今日已签到");
		o.addProperty("Info", "获得" + data.app.punchGold + "金币");
		return o;
	}

	private JsonObject loginJson(User u, String msg) {
		JsonObject o = ForumData.base(200, msg);
		boolean punched = ForumData.today().equals(u.punchDate);
		o.addProperty("UserId", u.uid);
		o.addProperty("Account", u.account);
		o.addProperty("Nick", u.account);
		o.addProperty("Head", ForumData.img(u.head));
		o.addProperty("Gold", u.gold);
		o.addProperty("Prestige", u.prestige);
		o.addProperty("Level", u.level);
		o.addProperty("Score", String.valueOf(u.gold));
		o.addProperty("PostNum", String.valueOf(count(p -> u.uid.equals(p.uid))));
		o.addProperty("AttentionNum", String.valueOf(u.follows.size()));
		o.addProperty("FansNum", String.valueOf(fans(u).size()));
		o.addProperty("Medal", "");
		o.addProperty("Skin", "");
		o.addProperty("Sex", u.sex);
		o.addProperty("Brith", u.brith == null ? "" : u.brith);
		o.addProperty("PersonSign", u.sign);
		o.addProperty("SelfIntro", u.intro);
		o.addProperty("QQ", u.qq);
		o.addProperty("punch", data.app.punchGold);
		o.addProperty("punchtext", punched ? "今日已签到" : "签到领" + data.app.punchGold + "金币");
		o.addProperty("isPunch", punched ? 0 : 1);
		o.addProperty("ChangeName", u.changeName);
		o.addProperty("loginStatus", 0);
		return o;
	}

	/* ---------------------------------------------------------------- posting */

	private JsonObject sendPost(JsonObject info, Request r) {
		User user = data.user(str(info, "UserId"));
		if (user == null) {
			return ForumData.base(202, "请先登录");
		}
		Section section = data.sections.get(str(info, "fid"));
		if (section == null) {
			return ForumData.base(203, "版块不存在");
		}
		Post p = new Post();
		p.tid = data.newTid();
		p.pid = data.newPid();
		p.fid = section.fid;
		p.uid = user.uid;
		p.title = orEmpty(str(info, "PostTitle"));
		p.content = orEmpty(str(info, "PostContent"));
		p.time = System.currentTimeMillis();
		p.date = ForumData.formatDate(p.time);
		if ("disclose".equals(section.kind)) {
			p.clue = 3;
		}
		p.images = storePhotos(r);
		data.addPost(p);
		return ForumData.base(200, "发帖成功");
	}

	private JsonObject sendRevert(JsonObject info, Request r) {
		User user = data.user(str(info, "UserId"));
		if (user == null) {
			return ForumData.base(202, "请先登录");
		}
		Post p = data.postById.get(str(info, "PostId"));
		if (p == null) {
			return ForumData.base(203, "帖子不存在");
		}
		Reply reply = new Reply();
		reply.pid = data.newPid();
		reply.uid = user.uid;
		reply.content = orEmpty(str(info, "RevertContent"));
		reply.quoteText = str(info, "BeforeQuote");
		reply.time = System.currentTimeMillis();
		reply.date = ForumData.formatDate(reply.time);
		reply.images = storePhotos(r);
		p.replies.add(reply);
		return ForumData.base(200, "回复成功");
	}

	/** Stores the photos sent with a post or reply under today's folder; their paths. */
	private List<String> storePhotos(Request r) {
		List<String> paths = new ArrayList<>();
		for (Request.Upload upload : r.files("photo[]")) {
			paths.add(data.store(ForumData.today(), upload));
		}
		return paths;
	}

	private JsonObject apply(JsonObject info) {
		Post p = data.postById.get(str(info, "PostId"));
		User user = data.user(str(info, "UserId"));
		if (user == null) {
			return ForumData.base(202, "请先登录");
		}
		if (p == null || p.act == null || p.act.type != 1) {
			return ForumData.base(203, "该活动不在报名期");
		}
		int sum = intOf(info, "ApplySum");
		int left = p.act.limit - p.applied();
		if (sum <= 0 || sum > left) {
			return ForumData.base(204, "名额不足，还可报名" + left + "人");
		}
		Apply a = new Apply();
		a.uid = user.uid;
		a.name = str(info, "ApplyName");
		a.phone = str(info, "ApplyPhone");
		a.sum = sum;
		JsonElement money = info.get("Money");
		a.money = money == null || money.isJsonNull() ? 0 : money.getAsDouble();
		p.applies.add(a);
		return ForumData.base(200, "报名成功");
	}

	private JsonObject report(Request r) {
		if (data.user(r.get("UserId")) == null) {
			return ForumData.base(202, "请先登录");
		}
		if (data.postById.get(r.get("PostId")) == null) {
			return ForumData.base(203, "帖子不存在");
		}
		Report report = new Report();
		report.postId = r.get("PostId");
		report.uid = r.get("UserId");
		report.ownId = r.get("OwnId");
		report.pid = r.get("pid");
		report.reason = r.getInt("reason", 0);
		data.reports.add(report);
		return ForumData.base(200, "举报成功，我们会尽快处理");
	}

	/* ---------------------------------------------------------------- collect, praise, follow */

	private JsonObject collPost(Request r) {
		User user = data.user(r.get("UserId"));
		Post p = data.postById.get(r.get("tid"));
		if (user == null) {
			return ForumData.base(202, "请先登录");
		}
		if (p == null) {
			return ForumData.base(203, "帖子不存在");
		}
		if (r.getInt("type", 1) == 2) {
			p.coll.remove(user.uid);
			return ForumData.base(200, "已取消收藏");
		}
		p.coll.add(user.uid);
		return ForumData.base(200, "收藏成功");
	}

	private JsonObject collSection(Request r) {
		User user = data.user(r.get("UserId"));
		Section s = data.sections.get(r.get("fid"));
		if (user == null) {
			return ForumData.base(202, "请先登录");
		}
		if (s == null) {
			return ForumData.base(203, "版块不存在");
		}
		if (r.getInt("type", 1) == 2) {
			user.sections.remove(s.fid);
			return ForumData.base(200, "已取消关注");
		}
		user.sections.add(s.fid);
		return ForumData.base(200, "关注成功");
	}

	private JsonObject zan(Request r) {
		User user = data.user(r.get("UserId"));
		Post p = data.postById.get(r.get("PostId"));
		if (user == null) {
			return ForumData.base(202, "请先登录");
		}
		if (p == null) {
			return ForumData.base(203, "帖子不存在");
		}
		if (p.praise.remove(user.uid)) {
			return ForumData.base(201, "已取消赞");
		}
		p.praise.add(user.uid);
		return ForumData.base(200, "点赞成功");
	}

	/* ---------------------------------------------------------------- post lists */

	private JsonObject getPostList(Request r) {
		int type = r.getInt("SearchType", 0);
		String uid = r.get("UserId");
		switch (type) {
		case 5:
			return list(r, p -> p.banner == 1, false);
		case 6:
			return list(r, p -> p.essence == 1, false);
		case 0: {
			String fid = r.get("SectionId");
			int cls = r.getInt("ClassType", -2);
			Predicate<Post> filter = p -> p.fid.equals(fid)
					&& (cls == -2 || (cls == -3 && p.top == 1) || (cls == -1 && p.essence == 1) || p.cls == cls);
			List<Post> posts = select(filter);
			if (r.getInt("BrowseType", 0) == 1) {
				posts.sort(Comparator.comparingLong(Post::lastReply).reversed());
			}
			return postPage(r, posts, false);
		}
		case 1:
			return myReplies(r, uid);
		case 2:
			return list(r, p -> uid != null && p.coll.contains(uid), false);
		case 3:
			return list(r, p -> uid != null && uid.equals(p.uid), false);
		default:
			return ForumData.base(202, "列表类型错误");
		}
	}

	/** The user's replies, newest first: each the replied post with the reply as "content". */
	private JsonObject myReplies(Request r, String uid) {
		List<Map.Entry<Post, Reply>> mine = new ArrayList<>();
		for (Post p : data.posts) {
			for (Reply reply : p.replies) {
				if (reply.uid.equals(uid)) {
					mine.add(Map.entry(p, reply));
				}
			}
		}
		mine.sort(Comparator.comparingLong((Map.Entry<Post, Reply> e) -> e.getValue().time).reversed());
		User viewer = data.user(uid);
		return page(r, mine, e -> {
			JsonObject item = postJson(e.getKey(), viewer, false);
			item.addProperty("content", e.getValue().content);
			return item;
		});
	}

	private JsonObject search(Request r) {
		String word = orEmpty(r.get("SearchContent")).trim().toLowerCase(Locale.ROOT);
		return list(r, p -> !word.isEmpty() && (p.title.toLowerCase(Locale.ROOT).contains(word)
				|| p.content.toLowerCase(Locale.ROOT).contains(word)), false);
	}

	private JsonObject list(Request r, Predicate<Post> filter, boolean singleImage) {
		return postPage(r, select(filter), singleImage);
	}

	/** The matching posts, newest first. */
	private List<Post> select(Predicate<Post> filter) {
		List<Post> list = new ArrayList<>();
		for (Post p : data.posts) {
			if (filter.test(p)) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingLong((Post p) -> p.time).reversed());
		return list;
	}

	private JsonObject postPage(Request r, List<Post> posts, boolean singleImage) {
		User viewer = data.user(r.get("UserId"));
		return page(r, posts, p -> postJson(p, viewer, singleImage));
	}

	/** The page CurrPage (PageSize long) of all: ReturnCode 200, HasNext and the page's items. */
	private static <T> JsonObject page(Request r, List<T> all, Function<T, JsonObject> json) {
		int size = Math.max(1, r.getInt("PageSize", DEFAULT_PAGE_SIZE));
		int from = (Math.max(1, r.getInt("CurrPage", 1)) - 1) * size;
		List<T> shown = all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size));
		return items(shown, from + size < all.size(), json);
	}

	private static <T> JsonObject items(List<T> list, boolean hasNext, Function<T, JsonObject> json) {
		JsonArray items = new JsonArray();
		for (T t : list) {
			items.add(json.apply(t));
		}
		JsonObject o = ForumData.base(200, "ok");
		o.addProperty("HasNext", hasNext ? 1 : 0);
		o.add("item", items);
		return o;
	}

	private JsonObject postJson(Post p, User viewer, boolean singleImage) {
		User author = data.user(p.uid);
		Section section = data.sections.get(p.fid);
		JsonObject o = new JsonObject();
		o.addProperty("tid", p.tid);
		o.addProperty("title", p.title);
		o.addProperty("descrip", p.content.length() > 60 ? p.content.substring(0, 60) + "…" : p.content);
		List<String> urls = ForumData.imgs(p.images);
		o.addProperty("image", singleImage ? (urls.isEmpty() ? "" : urls.get(0)) : String.join(";", urls));
		o.addProperty("hits", String.valueOf(p.hits));
		o.addProperty("replies", String.valueOf(p.replies.size()));
		o.addProperty("postdate", p.date);
		o.addProperty("authorid", p.uid);
		o.addProperty("author", author == null ? "" : author.account);
		o.addProperty("Head", author == null ? "" : ForumData.img(author.head));
		o.addProperty("SectionName", section == null ? "" : section.name);
		o.addProperty("isColl", viewer != null && p.coll.contains(viewer.uid) ? 1 : 0);
		o.addProperty("isPraise", viewer != null && p.praise.contains(viewer.uid) ? 1 : 0);
		o.addProperty("TotalPage", PostPage.totalPages(p.replies.size() + 1));
		if (p.act != null) {
			Act a = p.act;
			o.addProperty("PostActType", a.type);
			o.addProperty("ActSite", a.site);
			o.addProperty("ActNum", "已报名" + p.applied() + "/" + a.limit + "人");
			o.addProperty("ActCost", a.cost);
		}
		if (p.reply != null) {
			o.addProperty("Reply", p.reply);
		}
		return o;
	}

	private String kind(Post p) {
		Section s = data.sections.get(p.fid);
		return s == null ? null : s.kind;
	}

	private int count(Predicate<Post> filter) {
		int n = 0;
		for (Post p : data.posts) {
			if (filter.test(p)) {
				n++;
			}
		}
		return n;
	}

	/* ---------------------------------------------------------------- sections */

	private JsonObject getSectionList(Request r) {
		User viewer = data.user(r.get("UserId"));
		JsonArray groups = new JsonArray();
		List<Section> all = new ArrayList<>(data.sections.values());
		switch (r.getInt("SearchType", 2)) {
		case 1: {
			List<Section> followed = new ArrayList<>();
			if (viewer != null) {
				for (String fid : viewer.sections) {
					if (data.sections.containsKey(fid)) {
						followed.add(data.sections.get(fid));
					}
				}
			}
			groups.add(group("我的关注", followed, viewer));
			break;
		}
		case 2:
			for (Group g : data.groups) {
				groups.add(group(g.title, g.sections, viewer));
			}
			break;
		case 3: {
			String city = orEmpty(r.get("City"));
			List<Section> picked = new ArrayList<>();
			for (Section s : all) {
				boolean cityOk = city.isEmpty() || s.city == null || s.city.isEmpty() || city.contains(s.city)
						|| s.city.contains(city);
				if (s.recommend == 1 && cityOk) {
					picked.add(s);
				}
			}
			groups.add(group("推荐版块", picked, viewer));
			break;
		}
		case 4: {
			String key = viewer == null ? "" : viewer.uid;
			int offset = exchangeOffset.getOrDefault(key, 0);
			List<Section> picked = new ArrayList<>();
			for (int i = 0; i < Math.min(EXCHANGE_BATCH, all.size()); i++) {
				picked.add(all.get((offset + i) % all.size()));
			}
			exchangeOffset.put(key, (offset + EXCHANGE_BATCH) % Math.max(1, all.size()));
			groups.add(group("推荐版块", picked, viewer));
			break;
		}
		default:
			return ForumData.base(202, "列表类型错误");
		}
		JsonObject o = ForumData.base(200, "ok");
		o.add("sectionListByTypes", groups);
		return o;
	}

	private JsonObject group(String title, List<Section> sections, User viewer) {
		JsonObject g = new JsonObject();
		g.addProperty("title", title);
		JsonArray beans = new JsonArray();
		for (Section s : sections) {
			beans.add(sectionJson(s, viewer));
		}
		g.add("sectionBeans", beans);
		return g;
	}

	private JsonObject sectionJson(Section s, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("fid", s.fid);
		o.addProperty("name", s.name);
		o.addProperty("logo", ForumData.img(ForumData.logoPath(s)));
		o.addProperty("color", s.color);
		o.addProperty("SectionDescription", s.desc);
		o.addProperty("iscoll", viewer != null && viewer.sections.contains(s.fid) ? 1 : 0);
		String today = ForumData.today();
		o.addProperty("TodaySum", count(p -> p.fid.equals(s.fid) && p.date.startsWith(today)));
		o.addProperty("TotalSum", count(p -> p.fid.equals(s.fid)));
		o.add("classBeans", classBeans(s));
		return o;
	}

	private static JsonArray classBeans(Section s) {
		JsonArray array = new JsonArray();
		for (ForumData.ClassItem c : s.classes) {
			JsonObject o = new JsonObject();
			o.addProperty("ClassId", c.ClassId);
			o.addProperty("ClassName", c.ClassName);
			array.add(o);
		}
		return array;
	}

	private JsonObject sectionType(Request r) {
		Section s = data.sections.get(r.get("SectionId"));
		if (s == null) {
			return ForumData.base(202, "版块不存在");
		}
		JsonObject o = ForumData.base(200, "ok");
		o.add("classBeans", classBeans(s));
		return o;
	}

	/* ---------------------------------------------------------------- users */

	private JsonObject getUserInfo(Request r) {
		User target = data.user(r.get("TargetUserId"));
		if (target == null) {
			return ForumData.base(202, "用户不存在");
		}
		User viewer = data.user(r.get("UserId"));
		JsonObject posts = list(r, p -> target.uid.equals(p.uid), false);
		JsonObject o = ForumData.base(200, "ok");
		o.addProperty("UserId", target.uid);
		o.addProperty("Nick", target.account);
		o.addProperty("Gold", target.gold);
		o.addProperty("Prestige", target.prestige);
		o.addProperty("Level", target.level);
		o.addProperty("Score", String.valueOf(target.gold));
		o.addProperty("Head", ForumData.img(target.head));
		o.addProperty("Skin", "");
		o.add("postBeans", posts.get("item"));
		o.addProperty("HasNext", posts.get("HasNext").getAsInt());
		o.addProperty("IsAttention", viewer != null && viewer.follows.contains(target.uid) ? 2 : 1);
		return o;
	}

	private JsonObject getUserList(Request r) {
		User user = data.user(r.get("UserId"));
		if (user == null) {
			return ForumData.base(202, "请先登录");
		}
		List<User> list = new ArrayList<>();
		int rela = r.getInt("RelaType", 0);
		if (rela == 2) {
			list = fans(user);
		} else {
			for (String uid : user.follows) {
				User u = data.user(uid);
				if (u != null && (rela == 0 || u.follows.contains(user.uid))) {
					list.add(u);
				}
			}
		}
		return items(list, false,
				u -> userJson(u, user.follows.contains(u.uid) && u.follows.contains(user.uid)));
	}

	private JsonObject showZan(Request r) {
		Post p = data.postById.get(r.get("PostId"));
		if (p == null) {
			return ForumData.base(202, "帖子不存在");
		}
		List<User> praisers = new ArrayList<>();
		for (String uid : p.praise) {
			praisers.add(data.user(uid));
		}
		return page(r, praisers, u -> userJson(u, false));
	}

	private List<User> fans(User user) {
		List<User> list = new ArrayList<>();
		for (User u : data.users.values()) {
			if (u.follows.contains(user.uid)) {
				list.add(u);
			}
		}
		return list;
	}

	private static JsonObject userJson(User u, boolean mutual) {
		JsonObject o = new JsonObject();
		o.addProperty("uid", u.uid);
		o.addProperty("face", ForumData.img(u.head));
		o.addProperty("username", u.account);
		o.addProperty("EachFocus", mutual ? 1 : 0);
		return o;
	}

	/* ---------------------------------------------------------------- helpers */

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int intOf(JsonObject o, String key) {
		String s = str(o, key);
		try {
			return s == null ? 0 : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
