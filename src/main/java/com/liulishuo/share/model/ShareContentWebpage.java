/*
 * Immutable data for a webpage share, set once by the constructor; the music and mini program
 * getters answer null or 0. WechatShare.buildMessage wraps url in a WXWebpageObject and uses
 * imageUrl as the thumbnail when imageUrl is not empty.
 */
package com.liulishuo.share.model;

/**
 * A link with title, summary and a remote thumbnail.
 */
public class ShareContentWebpage extends ShareContent {

    private String title;
    private String content;
    private String url;
    private String imageUrl;

    public ShareContentWebpage(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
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
        return null;
    }

    @Override
    public String getImageUrl() {
        return this.imageUrl;
    }

    @Override
    public int getShareWay() {
        // WechatShare.buildMessage has no case for 3, so it takes the default branch, the same
        // branch as any other unmatched value.
        return 3;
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
