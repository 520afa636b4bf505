/*
 * Combines local key-value storage, a cached Canary, and reactive calls that query or join,
 * returning Single results.
 */
package com.liulishuo.canary.data;

import com.liulishuo.canary.data.bean.Canary;
import com.liulishuo.canary.data.bean.FetchBody;
import com.liulishuo.canary.data.bean.Join;
import com.liulishuo.canary.data.bean.JoinBody;

import io.reactivex.Single;

import java.util.Set;

import kotlin.Metadata;

@Metadata
public interface CanaryRepository {
   void put(String name, String value);

   Canary getCanary();

   Single<Canary> query(FetchBody body, boolean force);

   Single<Join> join(JoinBody body);

   Set<String> getStrings(String name);
}
