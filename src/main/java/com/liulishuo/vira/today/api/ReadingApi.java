/*
 * Declares Retrofit GET endpoints for reading lists, user actions, basic info, audio, accessories
 * and accessible readings. Each returns an RxJava 1 Observable, and relative paths resolve against
 * the client's base URL.
 */
package com.liulishuo.vira.today.api;

import com.liulishuo.model.today.AccessibleModel;
import com.liulishuo.model.today.AccessoriesModel;
import com.liulishuo.model.today.AudioModel;
import com.liulishuo.model.today.BasicInfoAudioModel;
import com.liulishuo.model.today.BasicReadingItemModel;
import com.liulishuo.model.today.ReadingListModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.today.model.UserActionsModel;

import java.util.List;

import kotlin.Metadata;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface ReadingApi {
    /**
     * Retrofit leaves out a query parameter whose value is null, so a null timestamp sends only
     * goodsUid and size.
     */
    @GET("readings")
    Observable<ReadingListModel> listReadings(@Query("goodsUid") String goodsUid, @Query("size") int size, @Query("timestamp") Long timestamp);

    /**
     * Each list becomes a repeated key, e.g. reading_ids[]=a&reading_ids[]=b, with the two lists
     * sent independently.
     */
    @GET("user_actions")
    Observable<UserActionsModel> listUserActions(@Query("reading_ids[]") List<String> readingIds, @Query("timestamps[]") List<Long> timestamps);

    /**
     * The id fills the {id} segment and is URL-encoded by Retrofit.
     */
    @GET("readings/{id}/basic_info")
    Observable<BasicReadingItemModel> getReadingBasicInfo(@Path("id") String id);

    @GET("readings/{id}/audio/basic_info")
    Observable<BasicInfoAudioModel> getAudioBasicInfo(@Path("id") String id);

    @GET("readings/{id}/accessories")
    Observable<AccessoriesModel> getAccessories(@Path("id") String id);

    @GET("readings/accessible")
    Observable<AccessibleModel> getAccessibleReadings(@Query("goodsUid") String goodsUid);

    /**
     * Uses the readingId placeholder rather than id, so the Path name must match it.
     */
    @GET("readings/{readingId}/audio")
    Observable<AudioModel> getReadingAudio(@Path("readingId") String readingId);
}
