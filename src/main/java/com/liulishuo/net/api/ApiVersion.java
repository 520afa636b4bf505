/*
 * Seven API version constants, read through ApiVersionAnnotation and switch lookup tables.
 */
package com.liulishuo.net.api;

import kotlin.Metadata;

@Metadata
public enum ApiVersion {
    NEO,
    NEO_V1,
    JUDT,
    JUDT_V1,
    JUDT_V2,
    ANTHEM,
    TRADE
}
