// Stand-in for the Umeng push SDK's UmengNotificationClickHandler: apps override dealWithCustomAction,
// which gets a clicked notification carrying a custom action (tests call it through PushAgent.getNotificationClickHandler()).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
