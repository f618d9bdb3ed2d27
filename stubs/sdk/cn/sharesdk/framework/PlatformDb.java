// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the signed-in user a platform holds.
package cn.sharesdk.framework;

public class PlatformDb {

	String userId;
	String userName;
	String userIcon;
	String userGender;
	String token;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	/**
	 * @return "m" for male, "f" for female
	 */
	public String getUserGender() {
		return userGender;
	}

	public String getToken() {
		return token;
	}

	void clear() {
		userId = null;
		userName = null;
		userIcon = null;
		userGender = null;
		token = null;
	}
}
