/*
 * Sends locally stored study-time metadata to the server and keeps the local study-time tables in
 * order. syncData runs UploadTask off the caller's thread. UploadTask reads batches of up to 50
 * rows for the current data-event user and converts the stored millisecond durations to seconds.
 * It posts each batch as an encoded DataEvent and deletes the batch through writeMetaBatch.
 * migrateToMillis is a one-time pass, guarded by a shared-preferences flag, that multiplies older
 * second-based rows by 1000 so they match the form UploadTask expects. getDailyStudyTime sums one
 * day's stay durations, then prunes rows from earlier dates.
 */
package com.liulishuo.net.data_event.sync

import com.liulishuo.brick.util.NetWorkHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.data_event.a.DataEventApi
import com.liulishuo.net.data_event.db.StudyTimeDB
import com.liulishuo.net.data_event.db.StudyTimeMetaDB
import com.liulishuo.net.data_event.vira.DataEvent
import com.liulishuo.net.data_event.vira.PackedViraStudyTimeMeta
import com.liulishuo.net.data_event.vira.ViraStudyTimeMeta
import com.liulishuo.net.db.DbStoreManager
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.share.util.SimpleSubscriber
import io.reactivex.functions.Consumer
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.BufferedSink
import org.joda.time.DateTime
import retrofit2.HttpException
import rx.Observable
import rx.Subscriber
import java.io.IOException

/**
 * This class is responsibility for sync the study time to server.
 */

object StudyTimeSync {
    @JvmStatic
    fun syncData() {
        Logger.logDebug(this, "about to sync data")
        // Subscribing on the io scheduler keeps the blocking query, execute() and sleep in
        // UploadTask off the calling thread.
        Observable.create(UploadTask)
                .subscribeOn(AppSchedulers.io())
                .subscribe(SimpleSubscriber())
    }

    /**
     * fix the study time in db, which is in seconds, but not millsecond.
     */
    @JvmStatic
    fun migrateToMillis() {
        // MigrationSubscribe never calls onNext or onComplete, so NoopConsumer is not reached.
        // Only exceptions thrown outside its try block, such as from the preference reads and
        // writes, reach ErrorLogConsumer.
        io.reactivex.Observable.create(MigrationSubscribe)
                .subscribeOn(DefaultRxSchedulers.getIoScheduler())
                .subscribe(NoopConsumer, ErrorLogConsumer)
    }

