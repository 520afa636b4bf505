package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for X5's SSL error (not served).
 */
public interface SslError {
    int getPrimaryError();

    String getUrl();
}
