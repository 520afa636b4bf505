/*
 * Shares a web page to one of two social channels for a Flutter call, then records the share scene
 * for the logged-in user. Only shareType 1 is handled, and its webPage map must hold non-empty
 * title, content, img and url; otherwise nothing is shared. channelType 1 fills the friends fields
 * of the ShareContent and 2 fills the circle fields; any other channel does nothing.
 */
package com.liulishuo.vira.flutter.center.utils

import android.app.Activity
import com.liulishuo.center.share.model.ShareChannel
import com.liulishuo.center.share.model.ShareContent
import com.liulishuo.center.share.utlities.SceneAwarenessShareHelper
import com.liulishuo.center.share.utlities.ShareHelper as ShareUtils
import com.liulishuo.net.user.UserHelper
import io.flutter.plugin.common.MethodCall

object ShareHelper {

    fun share(activity: Activity, call: MethodCall) {
        val type = call.argument<Int>("shareType")
        val channel = call.argument<Int>("channelType")
        val scene = call.argument<Int>("sceneType")

        val content = ShareContent()
        if (type == 1) {
            call.argument<Map<String, Any>>("webPage")?.let { webPage ->
                val title = webPage["title"] as String?
                val noteContent = webPage["content"] as String?
                val imgPath = webPage["img"] as String?
                val url = webPage["url"] as String?
                if (!title.isNullOrEmpty() && !noteContent.isNullOrEmpty() &&
                        !imgPath.isNullOrEmpty() && !url.isNullOrEmpty()) {
                    when (channel) {
                        1 -> {
                            content.friendsTitle = title
                            content.friendsContent = noteContent
                            content.imagePath = imgPath
                            content.shareUrl = url
                            ShareUtils.share(activity, content, ShareChannel.PL_FRIENDS)
                            // The scene is reported only after a share has been started, and only
                            // when sceneType was sent.
                            scene?.let { reportScene(it) }
                        }
                        2 -> {
                            content.circleTitle = title
                            content.circleContent = noteContent
                            content.imagePath = imgPath
                            content.shareUrl = url
                            ShareUtils.share(activity, content, ShareChannel.PL_CIRCLE)
                            scene?.let { reportScene(it) }
                        }
                    }
                }
            }
        }
    }

    /**
     * sceneType is used as an index into the Scene enum values. getOrNull turns a negative or
     * too-large index into null, so such a value records nothing instead of throwing.
     */
    private fun reportScene(sceneType: Int) {
        SceneAwarenessShareHelper.Scene.values().getOrNull(sceneType)?.let { scene ->
            SceneAwarenessShareHelper.saveUserSceneQrcode(
                    UserHelper.login, scene)
        }
    }
}
