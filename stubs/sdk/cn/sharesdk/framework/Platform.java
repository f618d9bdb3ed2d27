// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a sign-in and share service, not
// rebuilt. showUser signs in a user made from the platform's name; share reports completion. Both
// answer the listener at once on the calling thread (the app's listeners post to a Handler).
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;
	private final PlatformDb db = new PlatformDb();

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * @param disable true: no single sign-on through the platform's own app
	 */
	public void SSOSetting(boolean disable) {
	}

	public void removeAccount() {
		db.clear();
	}

	public PlatformDb getDb() {
		return db;
	}

	/**
	 * Signs in the platform's user and answers onComplete(ACTION_USER_INFOR) with the user's data.
	 *
	 * @param account null for the signed-in user
	 */
	public void showUser(String account) {
		String name = getName();
		db.userId = "openid_" + name;
		db.userName = name + "_user";
		db.userIcon = "http://img.forum.example/head/" + name + ".png";
		db.userGender = "m";
		db.token = "token_" + name;
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, userInfo());
		}
	}

	/**
	 * The user data handed to onComplete after showUser.
	 */
	protected HashMap<String, Object> userInfo() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.userId);
		res.put("nickname", db.userName);
		res.put("gender", db.userGender);
		res.put("icon", db.userIcon);
		return res;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
