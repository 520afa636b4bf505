/* Stand-in for ExoPlayer 2 (not served by the registry here): only the members the app calls. */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {
    long open(DataSpec dataSpec) throws IOException;

    void close() throws IOException;

    interface Factory {
    }
}
