/*
 * One MediaPlayer backs the view, made on first use by any data-source or listener setter. The
 * playback calls and getters use it directly, so they need a data source set first. release drops
 * it, so a later setter makes a new one.
 */
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Stand-in for the ScalableVideoView library (not served here): a TextureView that plays its
 * source through android.media.MediaPlayer, scaled as its ScalableType says.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    protected MediaPlayer mMediaPlayer;
    private ScalableType scalableType = ScalableType.NONE;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        // The attrs are ignored, so the type starts at NONE; the library's constructor reads the
        // scalable type from the layout attributes.
        super(context, attrs, defStyle);
    }

    private MediaPlayer player() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            setSurfaceTextureListener(this);
        }
        return mMediaPlayer;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width == 0 || height == 0 || getWidth() == 0 || getHeight() == 0 || scalableType == ScalableType.FIT_XY) {
            return;
        }
        Matrix matrix = new Matrix();
        if (scalableType == ScalableType.CENTER_CROP) {
            float scale = Math.max(getWidth() / (float) width, getHeight() / (float) height);
            matrix.setScale(scale * width / getWidth(), scale * height / getHeight(), getWidth() / 2f, getHeight() / 2f);
        }
        setTransform(matrix);
    }

    public void setScalableType(ScalableType scalableType) {
        this.scalableType = scalableType;
        requestLayout();
    }

    public void setRawData(int id) throws IOException {
        setDataSource(getContext(), Uri.parse("android.resource://" + getContext().getPackageName() + "/" + id));
    }

    public void setDataSource(String path) throws IOException {
        player().setDataSource(path);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        player().setDataSource(context, uri);
    }

    public void setDataSource(FileDescriptor fd) throws IOException {
        player().setDataSource(fd);
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        player().setDataSource(fd, offset, length);
    }

    public void prepareAsync(MediaPlayer.OnPreparedListener listener) {
        mMediaPlayer.setOnPreparedListener(listener);
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void stop() {
        mMediaPlayer.stop();
    }

    public void reset() {
        mMediaPlayer.reset();
    }

    public void release() {
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        player().setOnErrorListener(listener);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        player().setOnInfoListener(listener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        player().setOnCompletionListener(listener);
    }

    public boolean isLooping() {
        return player().isLooping();
    }

    public void setLooping(boolean looping) {
        player().setLooping(looping);
    }
}
