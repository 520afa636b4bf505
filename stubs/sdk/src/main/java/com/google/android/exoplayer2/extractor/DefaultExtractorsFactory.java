/* Stand-in for ExoPlayer 2 (not served by the registry here): only the members the app calls. */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
