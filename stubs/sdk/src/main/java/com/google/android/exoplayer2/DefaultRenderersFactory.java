/* Stand-in for ExoPlayer 2 (not served by the registry here): only the members the app calls. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_ON = 1;

    protected final Context context;

    public DefaultRenderersFactory(Context context, DrmSessionManager drmSessionManager, int extensionRendererMode) {
        this.context = context;
    }
}
