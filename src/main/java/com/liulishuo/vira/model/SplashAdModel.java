/*
 * Serializable splash ad description holding a cover image URL, a display duration, a target URI
 * and a validity window; isEffectiveDate checks whether the current time falls inside that window.
 */
package com.liulishuo.vira.model;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class SplashAdModel implements Serializable {
    private String coverUrl;
    private int duration;
    /**
     * Both window bounds default to 0, so a fresh instance is never effective: the endedAt >= now
     * check fails.
     */
    private long endedAt;
    private long startedAt;
    private String uri;

    public SplashAdModel() {
        super();
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final long getStartedAt() {
        return this.startedAt;
    }

    public final void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public final long getEndedAt() {
        return this.endedAt;
    }

    public final void setEndedAt(long endedAt) {
        this.endedAt = endedAt;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final String getUri() {
        return this.uri;
    }

    public final void setUri(String uri) {
        this.uri = uri;
    }

    // startedAt and endedAt are in seconds
    public final boolean isEffectiveDate() {
        // The current time is cut to whole seconds by integer division, and both bounds are
        // inclusive; with startedAt 100 and endedAt 200, any moment from 100000 ms to 200999 ms
        // qualifies.
        long nowMillis = System.currentTimeMillis();
        if((this.startedAt <= (nowMillis / 1000)) && (this.endedAt >= (nowMillis / 1000))) {
            return true;
        }

        return false;
    }
}
