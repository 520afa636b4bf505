/*
 * Reads user statistics, either as an RxJava 1 Observable or as a coroutine Deferred, and reads
 * user tags, all under JUDT_V2.
 */
package com.liulishuo.vira.mine.api;

import com.liulishuo.model.common.UserStatModel;
import com.liulishuo.model.common.UserTagsModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import kotlin.Metadata;
import kotlinx.coroutines.Deferred;

import retrofit2.http.GET;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface UserStatApi {
    @GET("user_stat")
    Observable<UserStatModel> getUserStatObservable();

    @GET("user_stat")
    Deferred<UserStatModel> getUserStat();

    /**
     * Returns the model directly rather than wrapped in an asynchronous type.
     */
    @GET("user/tags")
    UserTagsModel getUserTags();
}
