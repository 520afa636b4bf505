/*
 * Merges four loaded results into one BookIntroData as an RxJava Function4. This lets a combining
 * operator pass the study plan, brief, catalog and vocabulary size together.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.model.common.UserVocabularySizeModel
import com.liulishuo.model.plan.UserStudyRunningPlanModel
import com.liulishuo.vira.book.model.BookBriefModel
import com.liulishuo.vira.book.model.BookCatalogRspModel

import io.reactivex.functions.Function4

object IntroDataCombiner : Function4<UserStudyRunningPlanModel,
        BookBriefModel,
        BookCatalogRspModel,
        UserVocabularySizeModel,
        BookIntroActivity.BookIntroData> {

    override fun apply(studyRunningPlan: UserStudyRunningPlanModel,
                       brief: BookBriefModel,
                       catalog: BookCatalogRspModel,
                       wordTest: UserVocabularySizeModel): BookIntroActivity.BookIntroData {
        // Arguments go to the constructor in the same order, unchanged and unchecked.
        return BookIntroActivity.BookIntroData(studyRunningPlan, brief, catalog, wordTest)
    }

}
