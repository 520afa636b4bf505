/*
 * Declares one Retrofit POST that sends a book user event to user_events as the request body and
 * returns a Call, so the caller chooses whether to execute or enqueue it.
 */
package com.liulishuo.vira.book.api;

import com.liulishuo.model.common.CommonResponseModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.book.model.BookUserEventRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
public interface UserEventApi {

    @POST("user_events")
    Call<CommonResponseModel> postUserEvent(@Body BookUserEventRequest request);
}
