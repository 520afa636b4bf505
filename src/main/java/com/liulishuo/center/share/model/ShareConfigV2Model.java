/*
 * Holds per-channel share settings as one Item for each of four JSON keys, and turns the Item for
 * a chosen ShareChannel into a ShareContent. getShareType reads that Item's type. getShareContent
 * copies the Item's title, text, image, music and url into a new ShareContent and returns an
 * Observable that, on subscription, may also save a base64 image before emitting it. PL_QZONE has
 * no Item here, so it takes the default branch in both methods.
 */
package com.liulishuo.center.share.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.util.ImageSaver;

import java.io.Serializable;

import rx.Observable;
import rx.Subscriber;

/**
 * 分享内容的V2格式
 */
public class ShareConfigV2Model implements Serializable {
    private Item wb;
    private Item qz;

    /**
     * Gson reads the JSON keys wx_friend and wx_timeline into these camel-case fields, while wb
     * and qz use their field names as keys.
     */
    @SerializedName("wx_friend")
    private Item wxFriend;
    @SerializedName("wx_timeline")
    private Item wxTimeline;

    public Item getWb() {
        return wb;
    }

    public void setWb(Item wb) {
        this.wb = wb;
    }

    public Item getWxFriend() {
        return wxFriend;
    }

    public void setWxFriend(Item wxFriend) {
        this.wxFriend = wxFriend;
    }

    public Item getWxTimeline() {
        return wxTimeline;
    }

    public void setWxTimeline(Item wxTimeline) {
        this.wxTimeline = wxTimeline;
    }

    public Item getQz() {
    return qz;
}

public void setQz(Item qz) {
    this.qz = qz;
}

    /**
     * Returns one of the Item TYPE_ constants for the channel, or -1 for any channel without a
     * case, such as PL_QZONE.
     */
    public int getShareType(ShareChannel shareChannel) {
        switch (shareChannel) {
            case PL_WEIBO:
                return getWb().getType();
            case PL_FRIENDS:
                return getWxFriend().getType();
            case PL_CIRCLE:
                return getWxTimeline().getType();
            case PL_QQ:
                return getQz().getType();
            default:
                return -1;
        }
    }

    public Observable<ShareContent> getShareContent(ShareChannel shareChannel) {
        Logger.logInfo(this, "dz[getShareContent and channel is %s]", shareChannel.getName());
        final ShareContent shareContent = new ShareContent();

        final Item item;
        switch (shareChannel) {
            case PL_WEIBO: {
                item = getWb();
                // A non-empty url is appended after a space, so content "Hi" with url "u" gives
                // "Hi u". TextUtils.isEmpty treats null and "" alike, and either one leaves the
                // content on its own.
                shareContent.setWeiboShareText(!TextUtils.isEmpty(item.getUrl()) ? String.format("%s %s", item.getContent(), item.getUrl()) :
                        item.getContent());
                break;
            }
            case PL_FRIENDS: {
                item = getWxFriend();
                shareContent.setFriendsTitle(item.getTitle());
                shareContent.setFriendsContent(item.getContent());
                break;
            }
            case PL_CIRCLE: {
                item = getWxTimeline();
                shareContent.setCircleTitle(item.getTitle());
                shareContent.setCircleContent(item.getContent());
                break;
            }
            case PL_QQ: {
                item = getQz();
                shareContent.setQqZoneTitle(item.getTitle());
                shareContent.setQqZoneContent(item.getContent());
                break;
            }
            // Leaving item null sends the call to the error Observable below instead of producing
            // a ShareContent.
            default: {
                item = null;
            }
        }
        if (item == null) {
            Logger.logError(this, "dz[getShareContent but item is null!]");
            return Observable.error(new Exception("item is null"));
        }
        shareContent.setImagePath(item.getImg());
        shareContent.setAudioUrl(item.getMusic());
        shareContent.setShareUrl(item.getUrl());
        // These are copied into final locals so the anonymous subscriber can read them, and their
        // values are fixed now rather than at subscribe time. encodeImageInBase64 has no getter,
        // but the nested class's private field is readable here.
        final String base64 = item.encodeImageInBase64;
        final int shareType = item.getType();
        // The Observable is cold. The image save runs again on every subscription, on the
        // subscriber's thread, and each run writes into the same shareContent instance.
        return Observable.create(new Observable.OnSubscribe<ShareContent>() {
            @Override
            public void call(Subscriber<? super ShareContent> subscriber) {
                try {
                    if (shareType == Item.TYPE_IMAGE) {
                        String savedPath = ImageSaver.INSTANCE.saveBase64Image(base64);
                        shareContent.setSharePicturePath(savedPath);
                    }
                    subscriber.onNext(shareContent);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Holds one channel's share payload as parsed from JSON. type selects among the TYPE_
     * constants, and getShareContent checks it only against TYPE_IMAGE.
     */
    public static class Item implements Serializable {
        public static final int TYPE_WEB_PAGE = 0;
        public static final int TYPE_MUSIC = 1;
        public static final int TYPE_VIDEO = 2;
        public static final int TYPE_IMAGE = 3;
        private int type;
        private String url;
        private String title;
        private String content;
        private String img;
        private String encodeImageInBase64;
        private String music;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getMusic() {
            return music;
        }

        public void setMusic(String music) {
            this.music = music;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
