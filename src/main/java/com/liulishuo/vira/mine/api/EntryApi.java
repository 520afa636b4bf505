/*
 * Fetches three entrance configurations under JUDT_V2. The unqualified Observable is the RxJava 1
 * type, so getArivEntryObservable returns RxJava 1, while the other methods use the fully
 * qualified RxJava 2 type.
 */
package com.liulishuo.vira.mine.api;

import com.liulishuo.model.common.ArivEntryModel;
import com.liulishuo.model.common.UserGroupEntryModel;
import com.liulishuo.model.common.UserRewardEntryModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;


import kotlin.Metadata;

import retrofit2.http.GET;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface EntryApi {
    @GET("entrances/user_group_service")
    io.reactivex.Observable<UserGroupEntryModel> getUserGroupEntry();

    @GET("entrances/reward")
    io.reactivex.Observable<UserRewardEntryModel> getRewardEntry();

    /**
     * Same endpoint as getArivEntry; only the reactive library of the result differs.
     */
    @GET("entrances/ariv")
    Observable<ArivEntryModel> getArivEntryObservable();

    @GET("entrances/ariv")
    io.reactivex.Observable<ArivEntryModel> getArivEntry();
}
