// Stand-in for Umeng feedback's FeedbackAgent (com.umeng.fb): there is no feedback service or
// screen behind it, so it opens nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
