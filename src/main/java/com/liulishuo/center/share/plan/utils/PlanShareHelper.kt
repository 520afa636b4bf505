/*
 * Builds share content for a plan item by combining two network calls. Single.zip waits for the
 * share-creation call, mapped to its url, and the template list call. The zipper then fills the
 * content-page template's placeholders with the title and subtitle and assembles a ShareContent.
 * The result pairs that content with the raw template text. If either call fails, or no
 * content-page template exists, the Single fails.
 */
package com.liulishuo.center.share.plan.utils

import com.liulishuo.center.R
import com.liulishuo.center.share.model.ShareContent
import com.liulishuo.center.share.plan.api.PlanContentShareApi
import com.liulishuo.center.share.plan.api.ShareTemplateApi
import com.liulishuo.center.share.plan.model.CreatePlanContentShareRequest
import com.liulishuo.center.share.plan.model.CreatePlanContentShareResponse
import com.liulishuo.center.share.plan.model.GetShareTemplateResponse
import com.liulishuo.center.share.plan.model.PlanContentShareData
import com.liulishuo.center.share.plan.model.ShareTemplate
import com.liulishuo.center.share.plan.model.ShareTemplateType
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.runtime.ContextHolder
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

object PlanShareHelper {

    object TemplateHelper {

        /**
         * Supplies the replacement text for each placeholder key.
         */
        interface TemplateFetcher {
            fun fetch(key: Key): String
        }

        /**
         * Each target is the literal placeholder text, matched case-sensitively.
         */
        enum class Key(val target: String) {
            TITLE("%title"),
            SUBTITLE("%subtitle")
        }

        // Replaces every key placeholder in the template with the fetched value.
        fun fillTemplate(template: String, fetcher: TemplateFetcher): String {
            var result = template
            // Keys are applied in enum order, so a fetched title that contains "%subtitle" is
            // itself replaced in the next pass; e.g. "%title - %subtitle" with title "A" and
            // subtitle "B" gives "A - B".
            Key.values().forEach {
                result = result.replace(it.target, fetcher.fetch(it), false)
            }
            return result
        }
    }

    /**
     * The default fetcher reads the title and subtitle from the same share data. Each call builds
     * its own service from the default client factory.
     */
    fun fetchShareContent(
        planContentShareData: PlanContentShareData,
        coverUrl: String,
        fetcher: TemplateHelper.TemplateFetcher = PlanContentFetcher(planContentShareData)
    ): Single<Pair<ShareContent, String>> {
        // zip emits only after both sources succeed; an error from either one fails the whole
        // Single.
        return Single.zip(
            ApiClientFactory.createDefault()
                .createService(PlanContentShareApi::class.java, ExecutionType.RxJava2)
                .createPlanContentShare(CreatePlanContentShareRequest(planContentShareData))
                .map(ShareUrlMapper),
            ApiClientFactory.createDefault()
                .createService(ShareTemplateApi::class.java, ExecutionType.RxJava2)
                .shareTemplates
                .map(ShareTemplatesMapper),
            ShareContentZipper(fetcher, coverUrl)
        )
    }

    /**
     * Extracts the share url from the creation response.
     */
    private object ShareUrlMapper : Function<CreatePlanContentShareResponse, String> {
        override fun apply(it: CreatePlanContentShareResponse) = it.url
    }

    /**
     * Unwraps the template list from its response.
     */
    private object ShareTemplatesMapper : Function<GetShareTemplateResponse, List<ShareTemplate>> {
        override fun apply(it: GetShareTemplateResponse) = it.items
    }

    // Builds the share content from the share url and the content page template.
    private class ShareContentZipper(
        private val fetcher: TemplateHelper.TemplateFetcher,
        private val coverUrl: String
    ) : BiFunction<String, List<ShareTemplate>, Pair<ShareContent, String>> {

        /**
         * Only the first template of type SHARE_CONTENT_PAGE is used. The circle and friends
         * fields get the same filled title and the same common content string.
         */
        override fun apply(url: String, templates: List<ShareTemplate>): Pair<ShareContent, String> {
            templates.find { it.type == ShareTemplateType.SHARE_CONTENT_PAGE }
                ?.content
                ?.let { content ->
                    val shareContent = ShareContent()

                    shareContent.circleTitle = TemplateHelper.fillTemplate(content, fetcher)
                    shareContent.circleContent = ContextHolder.getString(R.string.share_common_content)
                    shareContent.friendsTitle = shareContent.circleTitle
                    shareContent.friendsContent = shareContent.circleContent
                    shareContent.imagePath = coverUrl
                    shareContent.shareUrl = url
                    // The unfilled template text is returned alongside the built content.
                    return shareContent to content
                }
            // Reached when no matching template exists or its content is null; zip passes this
            // exception on as the Single's error.
            throw IllegalArgumentException("can not find required template")
        }
    }

    /**
     * Maps each key to its share data field; this when must gain a branch if Key gets a new entry.
     */
    private class PlanContentFetcher(private val shareData: PlanContentShareData) : TemplateHelper.TemplateFetcher {
        override fun fetch(key: TemplateHelper.Key): String {
            return when (key) {
                TemplateHelper.Key.TITLE -> shareData.title
                TemplateHelper.Key.SUBTITLE -> shareData.subtitle
            }
        }
    }
}
