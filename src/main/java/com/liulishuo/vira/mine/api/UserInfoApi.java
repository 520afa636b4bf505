/*
 * Updates profile fields with a form-encoded PUT to user/info under JUDT_V2, emitting a common
 * response through RxJava 1.
 */
package com.liulishuo.vira.mine.api;

import com.liulishuo.model.common.CommonResponseModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;

import kotlin.Metadata;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.PUT;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface UserInfoApi {
    /**
     * Retrofit leaves out any field whose value is null, so callers can update a subset of the
     * four fields.
     */
    @FormUrlEncoded
    @PUT("user/info")
    Observable<CommonResponseModel> updateUserInfo(@Field("nick") String nick, @Field("avatar") String avatar, @Field("gender") String gender, @Field("profession") String profession);
}
