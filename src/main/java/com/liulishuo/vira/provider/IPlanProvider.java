/*
 * ARouter service contract for the plan module. Callers get plan readiness and the running plan as
 * Singles, open a material intro alert for a resource, and get the plan screen's Activity class
 * for navigation. LaunchDefaults lets a caller leave out the last argument of
 * launchMaterialIntroAlert.
 */
package com.liulishuo.vira.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.liulishuo.model.plan.MaterialPassThroughMeta;
import com.liulishuo.model.plan.ResourceMeta;
import com.liulishuo.model.plan.UserStudyRunningPlanModel;

import io.reactivex.Single;

import kotlin.Metadata;

@Metadata
public interface IPlanProvider extends IProvider {
    Single<Boolean> observePlanReady();

    Single<UserStudyRunningPlanModel> observeRunningPlan();

    void launchMaterialIntroAlert(Activity activity, ResourceMeta resourceMeta, MaterialPassThroughMeta materialPassThroughMeta);

    Class<?> getPlanActivityClass();

    @Metadata
    public static final class LaunchDefaults {
        /**
         * Bridge for Kotlin default arguments: bit value 4 in mask marks the third argument,
         * btnActionMeta, as omitted.
         */
        public static void launchMaterialIntroAlert(IPlanProvider self, Activity activity, ResourceMeta resMeta, MaterialPassThroughMeta btnActionMeta, int mask, Object handler) {
            // A non-null handler marks a super call, which this bridge cannot serve, so it throws
            // before touching any argument.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: launchMaterialIntroAlert");
            }
            // With mask 4, or any mask with that bit set, the passed meta becomes null. Other bits
            // change nothing.
            if ((mask & 4) != 0) {
                btnActionMeta = null;
            }
            self.launchMaterialIntroAlert(activity, resMeta, btnActionMeta);
        }
    }

    @Metadata
    public interface Callback2 {
        void onResult(int taskId);
    }
}
