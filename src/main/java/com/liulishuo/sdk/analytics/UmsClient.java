/*
 * Declares a sink for analytics events: an event id plus key-value pairs, given as varargs or a
 * map.
 */
package com.liulishuo.sdk.analytics;

import com.liulishuo.brick.ums.UmsKeyValue;

import java.util.Map;

import kotlin.Metadata;

@Metadata
public interface UmsClient {
    void doUmsAction(String eventId, UmsKeyValue... kvs);

    void doUmsAction(String eventId, Map<String, String> kvs);

}
