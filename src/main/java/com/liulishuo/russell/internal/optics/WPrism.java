/*
 * Combines the read and write operations on the same A and B types into one interface, and adds a
 * way to get that combined object.
 */
package com.liulishuo.russell.internal.optics;

import androidx.annotation.Keep;

@Keep
public interface WPrism<A, B> extends WGetter<A,B>, WSetter<A,B> {
	WPrism<A, B> getThisPrism();

    final class DefaultCompanion {
		static final DefaultCompanion INSTANCE = new DefaultCompanion();

		private DefaultCompanion() {
		}
	}

	DefaultCompanion Companion = DefaultCompanion.INSTANCE;

	final class WPrismHelper {
		/**
		 * Returns the same prism unchanged, with no wrapping or copying.
		 */
		public static <A, B> WPrism<A, B> identity(WPrism<A, B> prism) {
			return prism;
		}
	}
}
