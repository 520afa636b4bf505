/*
 * Builds the ReadingCheckinShareModel for a check-in share by combining the reading item's fields,
 * the user's day counts, UserHelper's avatar and login, and the caller's title, template and start
 * time.
 */
package com.liulishuo.vira.study.model

import com.liulishuo.model.common.UserStatModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.net.user.UserHelper

class ShareRequestModel {
    companion object {
        fun generateShareRequest(shareTitle : String, shareTemplate: ShareTemplateModel, reading : ReadingItemModel, userStatModel : UserStatModel, startAt : Long) : ReadingCheckinShareModel {
            // The date is the current time in whole seconds, for example 1537956171999 ms becomes
            // 1537956171, and a null avatar2 becomes an empty string.
            return ReadingCheckinShareModel(reading.id,
                    shareTitle,
                    shareTemplate,
                    reading.title,
                    reading.engTitle,
                    reading.imgUrl,
                    reading.posterUrl,
                    UserHelper.avatar2 ?: "",
                    UserHelper.login,
                    userStatModel.checkedInDays,
                    userStatModel.studiedDays,
                    startAt,
                    System.currentTimeMillis() / 1000,
                    reading.publishTime
            )
        }
    }
}
