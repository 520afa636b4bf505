package com.liulishuo.vira.plan.api;

import com.liulishuo.model.plan.MaterialBriefModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.plan.model.PlanEntranceStatusModel;
import com.liulishuo.vira.plan.model.UserStudyPlansModel;

import io.reactivex.z;

import kotlin.Metadata;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * All calls use the JUDT_V2 base.
 */
@Metadata
@ApiVersionAnnotation(version=ApiVersion.JUDT_V2)
public interface PlanService {
    /**
     * The feature-id query is fixed in the path, so this call cannot ask about other features.
     */
    @GET(value="rollout_features?featureIds=study_plan_entrance")
    z<PlanEntranceStatusModel> getEntranceStatus();

    @GET(value="study_plan/plans")
    z<UserStudyPlansModel> getUserStudyPlans();

    @GET(value="journal_intro")
    z<MaterialBriefModel> getJournalIntro();

    /**
     * bookId fills the path segment. Journal and book both return MaterialBriefModel.
     */
    @GET(value="books/{book_id}")
    z<MaterialBriefModel> getBook(@Path(value="book_id") String bookId);
}
