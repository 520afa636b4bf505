/*
 * Wraps a ShareConfigV2Model with three message strings for success, cancel and error, and
 * forwards channel lookups to it. The Item getters return null when channels is unset, but
 * getShareContent calls channels directly.
 */
package com.liulishuo.center.share.model;

import java.io.Serializable;

import rx.Observable;

public class ShareConfigV2_1Model implements Serializable {
    /**
     * 成功的提示信息
     */
    private String success;
    /**
     * 取消的提示信息
     */
    private String cancel;
    /**
     * 错误的提示信息
     */
    private String error;

    private ShareConfigV2Model channels;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ShareConfigV2Model getChannels() {
        return channels;
    }

    public void setChannels(ShareConfigV2Model channels) {
        this.channels = channels;
    }

    /**
     * Delegates to the wrapped model, so the Observable and its error for a channel without an
     * Item both come from ShareConfigV2Model.getShareContent.
     */
    public Observable<ShareContent> getShareContent(ShareChannel shareChannel) {
        return channels.getShareContent(shareChannel);
    }

    /**
     * Each of these four getters checks channels first, so an absent channels block yields null
     * rather than an exception here.
     */
    public ShareConfigV2Model.Item getWb() {
        if (channels != null) {
            return channels.getWb();
        } else {
            return null;
        }
    }

    public ShareConfigV2Model.Item getWx_friend() {
        if (channels != null) {
            return channels.getWxFriend();
        } else {
            return null;
        }
    }

    public ShareConfigV2Model.Item getWx_timeline() {
        if (channels != null) {
            return channels.getWxTimeline();
        } else {
            return null;
        }
    }

    public ShareConfigV2Model.Item getQz() {
        if (channels != null) {
            return channels.getQz();
        } else {
            return null;
        }
    }

    /**
     * Uses the same mapping as ShareConfigV2Model.getShareType, but goes through the null-checking
     * getters above. PL_QZONE and any other unlisted channel give -1.
     */
    public int getShareType(ShareChannel shareChannel) {
        switch (shareChannel) {
            case PL_WEIBO:
                return getWb().getType();
            case PL_FRIENDS:
                return getWx_friend().getType();
            case PL_CIRCLE:
                return getWx_timeline().getType();
            case PL_QQ:
                return getQz().getType();
            default:
                return -1;
        }
    }

}
