// Stand-in for the Umeng push SDK's UmengRegistrar: the device token is a fixed text once PushAgent has
// registered (after its first enable()), "" before.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return PushAgent.getInstance(context).isRegistered() ? "standin-device-token" : "";
	}
}
