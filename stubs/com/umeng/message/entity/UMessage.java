// Stand-in for the Umeng push SDK's UMessage: a notification's custom key/value pairs in "extra".
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	/**
	 * Only extra is kept; the SDK's message also carries title, text and custom.
	 */
	public Map<String, String> extra = new HashMap<String, String>();
}
