// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a sign-in and share service, not
// rebuilt. showUser signs in a user made from the platform's name; share reports completion. Both
// answer the listener at once on the calling thread (the app's listeners post to a Handler).
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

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
	 * Signs in the platform's user (kept in getDb()) and answers onComplete(ACTION_USER_INFOR).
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
		listener.onComplete(this, ACTION_USER_INFOR, userInfo());
	}

	/**
	 * The extra user data handed to onComplete after showUser (the rest is in getDb()); none here.
	 */
	protected HashMap<String, Object> userInfo() {
		return new HashMap<String, Object>();
	}

	public void share(ShareParams params) {
		listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	/** What to share; nothing is sent anywhere, so the values are not kept. */
	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setText(String text) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setUrl(String url) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}

		public void setShareType(int shareType) {
		}
	}
}
