/*
 * Builds string tags for progress views from an integer id.
 */
package com.liulishuo.russell.ui;

public final class ProgressKt {
	private static final String buildProgressTag(int id) {
		return "russell_progress_" + id;
	}

	/**
	 * For example, id 3 gives "russell_progress_3".
	 */
	public static final String progressTag(int id) {
		return buildProgressTag(id);
	}
}
