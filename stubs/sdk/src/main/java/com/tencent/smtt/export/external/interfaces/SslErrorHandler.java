package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for X5's SSL error handler (not served).
 */
public interface SslErrorHandler {
    void proceed();

    void cancel();
}
