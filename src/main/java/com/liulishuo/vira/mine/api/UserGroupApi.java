/*
 * Fetches the current user's group code from user_group/code under JUDT_V2 as an RxJava 1
 * Observable.
 */
package com.liulishuo.vira.mine.api;

import com.liulishuo.model.today.UserGroupCode;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import kotlin.Metadata;

import retrofit2.http.GET;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface UserGroupApi {
    @GET("user_group/code")
    Observable<UserGroupCode> getUserGroupCode();
}
