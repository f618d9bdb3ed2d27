// Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat). Its user data also
// carries a "unionid", as the app reads it for WeChat sign-in.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> userInfo() {
		HashMap<String, Object> res = super.userInfo();
		res.put("unionid", "unionid_" + NAME);
		return res;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
