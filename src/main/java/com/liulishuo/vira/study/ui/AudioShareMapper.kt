/*
 * Turns an audio item into a network request that posts a share record for it and emits the
 * server's response. As an Rx mapping function it lets a stream of audio models be flat-mapped
 * into share requests, with call only forwarding to postAudioShare.
 */
package com.liulishuo.vira.study.ui

import com.liulishuo.model.today.AudioModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.vira.study.api.ShareApi
import com.liulishuo.vira.study.model.AudioShareRequestModel
import com.liulishuo.vira.study.model.PostSharesResponseModel
import com.liulishuo.vira.study.model.ReadingAudioShareModel
import rx.Observable
import rx.functions.Func1

internal object AudioShareMapper : Func1<AudioModel, Observable<PostSharesResponseModel>> {
    override fun call(audioModel: AudioModel): Observable<PostSharesResponseModel> {
        return this.postAudioShare(audioModel)
    }

    fun postAudioShare(audioModel: AudioModel): Observable<PostSharesResponseModel> {
        // The share payload copies the audio's fields in the constructor's positional order and
        // adds the current login from UserHelper.
        val audioShareModel = ReadingAudioShareModel(
                audioModel.audioId,
                audioModel.title,
                audioModel.engTitle,
                audioModel.posterUrl,
                audioModel.shareImgUrl,
                audioModel.url,
                UserHelper.login,
                audioModel.content,
                audioModel.duration
        )
        val request = AudioShareRequestModel(audioShareModel)
        // A new default client and ShareApi service are created on every call, and the request is
        // returned as an RxJava Observable.
        return ApiClientFactory.createDefault().createService(ShareApi::class.java, ExecutionType.RxJava)
                .postAudioShare(request)
    }

}
