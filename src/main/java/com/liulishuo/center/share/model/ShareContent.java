/*
 * Carries the text, links and media paths for one share, with separate title and content fields
 * for each target. It can travel both as a Parcelable and through Java serialization. The Parcel
 * constructor and writeToParcel must handle the fields in the same order, and CREATOR rebuilds an
 * instance from a Parcel through that constructor. Most string fields start empty, but qqZoneTitle
 * starts with a fixed title and shareContentType with SHARE_OTHER.
 */
package com.liulishuo.center.share.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareContent implements Parcelable, Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible class changes; change it
     * only for an incompatible layout.
     */
    private static final long serialVersionUID = 1L;

    public ShareContent() {
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one place without the other shifts every later value.
     */
    protected ShareContent(Parcel in) {
        imagePath = in.readString();
        sharePicturePath = in.readString();
        weiboShareText = in.readString();
        shareUrl = in.readString();
        audioUrl = in.readString();
        friendsTitle = in.readString();
        friendsContent = in.readString();
        circleTitle = in.readString();
        circleContent = in.readString();
        qqZoneTitle = in.readString();
        qqZoneContent = in.readString();
        site = in.readString();
        int tmpShareContentType = in.readInt();
        // The int is an ordinal, not a toInt value: 3 restores SHARE_TOPIC, whose toInt is 2001,
        // and -1 restores null. An ordinal beyond the enum's size throws
        // ArrayIndexOutOfBoundsException.
        shareContentType = tmpShareContentType == -1 ? null : ShareType.values()[tmpShareContentType];
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSharePicturePath() {
        return sharePicturePath;
    }

    public void setSharePicturePath(String sharePicturePath) {
        this.sharePicturePath = sharePicturePath;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getQqZoneContent() {
        return qqZoneContent;
    }

    public void setQqZoneContent(String qqZoneContent) {
        this.qqZoneContent = qqZoneContent;
    }

    public ShareType getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(ShareType shareContentType) {
        this.shareContentType = shareContentType;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /**
     * Although declared after the constructors, these fields are still initialized before any
     * constructor body runs, so a Parcel read overwrites the defaults.
     */
    private String imagePath = "";
    private String sharePicturePath = "";
    //微博分享文本
    private String weiboShareText = "";
    //web分享内容
    private String shareUrl = "";
    //音频分享地址
    private String audioUrl = "";
    //朋友标题
    private String friendsTitle = "";
    //朋友内容
    private String friendsContent = "";
    //朋友圈标题
    private String circleTitle = "";
    //朋友圈内容
    private String circleContent = "";
    //qq空间标题
    private String qqZoneTitle = "示例应用-阅读";
    //qq空间描述
    private String qqZoneContent = "";
    //分享站点
    private String site = "";

    public String getFriendsTitle() {
        return friendsTitle;
    }

    public void setFriendsTitle(String friendsTitle) {
        this.friendsTitle = friendsTitle;
    }

    public String getFriendsContent() {
        return friendsContent;
    }

    public void setFriendsContent(String friendsContent) {
        this.friendsContent = friendsContent;
    }

    public String getCircleTitle() {
        return circleTitle;
    }

    public void setCircleTitle(String circleTitle) {
        this.circleTitle = circleTitle;
    }

    public String getCircleContent() {
        return circleContent;
    }

    public void setCircleContent(String circleContent) {
        this.circleContent = circleContent;
    }

    /**
     * Defaults to SHARE_OTHER. It becomes null only through setShareContentType(null) or a Parcel
     * carrying -1.
     */
    private ShareType shareContentType = ShareType.SHARE_OTHER;


    public String getWeiboShareText() {
        return weiboShareText;
    }

    public void setWeiboShareText(String weiboShareText) {
        this.weiboShareText = weiboShareText;
    }

    public String getQqZoneTitle() {
        return qqZoneTitle;
    }

    public void setQqZoneTitle(String qqZoneTitle) {
        this.qqZoneTitle = qqZoneTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(sharePicturePath);
        dest.writeString(weiboShareText);
        dest.writeString(shareUrl);
        dest.writeString(audioUrl);
        dest.writeString(friendsTitle);
        dest.writeString(friendsContent);
        dest.writeString(circleTitle);
        dest.writeString(circleContent);
        dest.writeString(qqZoneTitle);
        dest.writeString(qqZoneContent);
        dest.writeString(site);
        // Writes the declaration ordinal, so reordering ShareType constants changes which type a
        // written Parcel restores.
        dest.writeInt(shareContentType == null ? -1 : shareContentType.ordinal());
    }

    /**
     * The Parcelable contract requires this as a public static field named CREATOR. newArray only
     * allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<ShareContent> CREATOR = new Parcelable.Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };
}
