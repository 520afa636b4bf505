/*
 * Fetches the FAQ list once as an RxJava 2 Single; no API version annotation is set.
 */
package com.liulishuo.vira.mine.api;

import com.liulishuo.vira.mine.model.FAQModel;

import io.reactivex.Single;

import java.util.List;

import kotlin.Metadata;

import retrofit2.http.GET;

@Metadata
public interface FaqApi {
    @GET("faq")
    Single<List<FAQModel>> getFaqs();
}