    private object UploadTask : Observable.OnSubscribe<Any> {
        override fun call(subscriber: Subscriber<in Any>) {
            try {
                var attempt = 1
                // With attempt starting at 1, this allows at most 9 passes, and each pass also needs a
                // valid network.
                while (attempt++ < 10 && NetWorkHelper.getNetworkType(ContextHolder.getContext()) != NetWorkHelper.NetWorkType.NET_INVALID) {
                    // The "50" limit caps each pass at 50 rows. Because uploaded rows are deleted,
                    // the next pass's query returns the rows that follow.
                    val viraStudyTimeMetaList = DbStoreManager.getInstance().database.query(StudyTimeMetaDB.INSTANCE, "user_id = ? ",
                            arrayOf("${UserHelper.dataEventUserId}"), null, "50")
                    //the stored durations are in milliseconds, convert them back to seconds for upload
                    for (i in 0 until viraStudyTimeMetaList.size) {
                        // Integer division truncates, so 2500 ms becomes 2 s. Only the in-memory
                        // copies change; the stored rows stay in milliseconds.
                        viraStudyTimeMetaList[i] = viraStudyTimeMetaList[i].newBuilder()
                                .play_duration_sec(viraStudyTimeMetaList[i].play_duration_sec / 1000)
                                .stay_duration_sec(viraStudyTimeMetaList[i].stay_duration_sec / 1000)
                                .build()
                    }
                    // No rows left for this user ends the loop, and the stream then completes
                    // normally.
                    if (viraStudyTimeMetaList.isEmpty()) {
                        break
                    }
                    Logger.logDebug(StudyTimeSync, "viraStudyTimeMetaList size is %s", viraStudyTimeMetaList.size)
                    try {
                        val viraEvent = DataEvent(PackedViraStudyTimeMeta(viraStudyTimeMetaList))
                        Logger.logDebug("ViraStudyTimeHelper", "uploadViraStudyTime(): " + viraEvent)
                        val requestBody = ViraEventRequestBody(viraEvent)
                        val response = ApiClientFactory
                                .createDefault()
                                .createService<DataEventApi>(DataEventApi::class.java, LMConfig.ApiEndpoints.getJudtApiUrl(),
                                        ExecutionType.CommonType, true, true)
                                .postEvents(requestBody, 0)
                                .execute()
                        // When the response is not successful, the rows are kept, so the next pass
                        // queries and resends the same batch.
                        if (response != null) {
                            if (response.isSuccessful) {
                                // Deleting the uploaded rows is what moves the loop forward to the
                                // next batch.
                                writeMetaBatch(viraStudyTimeMetaList)
                            } else {
                                val errorBody: ResponseBody? = response.errorBody()
                                if (errorBody != null) {
                                    Logger.logError(StudyTimeSync, errorBody.string())
                                }
                            }
                            // The one-second pause runs after every non-null response, successful
                            // or not, which spaces out the passes.
                            try {
                                Thread.sleep(1000L)
                            } catch (interrupted: InterruptedException) {
                                interrupted.printStackTrace()
                            }
                        }
                    } catch (throwable: Throwable) {
                        //http and network errors use up more of the retries, any other failure drops the records
                        if (throwable is HttpException || throwable is IOException) {
                            // After a pass at attempt = 3, this makes attempt 8, so at most two more passes
                            // remain.
                            attempt += 5
                        } else {
                            // Any other failure deletes the batch, so rows that keep failing, for
                            // example in encoding, cannot block the loop on every pass.
                            writeMetaBatch(viraStudyTimeMetaList)
                        }
                    }
                }
                subscriber.onNext(null)
                subscriber.onCompleted()
            } catch (ex: Exception) {
                // Failures from the query or the network check are outside the inner catch, so
                // they end the stream with onError instead.
                subscriber.onError(ex)
            }
        }
    }

    /**
     * All deletes share one transaction, and endTransaction2 always runs in finally. If a delete
     * throws, setTransactionSuccessful2 is skipped.
     */
    private fun writeMetaBatch(viraStudyTimeMetas: List<ViraStudyTimeMeta>) {
        try {
            DbStoreManager.getInstance().database.beginTransaction2()
            for (viraStudyTimeMeta in viraStudyTimeMetas) {
                DbStoreManager.getInstance().database.delete(StudyTimeMetaDB.INSTANCE, StudyTimeMetaDB.uniqueKey(viraStudyTimeMeta))
            }
            DbStoreManager.getInstance().database.setTransactionSuccessful2()
        } finally {
            DbStoreManager.getInstance().database.endTransaction2()
        }
    }

    private object MigrationSubscribe : ObservableOnSubscribe<Any> {
        override fun subscribe(subscribe: ObservableEmitter<Any>) {
            val migrationDone = SharedPrefs.getInstance()
                    .getBoolean("sp.migrate.studytime.tomillsecond", false)
            if (!migrationDone) {
                // The flag is written before the conversion starts, so the pass runs at most once,
                // even if it stops partway.
                SharedPrefs.getInstance().putBoolean("sp.migrate.studytime.tomillsecond", true)
                try {
                    DbStoreManager.getInstance().database.beginTransaction2()
                    val viraStudyTimeMetaList = DbStoreManager.getInstance()
                            .database.query(StudyTimeMetaDB.INSTANCE, null, null)
                    for (i in viraStudyTimeMetaList.indices) {
                        // A stored 30 seconds becomes 30000. Each converted row is written back
                        // under its own unique key.
                        viraStudyTimeMetaList[i] = viraStudyTimeMetaList[i].newBuilder()
                                .play_duration_sec(viraStudyTimeMetaList[i].play_duration_sec * 1000)
                                .stay_duration_sec(viraStudyTimeMetaList[i].stay_duration_sec * 1000)
                                .build()
                        val uniqueKey = StudyTimeMetaDB.uniqueKey(viraStudyTimeMetaList[i])
                        DbStoreManager.getInstance().database.update(StudyTimeMetaDB.INSTANCE, viraStudyTimeMetaList[i], uniqueKey)
                    }
                    DbStoreManager.getInstance().database.setTransactionSuccessful2()
                } catch (ex: Exception) {
                    // The error is only logged and not rethrown, so nothing reaches the emitter.
                    Logger.logError("ViraStudyTimeHelper", "updateStudyTimeToMillSec error: " + ex.message)
                } finally {
                    DbStoreManager.getInstance().database.endTransaction2()
                }
            }
        }
    }

