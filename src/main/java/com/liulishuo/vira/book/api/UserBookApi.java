/*
 * Declares the Retrofit endpoints for a user's bookshelf and book data under JUDT_V2: listing,
 * adding and deleting shelf books, and reading status, bookmarks, finished chapters, catalog,
 * asset, user key and brief info. Eleven methods return an RxJava 2 Single, while the bookmark
 * update, the finish-chapter post and one finished-chapters read return a plain Retrofit Call,
 * which the caller runs with execute or enqueue itself. Every method except getUserBooks takes the
 * book id as a String path segment.
 */
package com.liulishuo.vira.book.api;

import com.liulishuo.model.common.CommonResponseModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.book.model.AddToShelfReqModel;
import com.liulishuo.vira.book.model.BookAssetRspModel;
import com.liulishuo.vira.book.model.BookBriefModel;
import com.liulishuo.vira.book.model.BookCatalogRspModel;
import com.liulishuo.vira.book.model.BookMarkModel;
import com.liulishuo.vira.book.model.CommonListRspModel;
import com.liulishuo.vira.book.model.FinishChapterReqModel;
import com.liulishuo.vira.book.model.FinishedChaptersModel;
import com.liulishuo.vira.book.model.UserBookModel;
import com.liulishuo.vira.book.model.UserBookStatusRspModel;
import com.liulishuo.vira.book.model.UserKeyRspModel;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
public interface UserBookApi {
    /**
     * Takes no id; the list arrives wrapped in a CommonListRspModel.
     */
    @GET("user_books")
    Single<CommonListRspModel<UserBookModel>> getUserBooks();

    /**
     * The same user_books/{book_id} path is used by deleteUserBook with DELETE.
     */
    @POST("user_books/{book_id}")
    Single<CommonResponseModel> addToShelf(@Path("book_id") String bookId, @Body AddToShelfReqModel reqModel);

    @GET("user_books/{book_id}/status")
    Single<UserBookStatusRspModel> getBookStatus(@Path("book_id") String bookId);

    @GET("user_books/{book_id}/bookmark")
    Single<BookMarkModel> getBookmark(@Path("book_id") String bookId);

    @GET("user_books/{book_id}/finished_chapters")
    Single<FinishedChaptersModel> getFinishedChapters(@Path("book_id") String bookId);

    /**
     * Same URL as getFinishedChapters, but returned as a Call for callers that need a blocking or
     * manually enqueued request instead of a Single.
     */
    @GET("user_books/{book_id}/finished_chapters")
    Call<FinishedChaptersModel> getFinishedChaptersCall(@Path("book_id") String bookId);

    @GET("books/{book_id}/catalog")
    Single<BookCatalogRspModel> getBookCatalog(@Path("book_id") String bookId);

    @GET("books/{book_id}/asset")
    Single<BookAssetRspModel> getBookAsset(@Path("book_id") String bookId);

    @GET("books/{book_id}/user_key")
    Single<UserKeyRspModel> getUserKey(@Path("book_id") String bookId);

    /**
     * Bookmark read and write share one path; GET returns a BookMarkModel and this PUT sends the
     * same model type as its body.
     */
    @PUT("user_books/{book_id}/bookmark")
    Call<CommonResponseModel> updateBookmark(@Path("book_id") String bookId, @Body BookMarkModel bookMarkModel);

    @POST("user_books/{book_id}/finish_chapter")
    Call<CommonResponseModel> finishChapter(@Path("book_id") String bookId, @Body FinishChapterReqModel reqModel);

    @DELETE("user_books/{book_id}")
    Single<CommonResponseModel> deleteUserBook(@Path("book_id") String bookId);

    @GET("books/{book_id}")
    Single<BookBriefModel> getBookBrief(@Path("book_id") String bookId);

    /**
     * Returns the same BookBriefModel type as getBookBrief, but from the ops preview_info path.
     */
    @GET("ops/books/{book_id}/preview_info")
    Single<BookBriefModel> getBookPreviewInfo(@Path("book_id") String bookId);
}
