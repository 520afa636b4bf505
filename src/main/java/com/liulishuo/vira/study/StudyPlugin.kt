/*
 * Routes reading navigation requests to the study screens and answers resume-position and
 * reading-time queries. `init` hands this instance to `ReadingWithActions.DefaultImpls.attach`.
 * The `open*` methods differ only in what they pass along. `openCategory` passes an id and
 * position to `StudyActivity`, and `openArticle` opens `PreviewPictureActivity`. The two
 * reading-item variants pass the item model and optional actions to `StudyActivity`, with or
 * without a position. Journal ids come from stored resume positions, and reading time comes from
 * the study API.
 */
package com.liulishuo.vira.study

import android.content.Context
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.center.plugin.impl.ReadingWithActions
import com.liulishuo.model.today.ActionsModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.model.web.JournalType
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.vira.study.api.StudyApi
import com.liulishuo.vira.study.helper.ResumeCallbackHelper
import com.liulishuo.vira.study.ui.PreviewPictureActivity
import com.liulishuo.vira.study.ui.StudyActivity
import rx.Observable

class StudyPlugin : PluginBase(), ReadingWithActions {

  override fun init() {
    ReadingWithActions.DefaultImpls.attach(this)
  }

  override fun openCategory(context: Context, readingId: String, position: Int) {
    StudyActivity.startWithReadingId(context, readingId, position)
  }

  override fun openArticle(context: Context, readingId: String, templateId: String) {
    PreviewPictureActivity.start(context, readingId, templateId)
  }

  override fun openReadingItem(
    context: Context,
    readingItemModel: ReadingItemModel,
    model: ActionsModel?
  ) {
    StudyActivity.startWithItems(context, readingItemModel, model)
  }

  override fun openReadingItemAt(
    context: Context,
    readingItemModel: ReadingItemModel,
    model: ActionsModel?,
    position: Int
  ) {
    StudyActivity.startWithItemsAndType(context, readingItemModel, model, position)
  }

  /**
   * The journal id returned here is the resume position that `ResumeCallbackHelper` keeps for this
   * reading id and page type.
   */
  override fun getJournalId(readingId: String, pageType: JournalType): Long {
    return ResumeCallbackHelper.getResumePosition(readingId, pageType)
  }

  /**
   * Calls `ApiClientFactory.createDefault()` on each invocation, builds an RxJava-backed
   * `StudyApi` service, and reduces the response to its `stayDuration`.
   */
  override fun observeReadingTime(readingTime: Long): Observable<Long> =
    ApiClientFactory.createDefault()
      .createService(StudyApi::class.java, ExecutionType.RxJava)
      .getStudyDurationRx(readingTime)
      .map { it.stayDuration }
}
