// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * A platform whose getName returns its NAME constant.
 */
public class QZone extends Platform {

	public static final String NAME = "QZone";

	@Override
	public String getName() {
		return NAME;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
