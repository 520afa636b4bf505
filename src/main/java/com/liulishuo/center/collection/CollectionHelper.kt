/*
 * Wraps the user-collection endpoints for journal explanations: it checks whether readings are
 * collected, and adds or removes one. Two lazily built services share the Api interface, one
 * returning RxJava 2 Singles and one returning RxJava 1 Observables for the batch status query.
 * Every public call fixes the resource type to JOURNAL and the target type to EXPLAINATION, and
 * add and remove also pass resourceId as targetUid. Small mapper objects reduce each response to a
 * Boolean or a map, and add and remove subscribe at once with observers that show a toast, run the
 * optional callback and vibrate.
 */
package com.liulishuo.center.collection

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.liulishuo.center.R
import com.liulishuo.net.api.ApiVersion
import com.liulishuo.net.api.ApiVersionAnnotation
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.api.LMApiManager
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.ui.toast.ToastHelper
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable
import rx.functions.Func1

object CollectionHelper {

  /**
   * RxJava 2 service, built on first use, that serves the single status lookup, add and remove.
   */
  private val api by lazy {
    LMApiManager.createService(Api::class.java, ExecutionType.RxJava2)
  }

  /**
   * RxJava 1 service, built on first use; only getCollectionStatusesObservable is called through
   * it, to feed the Observable-based batch query.
   */
  private val apiObservable by lazy {
    LMApiManager.createService(Api::class.java, ExecutionType.RxJava)
  }

  @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
  private interface Api {

    /**
     * Retrofit sends each element of the list as a repeated resourceIds[] query parameter.
     */
    @GET("user_collections/statuses")
    fun getCollectionStatuses(
      @Query("resourceIds[]") resourceIds: List<String>,
      @Query("resourceType") resourceType: Int,
      @Query("targetType") targetType: Int
    ): Single<ListWrapper<CollectionStatus>>

    @GET("user_collections/statuses")
    fun getCollectionStatusesObservable(
      @Query("resourceIds[]") resourceIds: List<String>,
      @Query("resourceType") resourceType: Int,
      @Query("targetType") targetType: Int
    ): Observable<ListWrapper<CollectionStatus>>

    @POST("user_collections")
    fun addCollection(@Body body: EditUserCollectionsRequest): Single<CommonResponse>

    @DELETE("user_collections")
    fun removeCollection(
      @Query("resourceId") resourceId: String,
      @Query("resourceType") resourceType: Int,
      @Query("targetUid") targetUid: String,
      @Query("targetType") targetType: Int
    ): Single<CommonResponse>

  }

  /**
   * POST body; Gson writes each enum by its SerializedName, so JOURNAL goes out as "0" and
   * EXPLAINATION as "2".
   */
  @Keep
  private data class EditUserCollectionsRequest(
    val resourceId: String,
    val resourceType: UserCollectionResourceType,
    val targetUid: String,
    val targetType: UserCollectionTargetType
  )

  /**
   * The query-string calls send ordinal instead of the SerializedName, so declaration order must
   * match those strings: moving a constant would change the query values but not the POST body.
   */
  private enum class UserCollectionResourceType {

    @SerializedName("0")
    JOURNAL,

    @SerializedName("1")
    BOOK
  }

  private enum class UserCollectionTargetType {

    @SerializedName("0")
    CARD,

    @SerializedName("1")
    WORD,

    @SerializedName("2")
    EXPLAINATION,
  }

  @Keep
  data class CommonResponse(val success: Boolean)

  @Keep
  data class ListWrapper<out T>(val items: List<T>)

  @Keep
  data class CollectionStatus(val resourceId: String, val isCollected: Boolean)

  /**
   * Example: for readingId "r1", items [("r1", true)] gives true; an empty list or one without
   * "r1" gives false.
   */
  fun fetchIsCollected(readingId: String): Single<Boolean> = api
      .getCollectionStatuses(listOf(readingId), UserCollectionResourceType.JOURNAL.ordinal, UserCollectionTargetType.EXPLAINATION.ordinal)
      .map(ReadingCollectedMapper(readingId))

