/*
 * Used in a flatMap after an upload: it ignores the emitted string and asks for a profile update
 * that changes only the avatar, using the URL given at construction.
 */
package com.liulishuo.vira.mine.ui

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.common.CommonResponseModel
import rx.Observable
import rx.functions.Func1

internal class AvatarUpdateMapper(private val avatarUrl: String) : Func1<String?, Observable<CommonResponseModel>> {
    override fun call(s: String?): Observable<CommonResponseModel> {
        return PluginRegistry2.getMinePlugin()
                .updateUserProfile(null, avatarUrl, null, null)
    }
}
