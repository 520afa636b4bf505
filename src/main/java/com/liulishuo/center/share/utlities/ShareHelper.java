/*
 * Turns a ShareContent into a platform share call. Each path picks a handler by ShareChannel
 * (WeiboShareProvider, WechatShare or TencentShare), sets the listener, wraps the content in a
 * webpage, music, video or picture model, and calls share with an integer chosen per channel.
 * dispatchShare routes an integer content type to one of these paths. Handlers are created fresh
 * on every call, so nothing is kept between shares. The only change to the input is that
 * shareToChannel may rewrite the image path to a thumbnail URL. In the webpage, music and video
 * paths, unlisted channels are only logged; in the picture path, every other channel goes to the
 * Weibo provider.
 */
package com.liulishuo.center.share.utlities;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.liulishuo.center.R;
import com.liulishuo.center.share.model.ShareChannel;
import com.liulishuo.center.share.model.ShareContent;
import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.runtime.ContextHolder;
import com.liulishuo.sdk.toast.ToastHelper;
import com.liulishuo.share.WeChatShare;
import com.liulishuo.share.model.ShareContentMiniProgram;
import com.liulishuo.share.model.ShareContentMusic;
import com.liulishuo.share.model.ShareContentPic;
import com.liulishuo.share.model.ShareContentVideo;
import com.liulishuo.share.model.ShareContentWebpage;
import com.liulishuo.share.model.ShareHandler;
import com.liulishuo.share.qq.TencentShare;
import com.liulishuo.share.util.ShareListener;
import com.liulishuo.share.wechat.WechatShare;
import com.liulishuo.share.weibo.WeiboShareProvider;

import java.net.URL;

/**
 * 具体分享操作工具类，负责具体的分享逻辑
 */
public class ShareHelper {

    /**
     * Maps the content type to a path: 0 goes to shareToChannel (webpage), 1 to music, 2 to video
     * and 3 to picture, which reads getSharePicturePath. Any other value is only logged and the
     * listener is never handed to a handler.
     */
    public static void dispatchShare(Context context, int type, ShareContent shareContent, ShareChannel channel,
                                     ShareListener listener) {
        switch (type) {
            case 3:
                sharePicture(context, shareContent, channel, listener);
                return;
            case 1:
                shareMusic(context, shareContent, channel, listener);
                return;
            case 2:
                shareVideo(context, shareContent, channel, listener);
                return;
            case 0:
                shareToChannel(context, shareContent, channel, listener);
                return;
            default:
                Logger.logDebug(ShareHelper.class, "Unsupported type %d", type);
        }
    }

    /**
     * Same as shareToChannel but passes a null listener, so the caller registers no result
     * callback.
     */
    public static void share(Context context, ShareContent share, ShareChannel channel) {
        shareToChannel(context, share, channel, null);
    }

    /**
     * Builds a ShareContentWebpage from the channel-specific getters (title, description, share
     * URL, image path). PL_QQ and PL_QZONE read the same QQ-zone title and content and differ only
     * in the integer passed to share.
     */
    public static void shareToChannel(Context context, ShareContent share, ShareChannel channel,
                                      ShareListener listener) {
        // Must run before the switch: it may replace the image path, and the PL_CIRCLE and
        // PL_FRIENDS branches read getImagePath afterwards in this same call.
        applyThumbnailUrl(share, channel);
        ShareHandler handler;
        switch (channel) {
            case PL_WEIBO:
                // isWeiboInstalled shows its own toast when it returns false, so this branch
                // simply returns without creating a handler or calling the listener.
                if (isWeiboInstalled(context)) {
                    handler = new WeiboShareProvider(context);
                    handler.setShareListener(listener);
                    handler.share(
                            new ShareContentWebpage(share.getWeiboShareText(), share.getWeiboShareText(), share
                                    .getShareUrl(), share.getImagePath()), 0);
                }
                return;
            case PL_CIRCLE:
                handler = new WechatShare(context, WeChatShare.getInstance().getWxApi(context));
                handler.setShareListener(listener);
                // The circle share passes an empty description, so only the title from
                // getCircleTitle carries text.
                handler.share(
                        new ShareContentWebpage(share.getCircleTitle(), "", share.getShareUrl(), share
                                .getImagePath()), 1);
                return;
            case PL_FRIENDS:
                handler = new WechatShare(context, WeChatShare.getInstance().getWxApi(context));
                handler.setShareListener(listener);
                handler.share(new ShareContentWebpage(share.getFriendsTitle(), share.getFriendsContent(), share
                        .getShareUrl(), share.getImagePath()), 0);
                return;
            case PL_QQ:
                handler = new TencentShare(context);
                handler.setShareListener(listener);
                handler
                        .share(new ShareContentWebpage(share.getQqZoneTitle(), share.getQqZoneContent(),
                                share.getShareUrl(), share.getImagePath()), 0);
                return;
            case PL_QZONE:
                handler = new TencentShare(context);
                handler.setShareListener(listener);
                handler.share(
                        new ShareContentWebpage(share.getQqZoneTitle(), share.getQqZoneContent(), share
                                .getShareUrl(), share.getImagePath()), 5);
                return;
            default:
                // Unlisted channels create no handler; the listener receives nothing from this
                // code.
                Logger.logDebug(ShareHelper.class, "Unsupported channel %s", channel.getName());
        }
    }

