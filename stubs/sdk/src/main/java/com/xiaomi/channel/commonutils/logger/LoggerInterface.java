package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for the Xiaomi push SDK (not served by any registry here): the SDK's log sink.
 */
public interface LoggerInterface {
    void log(String message);

    void log(String message, Throwable throwable);
}
