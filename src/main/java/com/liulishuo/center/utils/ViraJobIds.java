/*
 * Enumerates job identifiers. Each constant carries a fixed integer id; ALGO_USER_EVENT carries
 * 1000.
 */
package com.liulishuo.center.utils;

import kotlin.Metadata;

@Metadata
public enum ViraJobIds {
    ALGO_USER_EVENT(1000);

    private final int jobId;

    private ViraJobIds(int jobId) {
        this.jobId = jobId;
    }

    public final int getJobId() {
        return this.jobId;
    }
}
