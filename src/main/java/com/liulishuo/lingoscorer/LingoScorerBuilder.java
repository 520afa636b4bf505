/*
 * Parcelable base for builders; subclasses bind T to EngzoScorer, TelisScorer or Object.
 */
package com.liulishuo.lingoscorer;

import android.os.Parcelable;

public abstract class LingoScorerBuilder<T> implements Parcelable {

}
