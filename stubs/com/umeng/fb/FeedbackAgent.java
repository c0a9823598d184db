// Stand-in for the Umeng feedback SDK's FeedbackAgent: the remote feedback service isn't rebuilt, so sync()
// does nothing and startFeedbackActivity() only counts its calls (getStartCount(), for tests).
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	private static int startCount;

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		startCount++;
	}

	public static int getStartCount() {
		return startCount;
	}
}
