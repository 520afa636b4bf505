package com.liulishuo.canary.data.bean;

/**
 * The server's answer to a join: the release and whether this user is now in it.
 */
public class Join {
    private long canaryId;
    private boolean joined;

    public long getCanaryId() {
        return canaryId;
    }

    public boolean isJoined() {
        return joined;
    }
}
