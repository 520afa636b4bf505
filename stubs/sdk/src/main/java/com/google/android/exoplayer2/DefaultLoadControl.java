/* Stand-in for ExoPlayer 2 (not served by the registry here): only the members the app calls. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class DefaultLoadControl implements LoadControl {
    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs,
                              long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs) {
    }
}
