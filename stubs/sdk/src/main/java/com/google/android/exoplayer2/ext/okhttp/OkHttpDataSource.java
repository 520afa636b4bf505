/* Stand-in for ExoPlayer 2 (not served by the registry here): only the members the app calls. */
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDataSource implements HttpDataSource {
    private final Call.Factory callFactory;
    private final String userAgent;
    private Response response;

    /**
     * contentTypePredicate is ignored here, so no response is rejected for its content type as
     * ExoPlayer's source can.
     */
    public OkHttpDataSource(Call.Factory callFactory, String userAgent, Object contentTypePredicate) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        if (dataSpec.position != 0) {
            request.header("Range", "bytes=" + dataSpec.position + "-");
        }
        try {
            response = callFactory.newCall(request.build()).execute();
        } catch (IOException e) {
            throw new HttpDataSourceException(dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        // A non-2xx reply throws a plain HttpDataSourceException, not ExoPlayer's
        // InvalidResponseCodeException.
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpDataSourceException(dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        return response.body().contentLength();
    }

    @Override
    public void close() {
        if (response != null) {
            response.close();
            response = null;
        }
    }
}
