/*
 * Tests that the QQ, Weibo and WeChat share providers each report back to a ShareListener. QQ
 * reports success for target 2 before share returns. Weibo reports target 3 after the test builds
 * the WeiboActionActivity that the provider launched. WeChat reports target 1 after the test
 * delivers a success response to the activity the manifest registers as the WeChat entry. The
 * listener records each event as "kind target".
 */
package com.liulishuo.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.liulishuo.share.model.ShareContentWebpage;
import com.liulishuo.share.qq.TencentShare;
import com.liulishuo.share.util.ShareListener;
import com.liulishuo.share.wechat.WechatHandlerActivity;
import com.liulishuo.share.wechat.WechatShare;
import com.liulishuo.share.weibo.WeiboActionActivity;
import com.liulishuo.share.weibo.WeiboShareProvider;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * A new list for each test instance, so events.get(0) is the first event of the current test.
     */
    private final List<String> events = new ArrayList<>();
    private final ShareListener listener = new ShareListener() {
        @Override public void onShareCancel(int target) { events.add("cancel " + target); }
        @Override public void onShareSuccess(int target) { events.add("success " + target); }
        @Override public void onShareError(int target, Exception e) { events.add("error " + target); }
    };

    @Test
    public void qqAndWeiboSharesReachTheirSdksAndCallTheListenerBack() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Sets the ids for all three platforms before any provider is created.
        WeChatShare.getInstance().init(activity, "wx-app", "weibo-key", "qq-app", "wx-secret");
        ShareContentWebpage page = new ShareContentWebpage("title", "summary", "https://example.org/a", null);

        TencentShare qq = new TencentShare(activity);
        qq.setShareListener(listener);
        qq.share(page, 0);
        // No looper idle is needed: the QQ result is already recorded when share returns.
        assertEquals("success 2", events.get(0));

        WeiboShareProvider weibo = new WeiboShareProvider(activity);
        weibo.setShareListener(listener);
        weibo.share(page, 0);
        // The Weibo provider starts WeiboActionActivity. The test builds that activity from the
        // captured intent, then polls up to 50 rounds of 20 ms for the second event.
        Intent launch = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(WeiboActionActivity.class, launch).setup();
        for (int i = 0; i < 50 && events.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("success 3", events.get(1));
    }

    @Test
    public void wechatsAnswerToAShareReachesTheListenerThroughTheWechatEntry() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeChatShare.getInstance().init(activity, "wx-app", "weibo-key", "qq-app", "wx-secret");
        WechatShare wechat = new WechatShare(activity, WeChatShare.getInstance().getWxApi(activity));
        wechat.setShareListener(listener);
        wechat.share(new ShareContentWebpage("title", "summary", "https://example.org/a", null), 0);

        // WeChat answers at the entry the WeChat SDK names, <package>.wxapi.WXEntryActivity
        ComponentName entry = new ComponentName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity");
        // Resolves the class the manifest registers for the entry component. Class.forName fails
        // if the class is missing, and asSubclass throws ClassCastException unless it extends
        // WechatHandlerActivity.
        Class<? extends WechatHandlerActivity> handler =
                Class.forName(activity.getPackageManager().getActivityInfo(entry, 0).name).asSubclass(WechatHandlerActivity.class);
        // errCode 0 is the WeChat SDK's success code, which the handler reports as onShareSuccess.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // signed as the WeChat app signs its answers, with the SDK's own checksum
        String content = "weixin://sendresp?appid=wx-app";
        // The checksum is computed from the same content, SDK version and sender package that go
        // into the extras, so those three values must stay in step.
        Intent intent = new Intent().setComponent(entry).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        // Only onCreate is run. Idling the main looper then runs any work queued there before the
        // listener event is checked.
        Robolectric.buildActivity(handler, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success 1", events.get(0));
    }
}
