/*
 * Builds a multipart POST to uploads/{bucket} with three parts: text parts for key and overwrite,
 * and the file as application/octet-stream. It sends the request through an RxJava service from
 * the ApiManager, and the resulting Observable emits the key from the server's answer.
 */
package com.liulishuo.net.upload

import android.content.Context
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ApiVersion
import com.liulishuo.net.api.ApiVersionAnnotation
import com.liulishuo.net.api.ExecutionType
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import rx.Observable
import java.io.File

/**
 * Uploads a file into a storage bucket under the given key and emits the key stored.
 */
class QiniuUploader(private val manager: ApiClientFactory.ApiManager) {

    @ApiVersionAnnotation(version = ApiVersion.JUDT)
    interface QiniuApi {
        @Multipart
        @POST("uploads/{bucket}")
        fun upload(@Path("bucket") bucket: String, @Part("key") key: RequestBody,
                   @Part("overwrite") overwrite: RequestBody, @Part file: MultipartBody.Part): Observable<UploadResult>
    }

    /**
     * Gson-style response body; only key is read.
     */
    class UploadResult(val key: String)

    fun upload(context: Context, filePath: String, key: String, bucket: String, overwrite: Boolean): Observable<String> {
        val text = MediaType.parse("text/plain")
        val file = File(filePath)
        /**
         * OkHttp's file body reads the file when the request is written, so a missing file fails
         * at subscription time, not here.
         */
        val part = MultipartBody.Part.createFormData("file", file.name,
                RequestBody.create(MediaType.parse("application/octet-stream"), file))
        /**
         * The service is created on each call. The mapped key is the server's, which is not
         * necessarily the key argument.
         */
        return manager.createService(QiniuApi::class.java, ExecutionType.RxJava)
                .upload(bucket, RequestBody.create(text, key), RequestBody.create(text, overwrite.toString()), part)
                .map { it.key }
    }
}