  /**
   * Ids missing from the response get no key in the resulting map, so callers should not assume
   * every requested id is present.
   */
  fun fetchCollectionStatuses(readingIds: List<String>): Observable<Map<String, Boolean>> = apiObservable
      .getCollectionStatusesObservable(
          readingIds,
          UserCollectionResourceType.JOURNAL.ordinal,
          UserCollectionTargetType.EXPLAINATION.ordinal
      )
      .map(CollectionStatusMapper)

  /**
   * The request starts as soon as this is called; the returned Disposable is the caller's only
   * handle to cancel it.
   */
  fun addToCollection(context: Context, resourceId: String, callback: (() -> Unit)?): Disposable = api
      .addCollection(
          EditUserCollectionsRequest(
              resourceId = resourceId,
              resourceType = UserCollectionResourceType.JOURNAL,
              targetUid = resourceId,
              targetType = UserCollectionTargetType.EXPLAINATION
          )
      )
      .map(AddSuccessMapper)
      .subscribeOn(DefaultRxSchedulers.getTraceScheduler())
      .subscribeWith(AddCollectionObserver(callback, context))

  class AddCollectionObserver(private val callback: (() -> Unit)?, private val context: Context) : SingleDummyObserver<Boolean>() {

    override fun onSuccess(isAdded: Boolean) {
      super.onSuccess(isAdded)

      // success=false from the server counts as failure: the failure toast shows and the callback
      // is skipped.
      if (!isAdded) {
        ToastHelper.showText(context, context.getString(R.string.center_operate_collection_failed))
        return
      }

      // The callback runs before the success toast and the vibration.
      callback?.invoke()

      ToastHelper.showText(context, context.getString(R.string.center_add_to_collection_success))
      UiUtils.vibrate(context)
    }

    // Network or parse errors show the same failure toast as success=false and never run the
    // callback.
    override fun onError(e: Throwable) {
      super.onError(e)

      ToastHelper.showText(context, context.getString(R.string.center_operate_collection_failed))
    }
  }

  fun removeFromCollection(context: Context, resourceId: String, callback: (() -> Unit)?): Disposable = api
      .removeCollection(resourceId, UserCollectionResourceType.JOURNAL.ordinal, resourceId, UserCollectionTargetType.EXPLAINATION.ordinal)
      .map(RemoveSuccessMapper)
      .subscribeOn(DefaultRxSchedulers.getTraceScheduler())
      .subscribeWith(RemoveCollectionObserver(callback, context))

  class RemoveCollectionObserver(private val callback: (() -> Unit)?, private val context: Context) : SingleDummyObserver<Boolean>() {

    override fun onSuccess(isRemoved: Boolean) {
      super.onSuccess(isRemoved)

      // The callback runs before the removal toast and the vibration.
      callback?.invoke()

      ToastHelper.showText(context, context.getString(R.string.center_remove_from_collection_success))
      UiUtils.vibrate(context)
    }

    override fun onError(e: Throwable) {
      super.onError(e)

      ToastHelper.showText(context, context.getString(R.string.center_operate_collection_failed))
    }
  }

  /**
   * RxJava 2 Function for Single.map; it matches on resourceId, so extra items in the response are
   * ignored.
   */
  private class ReadingCollectedMapper(val readingId: String) : Function<ListWrapper<CollectionStatus>, Boolean> {
    override fun apply(data: ListWrapper<CollectionStatus>): Boolean =
        data.items.find { it.resourceId == readingId }?.isCollected ?: false
  }

  /**
   * Add and remove each use their own mapper object, though both read success the same way.
   */
  private object AddSuccessMapper : Function<CommonResponse, Boolean> {
    override fun apply(it: CommonResponse): Boolean = it.success
  }

  private object RemoveSuccessMapper : Function<CommonResponse, Boolean> {
    override fun apply(it: CommonResponse): Boolean = it.success
  }

  /**
   * RxJava 1 Func1 for Observable.map. Example: items [("a", true), ("b", false)] gives {a=true,
   * b=false}; if an id appears twice, the later entry wins, and an empty list gives an empty map.
   */
  private object CollectionStatusMapper : Func1<ListWrapper<CollectionStatus>, HashMap<String, Boolean>> {
    override fun call(it: ListWrapper<CollectionStatus>): HashMap<String, Boolean> {
      val hashMap = hashMapOf<String, Boolean>()
      it.items.forEach { hashMap[it.resourceId] = it.isCollected }
      return hashMap
    }
  }
}
