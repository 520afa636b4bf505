package com.liulishuo.russell.ui;

public final class ProgressKt {
	private static final String buildProgressTag(int $this$buildProgressTag) {
		return "russell_progress_" + $this$buildProgressTag;
	}

	/**
	 * Prefix plus the number, e.g. 3 gives "russell_progress_3".
	 */
	public static final String progressTag(int $this$progressTag) {
		return buildProgressTag($this$progressTag);
	}
}
