/*
 * OkHttp interceptor that gzip-compresses request bodies. A request passes through unchanged when
 * it has no body or already names a Content-Encoding. Otherwise the body is wrapped in a gzip
 * stream and then copied into memory, so the new request has a known length and carries
 * Content-Encoding: gzip.
 */
package com.liulishuo.net.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestInterceptor implements Interceptor {
    @Override public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Skipping requests that already have a Content-Encoding keeps a body from being
        // compressed twice.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        // The order of wrapping matters: gzip first, then buffer. The buffered bytes are then the
        // compressed ones, and compression runs once here rather than on each write.
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), bufferRequestBody(gzipRequestBody(originalRequest.body())))
                .build();
        return chain.proceed(compressedRequest);
    }

    private RequestBody bufferRequestBody(final RequestBody body) throws IOException {
        final Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // snapshot copies the bytes without consuming the buffer, so the body can be
                // written again if the request is retried.
                sink.write(buffer.snapshot());
            }
        };
    }

    private RequestBody gzipRequestBody(final RequestBody body) {
        return new RequestBody() {
            @Override public MediaType contentType() {
                return body.contentType();
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing writes the gzip trailer, and without it the output is incomplete. It
                // also closes the sink passed in, which here is the in-memory Buffer.
                gzipSink.close();
            }

            @Override public long contentLength() {
                return -1L; // We don't know the compressed length in advance!
            }
        };
    }
}
