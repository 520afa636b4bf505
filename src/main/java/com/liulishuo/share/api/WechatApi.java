/*
 * Retrofit endpoints for WeChat OAuth access token and user info, each returning the raw response
 * as an RxJava Observable.
 */
package com.liulishuo.share.api;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

public interface WechatApi {

  @GET("sns/oauth2/access_token")
  Observable<Response<ResponseBody>> getAccessToken();

  @GET("sns/userinfo")
  Observable<Response<ResponseBody>> getUserInfo();
}
