/*
 * Stores and retrieves Parcelable values by string key, typed by the requested class.
 */
package com.liulishuo.canary.data.store;

import android.os.Parcelable;

import kotlin.Metadata;

@Metadata
public interface ParcelableStore {
   <T extends Parcelable> T get(String key, Class<T> clazz);

   void put(String key, Parcelable value);
}
