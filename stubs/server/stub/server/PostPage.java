/*
 * Stand-in for the forum's server (for tests and the start command): the post pages on the forum
 * host. /m/readapp.php is the post and its replies as the app's WebView shows them; its links call
 * the page bridge the app installs as "jsObj", and it defines the global showZan(tid) the app calls
 * after a praise. /m/readlink.php is the post as a linked page for HtmlContentActivity: only its bridge
 * calls (showUser, vote, showEnd, showToast). /m/readappshare.php is the same post for a shared link
 * (no bridge calls).
 */
package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.Gson;

import stub.server.ForumData.Post;
import stub.server.ForumData.Reply;
import stub.server.ForumData.Section;
import stub.server.ForumData.User;

final class PostPage {

	/** Floors (the post itself is floor 1) per page; PostBean.TotalPage counts with it. */
	private static final int FLOORS_PER_PAGE = 10;

	private static final Gson GSON = new Gson();

	private static final String STYLE = "body{font-family:sans-serif;margin:0;padding:8px;color:#333;font-size:15px}"
			+ "h1{font-size:18px;margin:4px 0}.meta{color:#999;font-size:12px}.floor{border-bottom:1px solid #eee;padding:8px 0}"
			+ ".who{font-size:13px;color:#666}.who img{width:32px;height:32px;border-radius:16px;vertical-align:middle}"
			+ ".text{margin:6px 0;white-space:pre-wrap}.imgs img{width:30%;margin:2px}.quote{background:#f4f4f4;padding:4px;font-size:13px}"
			+ ".ops a,.box a,.box button{margin-right:12px;color:#36c}.box{background:#fafafa;border:1px solid #eee;padding:6px;margin:6px 0}"
			+ ".pages{text-align:center;color:#999;margin:10px}";

	private static final String SCRIPT = "var ended=false;"
			+ "function showZan(tid){var x=new XMLHttpRequest();"
			+ "x.open('GET','/iframe/services/showZan.php?PostId='+tid+'&CurrPage=1&PageSize=20');"
			+ "x.onload=function(){try{var r=JSON.parse(x.responseText);var n=[];"
			+ "for(var i=0;i<r.item.length;i++){n.push(r.item[i].username);}"
			+ "document.getElementById('zanText').textContent=r.item.length+(r.HasNext==1?'+':'')+'人赞过'+(n.length?'：'+n.join('、'):'');"
			+ "}catch(e){}};x.send();}"
			+ "function doVote(tid,opt){var s=jsObj.vote();if(!s){return;}var u=JSON.parse(s);"
			+ "location.href='/m/vote.php?tid='+tid+'&opt='+opt+'&uid='+encodeURIComponent(u.UserId)+'&back='+encodeURIComponent(location.href);}"
			+ "window.onscroll=function(){if(!ended&&window.innerHeight+window.scrollY>=document.body.offsetHeight-2){ended=true;jsObj.showEnd();}};";

	/** Who shows the page: PostContentActivity, HtmlContentActivity (a linked page), or a browser (a shared link). */
	enum Mode {
		APP, LINKED, SHARE
	}

	private PostPage() {
	}

	static int totalPages(int floors) {
		return Math.max(1, (floors + FLOORS_PER_PAGE - 1) / FLOORS_PER_PAGE);
	}

	/** One floor of the thread: the post itself or a reply. */
	private record Floor(int number, String pid, String uid, String date, String content, List<String> images,
			String quoteText) {
	}

	/** The page; msg, if any, is shown through the bridge's showToast. */
	static String render(ForumData data, Post p, String viewerUid, boolean desc, boolean authorOnly, int page,
			Mode mode, String msg) {
		boolean share = mode == Mode.SHARE;
		List<Floor> floors = new ArrayList<>();
		floors.add(new Floor(1, p.pid, p.uid, p.date, p.content, p.images, null));
		List<Floor> replies = new ArrayList<>();
		for (int i = 0; i < p.replies.size(); i++) {
			Reply r = p.replies.get(i);
			replies.add(new Floor(i + 2, r.pid, r.uid, r.date, r.content, r.images, r.quoteText));
		}
		if (desc) {
			Collections.reverse(replies);
		}
		floors.addAll(replies);
		if (authorOnly) {
			floors.removeIf(f -> !f.uid().equals(p.uid));
		}
		int total = totalPages(floors.size());
		page = Math.min(Math.max(1, page), total);
		int from = (page - 1) * FLOORS_PER_PAGE;
		Section section = data.sections.get(p.fid);

		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
				.append("<title>").append(esc(p.title)).append("</title><style>").append(STYLE).append("</style>");
		if (!share) {
			html.append("<script>").append(SCRIPT).append("</script>");
		}
		html.append("</head><body>");
		if (!share && msg != null) {
			html.append("<script>jsObj.showToast(").append(esc(GSON.toJson(msg))).append(")</script>");
		}
		html.append("<h1>").append(esc(p.title)).append("</h1><div class=\"meta\">")
				.append(esc(section == null ? "" : section.name)).append(" · 浏览 ").append(p.hits)
				.append(" · 回复 ").append(p.replies.size()).append("</div>");
		if (page == 1) {
			topBoxes(html, data, p, section, viewerUid, mode);
		}
		for (int i = from; i < Math.min(floors.size(), from + FLOORS_PER_PAGE); i++) {
			floorHtml(html, data, floors.get(i), mode);
		}
		html.append("<div class=\"pages\">第").append(page).append("/").append(total).append("页</div>");
		if (share) {
			html.append("<div class=\"pages\">打开客户端查看更多回复</div>");
		}
		html.append("</body></html>");
		return html.toString();
	}

