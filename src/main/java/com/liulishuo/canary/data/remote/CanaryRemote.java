/*
 * Remote access for Canary data: read or replace the current Canary, and fetch or join
 * asynchronously through Single.
 */
package com.liulishuo.canary.data.remote;

import com.liulishuo.canary.data.bean.Canary;
import com.liulishuo.canary.data.bean.FetchBody;
import com.liulishuo.canary.data.bean.Join;
import com.liulishuo.canary.data.bean.JoinBody;

import io.reactivex.Single;

import kotlin.Metadata;

@Metadata
public interface CanaryRemote {
   Canary getCanary();

   Single<Canary> fetch(FetchBody body);

   Single<Join> join(JoinBody body);

   void update(Canary canary);
}
