/*
 * Immutable data for a video share: the constructor sets four values once and the getters return
 * them, and the music and mini program getters answer null or 0. WechatShare.buildMessage puts
 * only url into a WXVideoObject; imageUrl serves there only as the thumbnail.
 */
package com.liulishuo.share.model;

/**
 * A video page: the arguments come image first, then URL, description and title.
 */
public class ShareContentVideo extends ShareContent {

    private String imageUrl;
    private String url;
    private String content;
    private String title;

    /**
     * The argument order differs from ShareContentWebpage, which takes title first. All four
     * arguments are String, so swapping them still compiles.
     */
    public ShareContentVideo(String imageUrl, String url, String content, String title) {
        this.imageUrl = imageUrl;
        this.url = url;
        this.content = content;
        this.title = title;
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
        // The value 5 selects the WXVideoObject case in WechatShare.buildMessage.
        return 5;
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
