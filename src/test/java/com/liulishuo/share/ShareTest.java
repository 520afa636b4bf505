package com.liulishuo.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.liulishuo.share.model.ShareContentWebpage;
import com.liulishuo.share.qq.TencentShare;
import com.liulishuo.share.util.ShareListener;
import com.liulishuo.share.weibo.WeiboActionActivity;
import com.liulishuo.share.weibo.WeiboShareProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final List<String> events = new ArrayList<>();
    private final ShareListener listener = new ShareListener() {
        @Override public void onShareCancel(int target) { events.add("cancel " + target); }
        @Override public void onShareSuccess(int target) { events.add("success " + target); }
        @Override public void onShareError(int target, Exception e) { events.add("error " + target); }
    };

    @Test
    public void qqAndWeiboSharesReachTheirSdksAndCallTheListenerBack() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeChatShare.getInstance().init(activity, "wx-app", "weibo-key", "qq-app", "wx-secret");
        ShareContentWebpage page = new ShareContentWebpage("title", "summary", "https://example.org/a", null);

        TencentShare qq = new TencentShare(activity);
        qq.setShareListener(listener);
        qq.share(page, 0);
        assertEquals("success 2", events.get(0));

        WeiboShareProvider weibo = new WeiboShareProvider(activity);
        weibo.setShareListener(listener);
        weibo.share(page, 0);
        Intent launch = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(WeiboActionActivity.class, launch).setup();
        for (int i = 0; i < 50 && events.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("success 3", events.get(1));
    }
}