	/** Activity, vote, disclose reply, news link and praise boxes, shown above the first page. */
	private static void topBoxes(StringBuilder html, ForumData data, Post p, Section section, String viewerUid,
			Mode mode) {
		boolean share = mode == Mode.SHARE;
		if (p.act != null) {
			int applied = p.applied();
			int left = p.act.limit - applied;
			html.append("<div class=\"box\" id=\"act\">活动地点：").append(esc(p.act.site)).append("<br>费用：")
					.append(esc(p.act.cost)).append("<br>已报名").append(applied).append("/").append(p.act.limit)
					.append("人<br>");
			if (p.act.type == 1 && left > 0) {
				html.append(mode != Mode.APP ? "<span>报名中</span>"
						: link("我要报名", call("apply", p.act.actmid, String.valueOf(p.act.money), String.valueOf(left))));
			} else {
				html.append("<span>").append(p.act.type == 1 ? "名额已满" : "报名已结束").append("</span>");
			}
			html.append("</div>");
		}
		if (p.vote != null && !p.vote.isEmpty()) {
			boolean voted = viewerUid != null && p.votes.containsKey(viewerUid);
			html.append("<div class=\"box\" id=\"vote\">投票：");
			for (int i = 0; i < p.vote.size(); i++) {
				String label = p.vote.get(i) + "（" + Collections.frequency(p.votes.values(), i) + "票）";
				if (share || voted) {
					html.append("<span>").append(esc(label)).append("</span> ");
				} else {
					html.append(link(label, "doVote(" + GSON.toJson(p.tid) + "," + i + ")"));
				}
			}
			if (voted) {
				html.append("<br>您已投票");
			}
			html.append("</div>");
		}
		if (p.clue > 0) {
			String state = p.clue == 1 ? "已解决" : p.clue == 2 ? "跟进中" : "新线索";
			html.append("<div class=\"box\" id=\"clue\">状态：").append(state);
			if (p.reply != null) {
				html.append("<br>官方回复：").append(esc(p.reply));
			}
			html.append("</div>");
		}
		if (mode == Mode.APP && section != null && section.kind != null && section.kind.startsWith("news")) {
			String url = ForumData.FORUM_HOST + "/m/readlink.php?tid=" + p.tid + "&type=asc";
			html.append("<div class=\"box\">").append(link("查看原文", call("html", p.title, url))).append("</div>");
		}
		StringBuilder names = new StringBuilder();
		for (String uid : p.praise) {
			User u = data.user(uid);
			if (u != null) {
				names.append(names.length() == 0 ? "：" : "、").append(u.account);
			}
		}
		html.append("<div class=\"box\" id=\"zan\"");
		if (mode == Mode.APP) {
			html.append(" onclick=\"").append(esc(call("showPraiseUser"))).append("\"");
		}
		html.append("><span id=\"zanText\">").append(p.praise.size()).append("人赞过").append(esc(names.toString()))
				.append("</span></div>");
	}

	private static void floorHtml(StringBuilder html, ForumData data, Floor f, Mode mode) {
		boolean share = mode == Mode.SHARE;
		User u = data.user(f.uid());
		String account = u == null ? "" : u.account;
		String head = u == null ? "" : ForumData.img(u.head);
		html.append("<div class=\"floor\" id=\"p").append(esc(f.pid())).append("\"><div class=\"who\">");
		String showUser = call("showUser", f.uid());
		html.append("<img src=\"").append(esc(head)).append("\"");
		if (!share) {
			html.append(" onclick=\"").append(esc(showUser)).append("\"");
		}
		html.append("> ").append(share ? esc(account) : link(account, showUser)).append(" <span>")
				.append(f.number() == 1 ? "楼主" : f.number() + "楼").append("</span> <span>").append(esc(f.date()))
				.append("</span></div>");
		if (f.quoteText() != null && !f.quoteText().isEmpty()) {
			html.append("<div class=\"quote\">引用：").append(esc(f.quoteText())).append("</div>");
		}
		html.append("<div class=\"text\">").append(esc(f.content())).append("</div>");
		if (!f.images().isEmpty()) {
			List<String> urls = ForumData.imgs(f.images());
			html.append("<div class=\"imgs\">");
			for (int i = 0; i < urls.size(); i++) {
				html.append("<img src=\"").append(esc(urls.get(i))).append("\"");
				if (mode == Mode.APP) {
					html.append(" onclick=\"").append(esc("jsObj.showImage(" + GSON.toJson(urls) + "," + i + ")"))
							.append("\"");
				}
				html.append(">");
			}
			html.append("</div>");
		}
		if (mode == Mode.APP) {
			html.append("<div class=\"ops\">").append(link("引用", call("quoteRevert", f.pid(), f.content())))
					.append(link("举报", call("report", f.uid(), head, account, f.content(), f.pid()))).append("</div>");
		}
		html.append("</div>");
	}

	/** A bridge call: jsObj.name("arg", ...), each argument a JS string literal. */
	private static String call(String name, String... args) {
		StringBuilder js = new StringBuilder("jsObj.").append(name).append("(");
		for (int i = 0; i < args.length; i++) {
			js.append(i == 0 ? "" : ",").append(GSON.toJson(args[i] == null ? "" : args[i]));
		}
		return js.append(")").toString();
	}

	private static String link(String text, String js) {
		return "<a href=\"#\" onclick=\"" + esc(js + ";return false;") + "\">" + esc(text) + "</a>";
	}

	private static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
