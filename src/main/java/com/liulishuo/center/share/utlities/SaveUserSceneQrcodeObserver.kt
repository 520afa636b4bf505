/*
 * Runs after the scene QR code save request finishes: it lets the base observer handle the result
 * first, then writes the response's success flag or the error to the debug log.
 */
package com.liulishuo.center.share.utlities

import com.liulishuo.center.share.utlities.SceneAwarenessShareHelper.Api.SaveUserSceneQrcodeResponse
import com.liulishuo.logging.Logger
import com.liulishuo.ui.observer.SingleDummyObserver

internal class SaveUserSceneQrcodeObserver : SingleDummyObserver<SaveUserSceneQrcodeResponse>() {
    override fun onSuccess(t: SaveUserSceneQrcodeResponse) {
        super.onSuccess(t)
        Logger.d(
            "SceneAwarenessShareHelper",
            "save user scene qrcode result: " + t.success
        )
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        Logger.d("SceneAwarenessShareHelper", "save user scene qrcode error: $e")
    }

}
