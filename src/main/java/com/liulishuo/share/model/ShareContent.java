package com.liulishuo.share.model;

import java.io.Serializable;

/**
 * What one share sends; each kind answers the fields it carries and null or 0 for the rest.
 * Serializable, because WeiboActionActivity takes it as an intent extra.
 */
public abstract class ShareContent implements Serializable {

    public abstract String getContent();

    public abstract String getTitle();

    public abstract String getURL();

    public abstract String getMusicUrl();

    public abstract String getImageUrl();

    public abstract int getShareWay();

    public abstract String getMiniProgramId();

    public abstract String getMiniProgramPath();

    public abstract int getMiniProgramType();
}
