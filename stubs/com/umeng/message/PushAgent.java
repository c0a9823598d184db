// Stand-in for the Umeng push SDK's PushAgent (the SDK is served by no registry; no push service is reached).
// It keeps its state in memory: enabled, registered (set by the first enable()), alias, tags (getTagManager())
// and the notification click handler, so tests can read them.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {
	private static PushAgent instance;
	private boolean enabled;
	private boolean registered;
	private String alias;
	private final TagManager tagManager = new TagManager();
	private UmengNotificationClickHandler notificationClickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
	}

	public void onAppStart() {
	}

	public void setMergeNotificaiton(boolean merge) {
	}

	/**
	 * Registers at once; the SDK registers in the background, so its device token can come later.
	 */
	public synchronized void enable() {
		enabled = true;
		registered = true;
	}

	public synchronized void disable() {
		enabled = false;
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	public synchronized boolean isRegistered() {
		return registered;
	}

	/** Sets the alias; fails before the device is registered. The type (the app uses "UID") is not kept. */
	public synchronized boolean addAlias(String alias, String type) {
		if (!registered) {
			return false;
		}
		this.alias = alias;
		return true;
	}

	public synchronized boolean removeAlias(String alias, String type) {
		if (alias == null || !alias.equals(this.alias)) {
			return false;
		}
		this.alias = null;
		return true;
	}

	/** State accessor for tests: the current alias, or null. */
	public synchronized String getAlias() {
		return alias;
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	public synchronized void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	/** State accessor for tests: a test delivers a notification click with getNotificationClickHandler().dealWithCustomAction(ctx, msg). */
	public synchronized UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
