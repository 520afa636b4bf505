/*
 * Declares one Retrofit GET that asks rollout_features only for show_book_entrance, through a
 * fixed query string, and emits the parsed status once as an RxJava 2 Single.
 */
package com.liulishuo.vira.book.api;

import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.book.model.BookEntranceStatusModel;

import io.reactivex.Single;

import retrofit2.http.GET;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
public interface BookEntranceApi {

    @GET("rollout_features?featureIds=show_book_entrance")
    Single<BookEntranceStatusModel> getBookEntranceStatus();
}
