/*
 * Plays a video into a TextureView while an optional cover ImageView stands in until the first
 * frame is drawn. Data source setters only record a URI. The MediaPlayer is built in
 * onSurfaceTextureAvailable, prepared asynchronously, started, and moved to any position saved
 * when the previous surface was destroyed. Listener and looping setters also only store values,
 * which are attached to each new player, so they take effect from the next surface. Methods that
 * reach the player do nothing, or return 0 or false, while no player exists.
 */
package com.liulishuo.ui.widget.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * 适配增加背景帧图
 */
public class CutDelayScalableVideoView extends ScalableVideoView {

    private Uri mContentUri = null;
    /**
     * When non-null, passed to MediaPlayer together with the URI.
     */
    private Map<String, String> mHeaders;
    private Bitmap mBitmap;
    private ImageView coverView;
    private boolean looping;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private int resumePosition;
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * Kept so it can be released after the player in onSurfaceTextureDestroyed.
     */
    private Surface mVideoSurface;

    public CutDelayScalableVideoView(Context context) {
        super(context);
        init();
    }

    public CutDelayScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CutDelayScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Registering itself means the surface callbacks below drive the whole player lifecycle.
        setSurfaceTextureListener(this);
        setScalableType(ScalableType.CENTER_CROP);
    }

    @Override
    public void setDataSource(@NonNull Context context, @NonNull Uri uri) throws IOException {
        // The context is ignored and no player work happens here; playback begins only once a
        // surface is available.
        this.mContentUri = uri;
    }

    @Override
    public void setDataSource(@NonNull String path) throws IOException {
        // Paths starting with http go through the URI setter; every other path, including an empty
        // one, is treated as a local file.
        if (!TextUtils.isEmpty(path) && (path.startsWith("http") || path.startsWith("https"))) {
            setDataSource(null, Uri.parse(path));
            return;
        }
        this.mContentUri = Uri.fromFile(new File(path));
    }

    @Override
    public void setRawData(@RawRes int resid) throws IOException {
        this.mContentUri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + resid);
    }

    public void setImgCover(ImageView imgBG) {
        coverView = imgBG;
        // Forces CENTER_CROP to match the scaling set on the video in init.
        if (coverView.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Not forwarded to the base class, because prepareAsync receives an internal listener;
        // that listener calls this one after starting playback.
        this.preparedListener = l;
    }

    private void restoreCover() {
        // Needs a cover, a URI and a bitmap; hideCover nulls the bitmap, so after it runs this
        // shows nothing until a bitmap is set again.
        if (coverView != null && mContentUri != null && mBitmap != null) {
            coverView.setVisibility(VISIBLE);
            coverView.setImageBitmap(mBitmap);
        }
    }

    /**
     * 不支持
     */
    @Override
    @Deprecated
    public void setDataSource(@NonNull FileDescriptor fileDescriptor) throws IOException {
        super.setDataSource(fileDescriptor);
    }

    /**
     * 不支持
     */
    @Override
    @Deprecated
    public void setDataSource(@NonNull FileDescriptor fileDescriptor, long fileOffset, long fileLength) throws IOException {
        super.setDataSource(fileDescriptor, fileOffset, fileLength);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Without a URI no player is created, and every guarded method below stays a no-op.
        if (mContentUri != null) {
            mMediaPlayer = new MediaPlayer();
            try {
                mVideoSurface = new Surface(surface);
                mMediaPlayer.setSurface(mVideoSurface);
                if (mHeaders != null)
                    mMediaPlayer.setDataSource(getContext(), mContentUri, mHeaders);
                else
                    mMediaPlayer.setDataSource(getContext(), mContentUri);
                // Listeners are read from the stored fields here, so setters called later only
                // affect the player built for the next surface.
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnErrorListener(errorListener);
                mMediaPlayer.setOnInfoListener(infoListener);
                mMediaPlayer.setOnCompletionListener(completionListener);
                prepareAsync(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(looping);
                        mp.start();
                        // Example: a surface destroyed at 12000 ms leaves resumePosition at 12000,
                        // so the next player starts, seeks there, and clears it so later prepares
                        // start from 0.
                        if (resumePosition != 0) {
                            mp.seekTo(resumePosition);
                            resumePosition = 0;
                        }
                        if (preparedListener != null) {
                            preparedListener.onPrepared(mp);
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                if (errorListener != null) {
                    // An I/O failure while setting the source is reported as MEDIA_ERROR_UNKNOWN
                    // with extra MEDIA_ERROR_IO.
                    errorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Runs for every frame; the visibility check means only the first drawn frame hides the
        // cover.
        if (coverView != null && coverView.getVisibility() == VISIBLE) {
            hideCover();
        }
    }

    @Override
    public void stop() {
        // The base methods act on mMediaPlayer, which stays null until a surface and URI exist, so
        // each call is guarded.
        if (mMediaPlayer != null) {
            super.stop();
        }
    }

    @Override
    public void start() {
        if (mMediaPlayer != null) {
            super.start();
        }
    }

    @Override
    public int getDuration() {
        if (mMediaPlayer != null) {
            return super.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            return super.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (mMediaPlayer != null) {
            return super.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (mMediaPlayer != null) {
            return super.getVideoWidth();
        }
        return 0;
    }

    @Override
    public void setLooping(boolean looping) {
        // Stored and applied in the prepared callback; it does not change a player that is already
        // playing.
        this.looping = looping;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && super.isPlaying();
    }

    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            super.reset();
        }
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            super.release();
        }
    }

    @Override
    @Deprecated
    public void prepareAsync(@Nullable MediaPlayer.OnPreparedListener listener) throws IllegalStateException {
        super.prepareAsync(listener);
    }

    @Override
    public void setOnErrorListener(@Nullable MediaPlayer.OnErrorListener l) {
        // Stored only and attached to the next player in onSurfaceTextureAvailable.
        this.errorListener = l;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        this.infoListener = l;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        this.completionListener = l;
    }

    private void hideCover() {
        if (coverView != null) {
            coverView.setVisibility(GONE);
        }
        recycleBitmap();
    }

    private void recycleBitmap() {
        // Checking isRecycled avoids recycling twice; the field is cleared either way.
        if ((mBitmap != null) && (!mBitmap.isRecycled())) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // The position must be read before release, while the player still answers.
        resumePosition = getCurrentPosition();
        // The player is released before its Surface because it renders into that Surface.
        release();
        if (mVideoSurface != null) {
            mVideoSurface.release();
            mVideoSurface = null;
        }
        restoreCover();
        // Returning true tells TextureView that no more rendering happens and the SurfaceTexture
        // can be released.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window hides the cover and frees its bitmap.
        hideCover();
    }
}
