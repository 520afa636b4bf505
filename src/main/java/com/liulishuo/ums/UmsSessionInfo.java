/*
 * Plain mutable holder for one session's start time, id and key, set and read through simple
 * accessors.
 */
package com.liulishuo.ums;

public class UmsSessionInfo {
    private long startTime = 0;
    private String sessionId = "";
    private String sessionKey = "";

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Restores all three fields to their initial values so the same object can serve the next
     * session.
     */
    public void reset() {
        sessionId = "";
        startTime = 0;
        sessionKey = "";
    }
}
