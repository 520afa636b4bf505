/*
 * Immutable data for a music share: the constructor sets five values once and the getters return
 * them, with null for both mini program strings and 0 for the type. In WechatShare.buildMessage,
 * url becomes the WXMusicObject's musicUrl (the page) and musicUrl becomes its musicDataUrl (the
 * stream).
 */
package com.liulishuo.share.model;

/**
 * A link that plays musicUrl, with title, summary and thumbnail.
 */
public class ShareContentMusic extends ShareContent {

    private String title;
    private String content;
    private String url;
    private String imageUrl;
    private String musicUrl;

    public ShareContentMusic(String title, String content, String url, String imageUrl, String musicUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        this.musicUrl = musicUrl;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getURL() {
        return this.url;
    }

    @Override
    public String getMusicUrl() {
        return this.musicUrl;
    }

    @Override
    public String getImageUrl() {
        return this.imageUrl;
    }

    @Override
    public int getShareWay() {
        // The value 4 selects the WXMusicObject case in WechatShare.buildMessage.
        return 4;
    }

    @Override
    public String getMiniProgramId() {
        return null;
    }

    @Override
    public String getMiniProgramPath() {
        return null;
    }

    @Override
    public int getMiniProgramType() {
        return 0;
    }
}