    private object NoopConsumer : Consumer<Any> {
        override fun accept(ignore: Any) {

        }
    }


    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(ignore: Throwable) {
            Logger.logError("ViraStudyTimeHelper", "updateStudyTimeToMillSec onerror: " + ignore.message)
        }
    }

    /**
     * The event is encoded by its ADAPTER straight into the request sink and sent as an
     * octet-stream body.
     */
    private class ViraEventRequestBody(private val event: DataEvent) : RequestBody() {

        override fun contentType(): MediaType? {
            return MediaType.parse("application/octet-stream")
        }

        @Throws(IOException::class)
        override fun writeTo(sink: BufferedSink) {
            DataEvent.ADAPTER.encode(sink, event)
        }
    }

    /**
     * Returns the summed stayDuration of rows matching the item's publish date and the current
     * login. It returns 0 if the query or the summing throws; reduce throws on an empty list.
     */
    fun getDailyStudyTime(readingItemModel: ReadingItemModel) : Long {
        var stayDuration = 0L
        try {
            // publishTime is multiplied by 1000 because DateTime takes milliseconds. The date is
            // formatted in the default time zone.
            val date = DateTime(readingItemModel.publishTime * 1000).toString("yyyy-MM-dd")
            val readingItemIds = arrayOf<String>(date, "${UserHelper.login}")
            val studyTimeList = DbStoreManager.getInstance().database.query(StudyTimeDB.INSTANCE,
                    "study_date = ? AND user_login = ?", readingItemIds)
            if (studyTimeList != null) {
                studyTimeList.map { it.stayDuration }.reduce{ previous, next -> previous + next }?.let { stayDuration = it }
            }
        } catch (e: Exception) {
            Logger.logError(StudyTimeSync, e.message)
        } finally {
            // Pruning runs in finally, even when the read fails. Exceptions from it are not caught
            // here, so they propagate to the caller.
            deleteStaleRecords(readingItemModel)
        }
        return stayDuration
    }

    /**
     * Deletes rows from every user whose date is earlier than the item's date. The zero-padded
     * yyyy-MM-dd format makes the string comparison in "study_date < ?" follow date order.
     */
    private fun deleteStaleRecords(readingItemModel: ReadingItemModel) {
        //delete the records whose study date is before the current item's date
        try {
            DbStoreManager.getInstance().database.beginTransaction2()
            val date = DateTime(readingItemModel.publishTime * 1000).toString("yyyy-MM-dd")
            val readingItemIds = arrayOf<String>(date)
            val studyTimeList = DbStoreManager.getInstance()
                    .database.query(StudyTimeDB.INSTANCE, "study_date < ?", readingItemIds)
            for (studyTime in studyTimeList) {
                DbStoreManager.getInstance().database.delete(StudyTimeDB.INSTANCE, StudyTimeDB.uniqueKey(studyTime))
            }
            DbStoreManager.getInstance().database.setTransactionSuccessful2()
        } finally {
            DbStoreManager.getInstance().database.endTransaction2()
        }
    }
}