    /**
     * Unlike shareToChannel, this does not call applyThumbnailUrl, so the image path is sent
     * exactly as stored. PL_WEIBO falls back to a webpage model that carries no audio URL.
     * PL_QZONE is not listed and is only logged.
     */
    public static void shareMusic(Context context, ShareContent share, ShareChannel channel, ShareListener listener) {
        switch (channel) {
            case PL_WEIBO:
                if (isWeiboInstalled(context)) {
                    WeiboShareProvider provider = new WeiboShareProvider(context);
                    provider.setShareListener(listener);
                    provider.share(new ShareContentWebpage(share.getWeiboShareText(), share.getWeiboShareText(),
                            share.getShareUrl(), share.getImagePath()), 0);
                }
                return;
            case PL_FRIENDS:
                WechatShare wechatShare = new WechatShare(context, WeChatShare.getInstance().getWxApi(context));
                wechatShare.setShareListener(listener);
                wechatShare.share(new ShareContentMusic(share.getFriendsTitle(), share.getFriendsContent(), share
                        .getShareUrl(), share.getImagePath(), share.getAudioUrl()), 0);
                return;
            case PL_CIRCLE:
                wechatShare = new WechatShare(context, WeChatShare.getInstance().getWxApi(context));
                wechatShare.setShareListener(listener);
                // for music share, 朋友圈只分享音乐
                wechatShare.share(new ShareContentMusic(share.getCircleTitle(), share.getCircleContent(), share
                        .getShareUrl(), share.getImagePath(), share.getAudioUrl()), 1);
                return;
            case PL_QQ:
                TencentShare tencentShare = new TencentShare(context);
                tencentShare.setShareListener(listener);
                String audioUrl = share.getAudioUrl();
                if (audioUrl.startsWith("https://")) {
                    audioUrl = audioUrl.replace("https://", "http://");
                }
                // This branch passes 1 to share, while the PL_QQ webpage share in shareToChannel
                // passes 0.
                tencentShare.share(new ShareContentMusic(share.getQqZoneTitle(), share.getQqZoneContent(), share
                                .getShareUrl(),
                        share.getImagePath(), audioUrl), 1);

                return;
            default:
                Logger.logDebug(ShareHelper.class, "Unsupported channel %s", channel.getName());
        }
    }

    /**
     * Only PL_FRIENDS and PL_CIRCLE send a ShareContentVideo. PL_WEIBO and PL_QQ send a plain
     * webpage, and PL_QZONE and other channels are only logged. No thumbnail rewrite is applied
     * here either.
     */
    public static void shareVideo(Context context, ShareContent share, ShareChannel channel, ShareListener listener) {
        ShareHandler handler;
        switch (channel) {
            case PL_WEIBO:
                if (isWeiboInstalled(context)) {
                    handler = new WeiboShareProvider(context);
                    handler.setShareListener(listener);
                    handler.share(
                            new ShareContentWebpage(share.getWeiboShareText(), share.getWeiboShareText(), share
                                    .getShareUrl(), share.getImagePath()), 0);
                }
                return;
            case PL_FRIENDS:
                handler = new WechatShare(context, WeChatShare.getInstance().getWxApi(context));
                handler.setShareListener(listener);
                // ShareContentVideo receives the image path first and the title last, the reverse
                // of the order used for ShareContentWebpage.
                handler.share(new ShareContentVideo(share.getImagePath(), share.getShareUrl(), share
                        .getFriendsContent(), share.getFriendsTitle()), 0);
                return;
            case PL_CIRCLE:
                handler = new WechatShare(context, WeChatShare.getInstance().getWxApi(context));
                handler.setShareListener(listener);
                // As in the webpage circle share, the description is an empty string and only the
                // circle title is sent.
                handler.share(
                        new ShareContentVideo(share.getImagePath(), share.getShareUrl(), "", share
                                .getCircleTitle()), 1);
                return;
            case PL_QQ:
                handler = new TencentShare(context);
                handler.setShareListener(listener);
                handler.share(
                        new ShareContentWebpage(share.getQqZoneTitle(), share.getQqZoneContent(), share
                                .getShareUrl(), share.getImagePath()), 0);
                return;
            default:
                Logger.logDebug(ShareHelper.class, "Unsupported channel %s", channel.getName());
                return;
        }
    }

