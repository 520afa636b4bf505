/*
 * Declares a write operation that combines an A with a B and returns a pair of a String with
 * either a Throwable or a new A.
 */
package com.liulishuo.russell.internal.optics;

import androidx.annotation.Keep;

import com.liulishuo.russell.internal.Either;

import kotlin.Pair;

@Keep
public interface WSetter<A, B> {

	/**
	 * The result carries an A rather than nothing, so callers take the new value from it instead
	 * of expecting the input to change.
	 */
	Pair<String, Either<Throwable, A>> wset(A a, B b);

	final class DefaultCompanion {
		private DefaultCompanion() {
		}

		static final DefaultCompanion INSTANCE = new DefaultCompanion();
	}

	DefaultCompanion Companion = DefaultCompanion.INSTANCE;
}
