/*
 * Declares Retrofit GET endpoints for reading search, topics, authors and filtering by ids,
 * returning RxJava 1 Observables. searchReadings merges free-form map parameters with repeated
 * topicIds[] and authorIds[] keys, one per list element.
 */
package com.liulishuo.vira.today.api;

import com.liulishuo.model.today.ReadingListModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.today.model.AuthorModel;
import com.liulishuo.vira.today.model.ReadingValidModel;
import com.liulishuo.vira.today.model.TopicsModel;

import java.util.HashMap;
import java.util.List;

import kotlin.Metadata;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface ReadingSearchApi {
    /**
     * Map values are sent using their string form, so params can mix numbers and strings.
     */
    @GET("readings/search")
    Observable<ReadingValidModel> searchReadings(@QueryMap HashMap<String, Object> params, @Query("topicIds[]") List<String> topicIds, @Query("authorIds[]") List<String> authorIds);

    @GET("readings/topics")
    Observable<TopicsModel> getTopics();

    @GET("authors")
    Observable<AuthorModel> getAuthors();

    @GET("readings/filter")
    Observable<ReadingListModel> filterReadings(@Query("readingIds[]") List<String> readingIds);
}
