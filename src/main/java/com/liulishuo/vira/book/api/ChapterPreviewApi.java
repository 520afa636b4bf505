/*
 * Declares a Retrofit GET for one chapter's preview info; the id fills the path, so id "42"
 * requests ops/chapters/42/preview_info, and the result arrives as an RxJava 2 Single.
 */
package com.liulishuo.vira.book.api;

import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.book.model.PreviewChapterModel;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
public interface ChapterPreviewApi {

    @GET("ops/chapters/{chapter_id}/preview_info")
    Single<PreviewChapterModel> getChapterPreview(@Path("chapter_id") String chapterId);
}
