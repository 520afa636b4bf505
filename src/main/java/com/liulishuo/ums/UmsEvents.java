/*
 * Static entry points that turn app lifecycle, page, login and custom-action calls into event
 * tasks on the UmsAgent handler thread. Page tracking keeps the current page name, category and
 * start time in one shared UmsSessionInfo. Those values become the source of the next page view or
 * of a sleep event, and are then overwritten or reset. Every event method returns without posting
 * while UmsAgent.stopped is set; the session resume and pause hooks do not check it. UmsAgent.init
 * must run first, because the posted tasks and the login calls use its config.
 */
package com.liulishuo.ums;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.ums.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class UmsEvents {
    private static final String LOG_TAG = "LLS_UMS_LOG";

    /**
     * Holds the page now shown: its name in the session id slot, its category in the session key
     * slot, and the time it was shown.
     */
    private static final UmsSessionInfo pageState = new UmsSessionInfo();

    public static void onResume(Context mContext) {
        UmsAgent.getInstance().resumeSession(mContext);
    }

    public static void onPause(Context mContext) {
        UmsAgent.getInstance().pauseSession(mContext);
    }

    public static void onPageView(final String pageName, final String category, final Map<String, String> params) {
        if (UmsAgent.getInstance().isDebug()) {
            Log.d(LOG_TAG, String.format("UmsAgent.IsStop = %s pageview name = %s category = %s params = %s",
                    UmsAgent.stopped, pageName, category, params));
        }

        if (UmsAgent.stopped) {
            return;
        }

        final String srcCategory;
        final String srcPageName;
        final int srcDuration;
        // A start time of 0 means no page has been recorded yet, so the source duration is sent as
        // 0.
        if (pageState.getStartTime() != 0) {
            srcDuration = DeviceInfo.getDuration(pageState.getStartTime(), System.currentTimeMillis());
        } else {
            srcDuration = 0;
        }

        // Read on the caller's thread and captured in final variables, so the posted task sends
        // the state as it was at this call.
        srcPageName = pageState.getSessionId();
        srcCategory = pageState.getSessionKey();
        // 更新页面栈
        pageState.setSessionId(pageName);

        pageState.setStartTime(System.currentTimeMillis());

        pageState.setSessionKey(category);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                Log.d("UmsEvent", "onRoute");
                UmsAgent.getInstance().sendPageView(pageName, srcPageName, category, srcCategory, srcDuration, params);
            }
        };
        UmsAgent.getInstance().getHandler().post(task);
    }

    public static void onClientWakeUp() {
        if (UmsAgent.stopped) return;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Log.d("UmsEvent", "onClientWakeUp");
                UmsAgent.getInstance().sendWakeup();
            }
        };
        UmsAgent.getInstance().getHandler().post(task);
    }

    public static void onClientSleep() {
        if (UmsAgent.stopped) return;
        final int srcDuration;
        final String srcPageName;
        final String srcCategory;
        if (pageState.getStartTime() != 0) {
            srcDuration = DeviceInfo.getDuration(pageState.getStartTime(), System.currentTimeMillis());
        } else {
            srcDuration = 0;
        }
        srcPageName = pageState.getSessionId();
        srcCategory = pageState.getSessionKey();
        // Cleared on the caller's thread after its values are captured for the posted task.
        pageState.reset();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                Log.d("UmsEvent", "onClientSleep");
                UmsAgent.getInstance().sendSleep(srcPageName, srcDuration, srcCategory);
            }
        };
        UmsAgent.getInstance().getHandler().post(task);
    }

    private static void sendEvent(String type, Map<String, String> params) {
        postEvent(type, params, false, false);
    }

    /**
     * Every custom event path checks stopped here and then posts to the handler, so events are
     * written in the order they were posted.
     */
    private static void postEvent(final String type, final Map<String, String> params, final boolean flush, final boolean sendNow) {
        if (UmsAgent.stopped) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                UmsAgent.getInstance().sendEvent(type, params, flush, sendNow);
            }
        };
        UmsAgent.getInstance().getHandler().post(task);
    }

    public static void onUserLogin(String userId) {
        if (UmsAgent.stopped) return;
        if (TextUtils.isEmpty(userId)) return;

        Log.d("UmsEvent", "onUserLogin");
        // The temporary id is read before the switch, so the signin event links the old anonymous
        // id to the new user; flush and sendNow archive the batch at once.
        String tempUserId = UmsAgent.getInstance().getConfig().getConfigStore().getTempUserId();
        UmsAgent.getInstance().setUserId(userId);

        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "signin_success");
        params.put("old_user_id", tempUserId);
        params.put("user_id", userId);
        postEvent("5", params, true, true);
    }

    public static void onUserLogout() {
        if (UmsAgent.stopped) return;
        Log.d("UmsEvent", "onUserLogout");
        String userId = UmsAgent.getInstance().getUserId();
        // After logout, events carry a temporary id from the config store, and the signout event
        // records both the old and the new id.
        String tempUserId = UmsAgent.getInstance().getConfig().getConfigStore().getOrCreateTempUserId(true);
        UmsAgent.getInstance().setUserId(tempUserId);

        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "signout_success");
        params.put("old_user_id", userId);
        params.put("user_id", tempUserId);
        postEvent("5", params, true, true);
    }

    public static void onAction(final String action, final Map<String, String> params) {
        if (params == null) {
            return;
        }
        // The caller's map is changed and handed to the handler thread as it is, so later changes
        // by the caller can appear in the written event.
        params.put("action", action);
        sendEvent("5", params);
        if (UmsAgent.getInstance().isDebug()) {
            Log.d(LOG_TAG, String.format("action = %s params = %s", action, params));
        }
    }

    public static void onIssue(final String issue, final Map<String, String> params) {
        if (params == null || issue == null || TextUtils.isEmpty(issue)) {
            return;
        }
        params.put("issue", issue);
        // Issues go out as event_type "10" with the text under "issue"; a null or empty issue, or
        // null params, sends nothing.
        sendEvent("10", params);
    }
}
