/*
 * Fetches the user's group code as an RxJava Observable and turns it into a show-notice flag,
 * replacing any error with a fallback value.
 */
package com.liulishuo.vira.mine.camera

import com.liulishuo.logging.Logger
import com.liulishuo.model.common.UserShowNoticeModel
import com.liulishuo.model.today.UserGroupCode
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.vira.mine.api.UserGroupApi
import rx.Observable

object NotificationRepository {

    fun fetchShowNotice(comparingSet: HashSet<String>): Observable<UserShowNoticeModel> =
            ApiClientFactory.createDefault()
                    .createService(UserGroupApi::class.java, ExecutionType.RxJava)
                    .getUserGroupCode()
                    .map { userGroupCodeModel: UserGroupCode ->
                        val showNotice = comparingSet.contains(userGroupCodeModel.joinCode).not()
                        UserShowNoticeModel(showNotice, userGroupCodeModel.joinCode)
                    }
                    .onErrorReturn { throwable ->
                        Logger.logException("ShowNotification", throwable, "Fetch notification error: ")
                        // A failure is logged and becomes a hidden notice with an empty code.
                        UserShowNoticeModel(false, "")
                    }

}
