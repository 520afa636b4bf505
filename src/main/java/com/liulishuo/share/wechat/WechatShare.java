/*
 * Sends a ShareContent to WeChat through IWXAPI. share first registers the listener with
 * ShareCallbackManager, then starts a new thread that builds a WXMediaMessage with buildMessage
 * and calls sendReq. buildMessage picks the media object from getShareWay and adds a thumbnail
 * from getImageUrl. The constructor registers the instance with LifeCycleToRelease; once release
 * clears mContext, share returns without doing anything.
 */
package com.liulishuo.share.wechat;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.share.model.ShareContent;
import com.liulishuo.share.model.ShareHandler;
import com.liulishuo.share.util.BitmapUtils;
import com.liulishuo.share.util.LifeCycleToRelease;
import com.liulishuo.share.util.ShareCallbackManager;
import com.liulishuo.share.util.ShareListener;
import com.liulishuo.share.util.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat share handler: shareContentType 1 posts to the timeline, anything else to a chat. The
 * outcome comes back through WechatHandlerActivity and reaches the listener with target 1.
 */
public class WechatShare implements ShareHandler {

    private Context mContext;
    private IWXAPI wxApi;
    private ShareListener mShareListener;

    public WechatShare(Context context, IWXAPI wxApi) {
        mContext = context;
        this.wxApi = wxApi;
        // Passing this lets LifeCycleToRelease call release later; release empties mContext, which
        // turns later share calls into no-ops.
        LifeCycleToRelease.attachWechat(context, this);
    }

    @Override
    public void share(final ShareContent shareContent, final int shareContentType) {
        // After release, or when wxApi is null, share returns before registering the listener, so
        // nothing is sent and nothing is registered.
        if (mContext == null || wxApi == null) {
            return;
        }
        // Registration runs on the calling thread, before the worker thread starts. With no
        // listener set, nothing is registered.
        if (mShareListener != null) {
            ShareCallbackManager.registerCallback(mContext, mShareListener, 1);
        }
        // thumbnails may be remote, so the message is built off the main thread
        final IWXAPI api = wxApi;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // WeChat returns the transaction string in its response, which ties a reply to
                // this request.
                req.transaction = ShareUtils.makeUniqueKey("share");
                // Any image loading in buildMessage happens here, on the worker thread rather than
                // the caller's thread.
                req.message = buildMessage(shareContent);
                // Only 1 selects the timeline; 0, 2 or any other value sends to a chat session.
                req.scene = shareContentType == 1
                        ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        }).start();
    }

    /**
     * buildMessage sets the title and description for every kind of share, then chooses the media
     * object by share way, then adds the thumbnail.
     */
    private WXMediaMessage buildMessage(ShareContent shareContent) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = shareContent.getTitle();
        message.description = shareContent.getContent();
        switch (shareContent.getShareWay()) {
            case 2:
                WXImageObject image = new WXImageObject();
                // The image comes from getImageUrl; when that URL is not empty, the same URL is
                // loaded again below for the thumbnail, so an image share loads it twice with
                // different arguments.
                image.imageData = BitmapUtils.loadCompressedBytes(shareContent.getImageUrl(), 10 * 1024 * 1024, 1080, 1920);
                message.mediaObject = image;
                break;
            case 4:
                WXMusicObject music = new WXMusicObject();
                // For music, getURL is the page WeChat opens and getMusicUrl is the stream it
                // plays.
                music.musicUrl = shareContent.getURL();
                music.musicDataUrl = shareContent.getMusicUrl();
                message.mediaObject = music;
                break;
            case 5:
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = shareContent.getURL();
                message.mediaObject = video;
                break;
            case 6:
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.webpageUrl = shareContent.getURL();
                miniProgram.userName = shareContent.getMiniProgramId();
                miniProgram.path = shareContent.getMiniProgramPath();
                // The type is copied as given, so it must already be a value WeChat accepts.
                miniProgram.miniprogramType = shareContent.getMiniProgramType();
                message.mediaObject = miniProgram;
                break;
            default:
                // Share way 3 and every value without a case land here and send getURL as a web
                // page.
                message.mediaObject = new WXWebpageObject(shareContent.getURL());
                break;
        }
        // A null or empty URL leaves thumbData unset. Otherwise the image is loaded again with the
        // arguments 32 * 1024 = 32768, 150 and 150.
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            message.thumbData = BitmapUtils.loadCompressedBytes(shareContent.getImageUrl(), 32 * 1024, 150, 150);
        }
        return message;
    }

    @Override
    public void setShareListener(ShareListener shareListener) {
        // The listener only takes effect on the next share call, because registration happens
        // inside share.
        mShareListener = shareListener;
    }

    /**
     * Drops the context and listener once the host activity is destroyed.
     */
    public void release() {
        // wxApi is kept; clearing mContext alone is enough to make share return early.
        mContext = null;
        mShareListener = null;
    }
}
