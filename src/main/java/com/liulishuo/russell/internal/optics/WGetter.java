/*
 * Declares a read operation that takes an A and returns a pair of a String with either a Throwable
 * or a B.
 */
package com.liulishuo.russell.internal.optics;

import androidx.annotation.Keep;

import com.liulishuo.russell.internal.Either;

import kotlin.Pair;

@Keep
public interface WGetter<A, B> {

	Pair<String, Either<Throwable, B>> wget(A a);

	final class DefaultCompanion {
		private DefaultCompanion() {

		}
		static final DefaultCompanion INSTANCE = new DefaultCompanion();
	}

	/**
	 * Shared singleton exposed as a constant, with no state or behaviour of its own.
	 */
	DefaultCompanion Companion = DefaultCompanion.INSTANCE;

}
