/*
 * Share content for a picture: it holds an image URL, some text and an optional title, and returns
 * 2 as its share way. The link, music and mini-program getters give null or 0, so only the image
 * and text parts are used.
 */
package com.liulishuo.share.model;

public class ShareContentPic extends ShareContent {

    private String imageUrl;
    private String content;
    private String title;

    public ShareContentPic(String url, String content) {
        this.imageUrl = url;
        this.content = content;
    }

    public ShareContentPic(String url, String content, String title) {
        this.imageUrl = url;
        this.title = title;
        this.content = content;
    }

    public ShareContentPic(String url) {
        // Leaves both content and title null.
        this(url, null);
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
        return null;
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
        // The share-way code for a picture share. How the number is used is decided by whoever
        // reads getShareWay.
        return 2;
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
