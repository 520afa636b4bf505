/*
 * Fetches reading trends with one Retrofit GET, combining the string parameter map with a repeated
 * readingIds[] key for each id in the list.
 */
package com.liulishuo.vira.today.api;

import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.today.model.TrendModel;

import java.util.HashMap;
import java.util.List;

import kotlin.Metadata;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface ReadingTrendApi {
    @GET("readings/trends")
    Observable<TrendModel> getReadingTrends(@QueryMap HashMap<String, String> params, @Query("readingIds[]") List<String> readingIds);
}
