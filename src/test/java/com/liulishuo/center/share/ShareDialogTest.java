/*
 * Checks ShareDialog's flow for the WeChat friends channel. The share library is set up with test
 * keys, and a dialog is built around a ShareContent, a ShareListener and a channel callback.
 * Clicking the friends row first reports the channel and then passes the content to the library.
 * ShareCallbackManager.sendCallback stands in for the reply from WeChat: it reaches the listener
 * as a success for target 1, and the dialog is then closed.
 */
package com.liulishuo.center.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.liulishuo.center.R;
import com.liulishuo.center.share.model.ShareChannel;
import com.liulishuo.center.share.model.ShareContent;
import com.liulishuo.share.util.ShareListener;
import com.liulishuo.share.WeChatShare;
import com.liulishuo.share.util.ShareCallbackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void choosingWechatFriendsHandsTheContentToTheShareLibrary() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The library is set up before the dialog is built, so the click has configured keys to
        // share with.
        WeChatShare.getInstance().init(activity, "wx-app", "weibo-key", "qq-app", "wx-secret");
        ShareContent content = new ShareContent();
        content.setFriendsTitle("A chapter a day");
        content.setShareUrl("https://127.0.0.1/share/1");
        // One ordered list holds both the channel callback and the listener events, so the
        // assertions can check their order.
        List<String> events = new ArrayList<>();
        ShareListener listener = new ShareListener() {
            @Override public void onShareCancel(int target) { events.add("cancel " + target); }
            @Override public void onShareSuccess(int target) { events.add("success " + target); }
            @Override public void onShareError(int target, Exception e) { events.add("error " + target); }
        };

        ShareDialog dialog = ShareDialog.Companion.createWithContent(activity, "Share", content, null, listener,
                channel -> {
                    events.add("channel " + channel);
                    return Unit.INSTANCE;
                });
        dialog.show();
        dialog.findViewById(R.id.ll_share_wechat_friends).performClick();
        // WeChat answers the library's request: the library calls the dialog's listener back.
        ShareCallbackManager.sendCallback(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("channel " + ShareChannel.PL_FRIENDS, events.get(0));
        // The library reports target 1 for the friends channel, so the listener records "success
        // 1".
        assertEquals("success 1", events.get(1));
        assertFalse(dialog.isShowing());
    }
}
