// Stand-in for the Umeng push SDK's TagManager: keeps the device's tags in memory; add and delete
// answer a Result whose status (and text) is "ok".
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
	private final Set<String> tags = new LinkedHashSet<String>();

	/**
	 * Always ok here; the SDK's call goes over the network and can fail.
	 */
	public synchronized Result add(String... tags) {
		Collections.addAll(this.tags, tags);
		return new Result("ok");
	}

	public synchronized Result delete(String... tags) {
		this.tags.removeAll(Arrays.asList(tags));
		return new Result("ok");
	}

	/** The current tags, in the order they were added. */
	public synchronized List<String> list() {
		return new ArrayList<String>(tags);
	}

	public static class Result {
		public String status;

		public Result(String status) {
			this.status = status;
		}

		@Override
		public String toString() {
			return "Result{status=" + status + "}";
		}
	}
}
