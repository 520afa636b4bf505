/*
 * Exposes the study-plan feature to other modules through IPlanProvider, registered under an
 * ARouter path. Each data call creates a PlanService client through ApiClientFactory and returns a
 * Single that the caller subscribes to. EntranceEnabledMapper turns the entrance-status map into a
 * Boolean, and RunningPlanMapper picks the first pending plan or NOT_CONTENT.
 * launchMaterialIntroAlert works differently: it fetches a brief for a journal or book and stamps
 * it through MaterialTagAttacher. It then subscribes MaterialDialogObserver itself, which shows
 * MaterialIntroDialog on success.
 */
package com.liulishuo.vira.plan

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.logging.Logger
import com.liulishuo.model.plan.MaterialBriefModel
import com.liulishuo.model.plan.MaterialPassThroughMeta
import com.liulishuo.model.plan.ResourceMeta
import com.liulishuo.model.plan.ResourceType
import com.liulishuo.model.plan.UserStudyRunningPlanModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.plan.api.PlanService
import com.liulishuo.vira.plan.model.PlanEntranceStatusModel
import com.liulishuo.vira.plan.model.PlanStatusType
import com.liulishuo.vira.plan.model.UserStudyPlansModel
import com.liulishuo.vira.plan.ui.PlanFragment
import com.liulishuo.vira.plan.ui.dialog.MaterialIntroDialog
import com.liulishuo.vira.provider.IPlanProvider
import io.reactivex.Single
import io.reactivex.functions.Function

@Route(path = "/plan/provider")
class PlanProvider : IPlanProvider {

    override fun init(context: Context?) {
    }

    override fun getPlanActivityClass(): Class<*> {
        return PlanFragment::class.java
    }

    /**
     * Network or parsing errors reach the caller as Single errors; only a successful response goes
     * through EntranceEnabledMapper.
     */
    override fun observePlanReady(): Single<Boolean> {
        return ApiClientFactory
                .createDefault()
                .createService(PlanService::class.java, ExecutionType.RxJava2)
                .getPlanEntranceStatus()
                .map(EntranceEnabledMapper)
    }

    override fun observeRunningPlan(): Single<UserStudyRunningPlanModel> {
        return ApiClientFactory
                .createDefault()
                .createService(PlanService::class.java, ExecutionType.RxJava2)
                .getUserStudyPlans()
                .map(RunningPlanMapper)
    }

    override fun launchMaterialIntroAlert(activity: Activity,
                                          materialResourceMeta: ResourceMeta,
                                          passThroughMeta: MaterialPassThroughMeta?) {
        // Only JOURNAL and BOOK resources lead to a request and a dialog; every other type is
        // logged and dropped without any call.
        when (materialResourceMeta.resourceType) {
            ResourceType.JOURNAL,
            ResourceType.BOOK -> {
                (if (materialResourceMeta.resourceType == ResourceType.JOURNAL) {
                    // Journal briefs come from the host given by LMConfig.ResourceUrl and take no
                    // material id. Book briefs use the default host and the resource's materialId.
                    ApiClientFactory
                            .createDefault()
                            .createServiceForUrl(PlanService::class.java, LMConfig.ResourceUrl.getUrl(), ExecutionType.RxJava2)
                            .getJournalBrief()
                } else {
                    ApiClientFactory
                            .createDefault()
                            .createService(PlanService::class.java, ExecutionType.RxJava2)
                            .getMaterialBrief(materialResourceMeta.materialId)
                })
                        .map(MaterialTagAttacher(materialResourceMeta, passThroughMeta))
                        .observeOn(DefaultRxSchedulers.getTraceScheduler())
                        .subscribeWith(MaterialDialogObserver(activity, activity))
                        .apply {
                            // The disposable is handed over only when the activity is a
                            // BaseActivity; for any other activity the subscription is not
                            // registered anywhere.
                            if (activity is BaseActivity) {
                                activity.addDisposable(this)
                            }
                        }
            }

            else -> {
                Logger.logDebug("PlanProvider", "error material resource type: ${materialResourceMeta
                        .resourceType}")
            }
        }
    }

    private object EntranceEnabledMapper : Function<PlanEntranceStatusModel, Boolean> {
        override fun apply(status: PlanEntranceStatusModel): Boolean {
            // A results map without the PLAN_FEATURE_ID key yields false rather than null, so the
            // Single always emits a plain Boolean.
            return status.results[PlanEntranceStatusModel.PLAN_FEATURE_ID] ?: false
        }
    }

    private object RunningPlanMapper : Function<UserStudyPlansModel, UserStudyRunningPlanModel> {
        override fun apply(userStudyPlans: UserStudyPlansModel): UserStudyRunningPlanModel {
            val items = userStudyPlans.items
            // Guards against both a null and an empty list before scanning.
            if (items.isNullOrEmpty()) {
                return UserStudyRunningPlanModel.NOT_CONTENT
            }
            // The list is scanned in order and the first PENDING entry wins. For example, with
            // statuses [non-pending, PENDING, PENDING] the second item is used, and a list with no
            // PENDING entry falls back to NOT_CONTENT.
            return items.firstOrNull {
                it.status == PlanStatusType.PENDING
            }?.makeUserStudyRunningPlanModel() ?: UserStudyRunningPlanModel.NOT_CONTENT
        }

    }

    /**
     * The same activity is passed both as the base class's context and as the host kept for
     * building the dialog.
     */
    private class MaterialDialogObserver(private val activity: Activity,
                                         context: Context) : SingleModalObservable<Pair<MaterialBriefModel,
            MaterialPassThroughMeta?>>(context) {

        override fun onSuccess(t: Pair<MaterialBriefModel, MaterialPassThroughMeta?>) {
            // The base modal observer's own success handling runs before the dialog is built.
            super.onSuccess(t)

            // Avoids attaching a dialog to an activity that is already finishing; the result is
            // then discarded silently.
            if (!activity.isFinishing) {
                MaterialIntroDialog(activity, t.first, t.second).show()
            }
        }
    }

    private class MaterialTagAttacher(private val materialResourceMeta: ResourceMeta,
                                      private val passThroughMeta: MaterialPassThroughMeta?) : Function<MaterialBriefModel,
            Pair<MaterialBriefModel, MaterialPassThroughMeta?>> {

        override fun apply(materialBriefModel: MaterialBriefModel): Pair<MaterialBriefModel, MaterialPassThroughMeta?> {
            // Mutates the received brief in place, copying materialTag from the resource meta. It
            // then pairs the brief with the unchanged pass-through meta so the observer gets both.
            materialBriefModel.materialTag = materialResourceMeta.materialTag
            return materialBriefModel to passThroughMeta
        }
    }
}
