/*
 * Plugin contract for user-profile, notice, SKU and withdrawal operations. Most methods return
 * RxJava 1 Observables, alongside one coroutine Deferred and one RxJava 2 stream. DefaultImpls
 * lets Java callers invoke updateUserProfile with Kotlin-style omitted arguments and forwards
 * attach to Plugin.PluginHelper.attach.
 */
package com.liulishuo.center.plugin.impl;

import android.app.Activity;
import android.content.Context;

import com.liulishuo.center.plugin.Plugin;
import com.liulishuo.model.common.CommonResponseModel;
import com.liulishuo.model.common.UserShowNoticeModel;
import com.liulishuo.model.common.UserStatModel;
import com.liulishuo.model.common.UserTagsModel;
import com.liulishuo.model.mine.ArivWithdrawModel;
import com.liulishuo.model.mine.ArivWithdrawResultModel;
import com.liulishuo.model.mine.GetGoodPurchaseSkuResponseModel;
import com.liulishuo.model.mine.WithdrawDialogModel;

import java.util.HashSet;

import kotlin.Metadata;

import kotlinx.coroutines.Deferred;

import rx.Observable;

@Metadata
public interface GoodsPlugin extends Plugin {

    /* Default-argument bridge for Kotlin callers. */
    @Metadata
    public final class DefaultImpls {
        /**
         * Mask bits 1, 2, 4 and 8 replace the first, second, third or fourth string with null
         * before delegating. For example, mask 5 calls updateUserProfile(null, second, null,
         * fourth), and mask 0 passes all four through unchanged.
         */
        public static Observable updateUserProfile$default(GoodsPlugin goodsPlugin, String first, String second, String third, String fourth, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 1) != 0) {
                    first = null;
                }
                if ((mask & 2) != 0) {
                    second = null;
                }
                if ((mask & 4) != 0) {
                    third = null;
                }
                if ((mask & 8) != 0) {
                    fourth = null;
                }
                return goodsPlugin.updateUserProfile(first, second, third, fourth);
            }
            // A non-null handler marks a super call, which is rejected.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateUserProfile");
        }

        public static void attach(GoodsPlugin goodsPlugin) {
            Plugin.PluginHelper.attach(goodsPlugin);
        }
    }

    Class<?> getProfileActivityClass();

    Observable<UserStatModel> getUserStat();

    /**
     * Same user stats as getUserStat, but as a coroutine Deferred instead of an RxJava 1
     * Observable.
     */
    Deferred<UserStatModel> getUserStatAsync();

    UserTagsModel getUserTags();

    Observable<Boolean> hasUnreadNotice();

    /**
     * Returns the RxJava 2 stream type, unlike the rx Observable used by the profile and notice calls.
     */
    io.reactivex.Observable<ArivWithdrawResultModel> submitWithdraw(ArivWithdrawModel withdraw);

    /**
     * Takes a HashSet specifically, so callers holding another Set type must copy it into one
     * first.
     */
    Observable<UserShowNoticeModel> getUserNotices(HashSet<String> noticeIds);

    void showWithdrawDialog(Activity activity, WithdrawDialogModel withdrawDialog);

    boolean isWithdrawEnabled(Context context);

    void setNoticeRead(boolean isNewbie, Context context);

    /**
     * Any of the four strings may arrive as null, since the default bridge passes null for each
     * omitted one.
     */
    Observable<CommonResponseModel> updateUserProfile(String first, String second, String third, String fourth);

    Observable<GetGoodPurchaseSkuResponseModel> getGoodPurchaseSku(String skuId);

    void showWithdrawHistory(Activity activity);
}
