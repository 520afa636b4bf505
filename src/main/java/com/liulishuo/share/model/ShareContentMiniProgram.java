/*
 * Immutable data for one WeChat mini program share: the constructor sets all seven fields once and
 * each getter returns its field, except getMusicUrl, which is always null.
 * WechatShare.buildMessage copies the id, path, type and URL into a WXMiniProgramObject, and it
 * uses imageUrl for the thumbnail when imageUrl is not empty.
 */
package com.liulishuo.share.model;

/**
 * A WeChat mini program card; webpageUrl is what older WeChat versions open instead.
 */
public class ShareContentMiniProgram extends ShareContent {

    private String miniProgramId;
    private String miniProgramPath;
    /**
     * This value goes to WXMiniProgramObject.miniprogramType as given, with no range check here.
     */
    private int miniProgramType;
    private String title;
    private String content;
    private String imageUrl;
    private String url;

    public ShareContentMiniProgram(String miniProgramId, String miniProgramPath, int miniProgramType,
                                   String title, String content, String imageUrl, String url) {
        this.miniProgramId = miniProgramId;
        this.miniProgramPath = miniProgramPath;
        this.miniProgramType = miniProgramType;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.url = url;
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
        // The value 6 selects the mini program case in WechatShare.buildMessage.
        return 6;
    }

    @Override
    public String getMiniProgramId() {
        return this.miniProgramId;
    }

    @Override
    public String getMiniProgramPath() {
        return this.miniProgramPath;
    }

    @Override
    public int getMiniProgramType() {
        return this.miniProgramType;
    }
}
