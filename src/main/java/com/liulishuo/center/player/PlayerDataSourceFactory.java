/*
 * A DefaultRenderersFactory subclass with no behavior of its own: its one constructor passes the
 * context, DRM session manager and extension renderer mode straight to the parent.
 */
package com.liulishuo.center.player;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.drm.DrmSessionManager;

/**
 * Renderers of the player that ExoMediaPlayer builds.
 */
public class PlayerDataSourceFactory extends DefaultRenderersFactory {

    public PlayerDataSourceFactory(Context context, DrmSessionManager drmSessionManager, int extensionRendererMode) {
        super(context, drmSessionManager, extensionRendererMode);
    }
}