    /**
     * Reads getSharePicturePath rather than getImagePath, so applyThumbnailUrl never affects
     * picture shares.
     */
    public static void sharePicture(Context context, ShareContent share, ShareChannel channel, ShareListener listener) {
        sharePictureByPath(context, share.getSharePicturePath(), listener, channel);
    }

    /**
     * Note that the parameter order is listener before channel, unlike the other share methods.
     * PL_QQ and PL_QZONE share one branch with the same integer, 2.
     */
    public static void sharePictureByPath(
            Context context, String path, ShareListener listener, ShareChannel channel) {
        ShareHandler handler;
        switch (channel) {
            case PL_QQ:
            case PL_QZONE:
                handler = new TencentShare(context);
                handler.setShareListener(listener);
                sendPicture(handler, 2, path);
                return;
            case PL_FRIENDS:
                handler = new WechatShare(context, WeChatShare.getInstance().getWxApi(context));
                handler.setShareListener(listener);
                sendPicture(handler, 0, path);
                return;
            case PL_CIRCLE:
                handler = new WechatShare(context, WeChatShare.getInstance().getWxApi(context));
                handler.setShareListener(listener);
                sendPicture(handler, 1, path);
                return;
            // The default branch catches PL_WEIBO and any other channel value. All of them go to
            // the Weibo provider when it resolves, so no channel here is only logged.
            default:
                if (isWeiboInstalled(context)) {
                    handler = new WeiboShareProvider(context);
                    handler.setShareListener(listener);
                    sendPicture(handler, 0, path);
                }
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isWeiboInstalled(Context context) {
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
        intent.setPackage("com.sina.weibo");
        boolean result = intent.resolveActivity(context.getPackageManager()) != null;
        Logger.logDebug(ShareHelper.class, "share[isWeiboInstalled] result:%B", result);
        if (!result) {
            ToastHelper.showTextRes(context, R.string.center_please_install_weibo);
        }
        return result;
    }

    /**
     * Always uses WechatShare with integer 0, whatever the content. The listener may be null.
     */
    public static void shareMiniProgram(Context context, ShareContentMiniProgram shareContent,
                                        @Nullable ShareListener shareListener) {
        WechatShare wechatShare = new WechatShare(context, WeChatShare.getInstance().getWxApi(context));
        wechatShare.setShareListener(shareListener);
        wechatShare.share(shareContent, 0);
    }

    /**
     * Wraps the local or remote path with a fixed caption string resource. The caller chooses the
     * integer passed on to share.
     */
    private static void sendPicture(ShareHandler handler, int type, String path) {
        ShareContentPic shareContent = new ShareContentPic(path, ContextHolder.getString(R.string.center_share_from_vira));
        handler.share(shareContent, type);
    }

    /**
     * Acts only for PL_CIRCLE and PL_FRIENDS. It changes the ShareContent in place, so the
     * rewritten path is seen by any later reader of the same object.
     */
    private static void applyThumbnailUrl(ShareContent share, ShareChannel channel) {
        if ((channel == ShareChannel.PL_CIRCLE) || (channel == ShareChannel.PL_FRIENDS)) {
            String path = share.getImagePath();
            // Any failure leaves the image path as it was. This includes a MalformedURLException
            // from a null, relative or unknown-scheme path.
            try {
                URL url = new URL(path);
                String host = url.getHost();

                if (host.toLowerCase().contains("media.example") && !path.contains("?")) {
                    String thumbnailPath = String.format("%s?imageMogr2/thumbnail/90x90!", share.getImagePath());
                    share.setImagePath(thumbnailPath);
                    Logger.logDebug("ShareHelper", "transform url from " + path +
                            " to " + thumbnailPath);
                }
            } catch (Exception e) {
              // do nothing
            }
        }
    }
}
