/*
 * Builds the custom RemoteViews for the music notification from a MusicMeta and the controller's
 * current state. The cover comes from a shared in-memory cache keyed by cover URL. On a miss, a
 * Picasso load fills the cache and the bundled default image is shown, so the real cover appears
 * only when the views are built again. Button icons follow the track's MusicFeature and the play
 * state. Every click goes through createIntent on the controller's notificationHelper, which is
 * mapped to NotificationHelper actions.
 */
package com.liulishuo.center.music2.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.RemoteViews

import com.liulishuo.center.R
import com.liulishuo.center.music2.control.impl.BaseController
import com.liulishuo.center.music2.model.MusicFeature
import com.liulishuo.center.music2.model.MusicMeta
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.UiUtils
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

object NotificationViews {
    /**
     * A Picasso LruCache sized from the ContextHolder context, shared by every call for as long as
     * this object lives.
     */
    private val picasso = LruCache(ContextHolder.getContext())

    fun createRemoteViews(
        context: Context,
        musicMeta: MusicMeta,
        baseMusicController: BaseController
    ): RemoteViews {
        val remoteView = RemoteViews(context.packageName, R.layout.notification_music_service)
        picasso.get(musicMeta.coverUrl).let {
            // 封面未缓存时异步加载并写入缓存，本次先显示默认图
            @Suppress("NAME_SHADOWING")
            val it = if (it?.isRecycled == false) it else {
                val myTarget = object : Target {
                    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                        // Runs after this method has returned, so the loaded cover is used by the
                        // next build, not by this one.
                        picasso.set(musicMeta.coverUrl, bitmap)
                    }

                    // A failed load leaves the cache unchanged, so the next build tries the load
                    // again.
                    override fun onBitmapFailed(errorDrawable: Drawable?) {

                    }

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                    }
                }
                // Requests a square of 46 dp on each side, converted to pixels.
                Picasso.with(context).load(musicMeta.coverUrl)
                    .resize(
                        UiUtils.dpToPxInt(46),
                        UiUtils.dpToPxInt(46)
                    )
                    .into(myTarget)

                // Returned right away as this build's cover while the load runs.
                BitmapFactory.decodeResource(context.resources, R.drawable.default_avatar)
            }
            it
        }.let {
            remoteView.setImageViewBitmap(R.id.iv_cover, it)
        }
        remoteView.setTextViewText(R.id.tv_title, musicMeta.title)
        remoteView.setTextViewText(R.id.tv_sub_title, musicMeta.subTitle)
        // Common gets the backward-10s icon and Dotted gets the backward-next icon. The when is
        // used as a value, so it must cover every MusicFeature subtype.
        when (musicMeta.feature) {
            is MusicFeature.Common -> R.drawable.ic_book_audio_backward_10s
            is MusicFeature.Dotted -> R.drawable.ic_book_audio_backward_next
        }.let {
            remoteView.setImageViewResource(R.id.iv_backward, it)
        }
        // The icon depends on the feature, but a tap always sends PREVIOUS.
        remoteView.setOnClickPendingIntent(
            R.id.iv_backward,
            baseMusicController
                .notificationHelper.createIntent(
                    context,
                    NotificationHelper.Action.PREVIOUS
                )
        )
        when (musicMeta.feature) {
            is MusicFeature.Common -> R.drawable.ic_book_audio_forward_10s
            is MusicFeature.Dotted -> R.drawable.ic_book_audio_forward_next
        }.let {
            remoteView.setImageViewResource(R.id.iv_forward, it)
        }

        // As with backward, a tap always sends NEXT, whatever the icon.
        remoteView.setOnClickPendingIntent(
            R.id.iv_forward,
            baseMusicController
                .notificationHelper.createIntent(
                    context,
                    NotificationHelper.Action.NEXT
                )
        )
        // The icon and the click action both read isPlaying at build time. While playing, the view
        // shows the running icon and a tap sends PAUSE; otherwise it shows the stop icon and a tap
        // sends START. The views must be rebuilt after the state changes to stay in step.
        remoteView.setImageViewResource(
            R.id.iv_play_pause,
            if (baseMusicController.isPlaying) {
                R.drawable.ic_music_running
            } else {
                R.drawable.ic_music_stop
            }
        )
        remoteView.setOnClickPendingIntent(
            R.id.iv_play_pause,
            baseMusicController.notificationHelper.createIntent(
                context,
                if (baseMusicController.isPlaying) {
                    NotificationHelper.Action.PAUSE
                } else {
                    NotificationHelper.Action.START
                }
            )
        )
        // CLOSE reaches the controller's closeListener, and the tap does nothing when that
        // listener is null.
        remoteView.setOnClickPendingIntent(
            R.id.iv_close,
            baseMusicController.notificationHelper.createIntent(
                context,
                NotificationHelper.Action.CLOSE
            )
        )
        return remoteView
    }
}
