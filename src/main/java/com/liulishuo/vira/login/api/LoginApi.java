/*
 * Declares Retrofit endpoints for user info, WeChat subscription status and sign logs, under the
 * JUDT_V2 API version.
 */
package com.liulishuo.vira.login.api;

import com.google.gson.JsonObject;
import com.liulishuo.model.common.UserModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.login.model.WechatSubscriptionStatusModel;

import kotlin.Metadata;

import retrofit2.Call;
import retrofit2.http.GET;

import rx.Observable;

@Metadata
@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
public interface LoginApi {
    @GET("user/info")
    Observable<UserModel> getUserInfo();

    /**
     * Returns a Call, so the caller runs it with execute or enqueue.
     */
    @GET("wechat/subscription_status")
    Call<WechatSubscriptionStatusModel> getWechatSubscriptionStatus();

    /**
     * The leading slash makes this path replace any path in the base URL, and the query asks for
     * just one log entry.
     */
    @GET("/api/russell/sign_logs?limit=1")
    Observable<JsonObject> getSignLogs();
}
