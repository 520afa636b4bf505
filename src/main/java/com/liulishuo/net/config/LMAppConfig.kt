/*
 * Wires a remote config service into the app and turns its values into hosts, page URLs and keys.
 * init must run first: it builds AppConfig with a source whose fetch downloads the config text for
 * a project and environment over OkHttp, and it registers a listener that logs each load.
 * initEnvironment then loads the saved environment, or a default that it saves first. Every getter
 * afterwards reads through AppConfig.createContainer(), so its result depends on the environment
 * loaded last. Most getters return an empty string, false or an empty list when a key is absent.
 */
package com.liulishuo.net.config

import android.app.Application
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.liulishuo.appconfig.core.AppConfig
import com.liulishuo.appconfig.core.AppConfigListener
import com.liulishuo.appconfig.core.ConfigSource
import com.liulishuo.lingoconstant.strings.LingoConstantPool
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.LMApiManager
import com.liulishuo.sdk.runtime.AppInfo

import okhttp3.Request

object LMAppConfig {

    /**
     * Environment names that are saved and passed to AppConfig; in this file only DEVELOP and
     * PRODUCTION are chosen by code, as defaults.
     */
    private enum class AppEnv(private val envName: String) {
        FEATURE("feature"),
        DEVELOP("develop"),
        STAGING("staging"),
        BETA("beta"),
        PRODUCTION("production");

        fun getEnvName(): String = envName
    }

    private enum class Scheme(private val type: String) {
        HTTP("http"),
        HTTPS("https"),
        WS("ws"),
        WSS("wss");

        fun getScheme(): String {
            return "$type://"
        }
    }

    /**
     * The app id is read once, when the object is initialized; it becomes the builder's project
     * and so the project argument that fetch receives.
     */
    private val PROJECT = AppInfo.getAppId()

    /**
     * Must run before initEnvironment and before any getter, since all of them go through the
     * AppConfig set up here.
     */
    @JvmStatic
    fun init(application: Application) {
        Log.d("LMAppConfig", "init App-Config")
        AppConfig.init(
            AppConfig.Builder(application, PROJECT)
                .setDataSource(object : ConfigSource() {
                    // Builds the URL as base + project + "/" + environment, where the base is the
                    // system property vira.config.url when it is set. For project p and
                    // environment develop, the URL ends in "p/develop".
                    override fun fetch(environmentName: String, project: String): String? {
                        val client = LMApiManager.simpleOKHttpClient
                        val request = Request.Builder()
                            .url("${System.getProperty("vira.config.url", "https://app-config.cdn.example/")}$project/$environmentName")
                            .get()
                            .build()
                        // Stays null unless the response succeeds and has a body, so a failing
                        // HTTP status makes fetch return null instead of throwing. A network error
                        // raised by execute() still propagates out of fetch.
                        var result: String? = null
                        // execute() blocks the calling thread; use closes the response and its
                        // body once the block ends, whichever branch ran.
                        client.newCall(request).execute().use { response ->
                            if (response.isSuccessful) {
                                Logger.logDebug("LMAppConfig", "success response:$response")
                                // string() reads the whole body into memory; a null body leaves
                                // result null.
                                result = response.body()?.run { string() }
                            } else {
                                Logger.logDebug("LMAppConfig", "fail response:$response")
                            }
                        }

                        return result
                    }
                })
        )
        // The listener only logs; loaded tells whether the named environment's config was loaded.
        AppConfig.addOnLoadedListener(object : AppConfigListener {
            override fun onLoaded(environment: String, loaded: Boolean) {
                Log.d("LMAppConfig", "load $environment config $loaded")
            }
        })
    }

    /**
     * Loads the saved environment if there is one. Otherwise it picks develop for debuggable
     * builds and production for the rest, and saves that choice before loading. Because of the
     * save, later runs and getEnvironmentName report the same value.
     */
    @JvmStatic
    fun initEnvironment() {
        // 启动APP时，默认使用本地记录的环境，如果本地无记录，debug包默认develop、其他默认production，并保存到本地
        val environment = AppConfig.getInternalEnv2().getSavedEnvironment()?.run {
            this
        } ?: kotlin.run {
            val env = if (AppInfo.isDebuggable()) AppEnv.DEVELOP else AppEnv.PRODUCTION
            AppConfig.getInternalEnv2().saveEnvironment(env.getEnvName())
            env.getEnvName()
        }

        AppConfig.loadEnvironment(environment)
    }

    /**
     * Reports the name initEnvironment would choose, but saves nothing. With nothing saved, a
     * debuggable build gives develop and any other build gives production.
     */
    @JvmStatic
    fun getEnvironmentName(): String = if (AppInfo.isDebuggable()) { // debug环境下，如果本地无记录，默认为develop环境
        AppConfig.getInternalEnv2().getSavedEnvironment()?.run {
            this
        } ?: AppEnv.DEVELOP.getEnvName()
    } else { // production环境下，如果本地无记录，默认为production环境
        AppConfig.getInternalEnv2().getSavedEnvironment()?.run {
            this
        } ?: AppEnv.PRODUCTION.getEnvName()
    }

    /**
     * True only when the loaded config holds a Boolean true under is_production. A missing key or
     * a value of another type, such as the string "true", yields false. Host schemes and LingoKeys
     * depend on this value.
     */
    @JvmStatic
    fun isProduction(): Boolean = AppConfig.createContainer().getValue("is_production") as? Boolean ?: false

    /**
     * Config keys whose string values are host names without a scheme. Each call reads the current
     * container, so results change after another environment loads.
     */
    enum class Host(private val key: String) {
        NEO("neo"),
        JUDT("judt"),
        ANTHEM("anthem"),
        RUSSELL("russell"),
        ICARUS("icarus"),
        TRADE("trade");

        /**
         * The scheme is chosen on every call from isProduction(), not fixed when the enum is
         * created.
         */
        private fun getHttpSchemePrefix(): String {
            return (if (isProduction()) Scheme.HTTPS else Scheme.HTTP).getScheme()
        }

        private fun getWebSocketSchemePrefix(): String {
            return (if (isProduction()) Scheme.WSS else Scheme.WS).getScheme()
        }

        fun get(): String {
            return AppConfig.createContainer().getString(key) ?: ""
        }

        fun getWithHttpScheme(trailingSlash: Boolean = true): String {
            val url = getHttpSchemePrefix() + get()
            return if (trailingSlash) {
                "$url/"
            } else {
                url
            }
        }
        fun getWithWebSocketScheme(trailingSlash: Boolean = true): String {
            val url = getWebSocketSchemePrefix() + get()
            return if (trailingSlash) {
                "$url/"
            } else {
                url
            }
        }

        fun getApi(): String = "${getWithHttpScheme()}api/"

        fun getApiV1(): String = "${getApi()}v1/"

        fun getApiV2(): String = "${getApi()}v2/"
    }

    /**
     * Endpoints stored in the config under named keys; each getter passes its key, and an optional
     * map of parameters, to the container's getUrl.
     */
    object ServiceUrls {
        /**
         * Turns a null result from getUrl into "", so an unknown key never reaches callers as
         * null.
         */
        @JvmStatic
        fun buildUrl(key: String, map: Map<String, String>? = null): String =
            AppConfig.createContainer().getUrl(key, map) ?: ""

        @JvmStatic
        fun getPaymentAgreementUrl() = buildUrl("paymentAgreement")

        @JvmStatic
        fun getVoucherConsumeUrl() = buildUrl("voucherConsume")

        @JvmStatic
        fun getJournalAudioUrl(readingId: String, goodsUid: String) =
            buildUrl("journalAudio", mapOf("readingId" to readingId, "goodsUid" to goodsUid))

        /**
         * cardId goes into the map only when it is non-null, so a null card leaves the parameter
         * out instead of sending "null".
         */
        @JvmStatic
        fun getJournalExplanationUrl(readingId: String, goodsUid: String, cardId: String?) = buildUrl(
            "journalExplanation", mutableMapOf("readingId" to readingId, "goodsUid" to goodsUid).apply {
                cardId?.let { put("cardId", it) }
            })

        @JvmStatic
        fun getFavoritesUrl() = buildUrl("favorites")

        @JvmStatic
        fun getPtUrl(entryType: String) = buildUrl("pt", mapOf("entry_type" to entryType))

        @JvmStatic
        fun getNewPtUrl(entryType: String) = buildUrl("newPt", mapOf("entry_type" to entryType))

        @JvmStatic
        fun getPresaleUrl(goodsUid: String) =
            buildUrl("presale", mapOf("goodsUid" to goodsUid))

        @JvmStatic
        fun getPresalesBookUrl(goodsUid: String) =
            buildUrl("presalesBook", mapOf("goodsUid" to goodsUid))

        @JvmStatic
        fun getGroupJoinCodeUrl() = buildUrl("groupJoinCode")

        @JvmStatic
        fun getRewardStudyRecordsUrl() = buildUrl("rewardStudyRecords")

        @JvmStatic
        fun getVenomUrl() = buildUrl("venom")

        @JvmStatic
        fun getBookStoreUrl() = buildUrl("bookStore")

        @JvmStatic
        fun getBookExerciseReportUrl(meta: String) = buildUrl("bookExerciseReport", mapOf("meta" to meta))

        @JvmStatic
        fun getBookChapterStudyFinishUrl(bookId: String, chapterId: String) =
            buildUrl("bookChapterStudyFinish", mapOf("bookId" to bookId, "chapterId" to chapterId))

        @JvmStatic
        fun getWordTrainingReviewResultUrl(from: String, readingId: String) =
            buildUrl(
                "wordTrainingReviewResult",
                mapOf("from" to from, "readingId" to readingId)
            )

        @JvmStatic
        fun getWordTrainingResultUrl(from: String, readingId: String) =
            buildUrl("wordTrainingResult", mapOf("from" to from, "readingId" to readingId))

        @JvmStatic
        fun getStudyPlanEntryUrl() = buildUrl("studyPlanEntry")

        /**
         * Ints and the flag become decimal strings; for example, taskId 7 gives "7" and finished
         * true gives "true". contentId is added only when it is non-null.
         */
        @JvmStatic
        fun getStudyPlanJournalAudioUrl(
            readingId: String,
            taskId: Int,
            taskType: Int,
            taskSetId: Int,
            userPlanId: Int,
            subtaskId: Int,
            subtaskType: Int,
            finished: Boolean,
            contentId: String?
        ) = buildUrl(
            "studyPlanJournalAudio",
            mutableMapOf(
                "readingId" to readingId,
                "taskId" to taskId.toString(),
                "taskType" to taskType.toString(),
                "taskSetId" to taskSetId.toString(),
                "userPlanId" to userPlanId.toString(),
                "subtaskId" to subtaskId.toString(),
                "subtaskType" to subtaskType.toString(),
                "finished" to finished.toString()
            ).apply {
                contentId?.let { put("contentId", it) }
            })

        @JvmStatic
        fun getStudyPlanJournalReadingUrl(
            readingId: String,
            taskId: Int,
            taskType: Int,
            taskSetId: Int,
            userPlanId: Int,
            subtaskId: Int,
            subtaskType: Int,
            finished: Boolean,
            contentId: String?
        ) = buildUrl(
            "studyPlanJournalReading",
            mutableMapOf(
                "readingId" to readingId,
                "taskId" to taskId.toString(),
                "taskType" to taskType.toString(),
                "taskSetId" to taskSetId.toString(),
                "userPlanId" to userPlanId.toString(),
                "subtaskId" to subtaskId.toString(),
                "subtaskType" to subtaskType.toString(),
                "finished" to finished.toString()
            ).apply {
                contentId?.let { put("contentId", it) }
            })

        @JvmStatic
        fun getStudyPlanBookSelectUrl(mode: String, userPlanId: Int, entry: String) = buildUrl(
            "studyPlanBookSelect",
            mapOf("mode" to mode, "userPlanId" to userPlanId.toString(), "entry" to entry)
        )

        @JvmStatic
        fun getRewardPatchUrl(activityId: String, channelId: String) = buildUrl(
            "rewardPatch",
            mapOf("activityId" to activityId, "channelId" to channelId)
        )
    }

    /**
     * Returns the raw value under pecado, converted with toString(), or "" when the key is absent.
     */
    object PecadoConfig {
        @JvmStatic
        fun getUrl(): String {
            return AppConfig.createContainer().getValue("pecado")?.toString() ?: ""
        }
    }

    object RemoteConfigValues {

        @JvmStatic
        fun getValue(key: String): Any? = AppConfig.createContainer().getValue(key)

        /**
         * Converts any value type with toString(), so a number 3 gives "3"; absent keys give "".
         */
        private fun getString(key: String): String {
            return AppConfig.createContainer().getValue(key)?.toString() ?: ""
        }

        @JvmStatic
        fun getAriv2V2(): String = getString("ariv2V2")

        @JvmStatic
        fun getAriv2V3(): String = getString("ariv2V3")

        @JvmStatic
        fun getAriv2V4(): String = getString("ariv2V4")

        @JvmStatic
        fun getStudyPlanGuideVideo() = getString("studyPlanGuideVideo")

        /**
         * Parses the value under webHostWhiteList as a JSON array of strings. The anonymous
         * TypeToken subclass keeps the List<String> type argument at runtime so Gson can build the
         * list. Any parse exception returns a new empty list.
         */
        @JvmStatic
        fun getWebHostWhiteList(): List<String> = try {
            Gson().fromJson<List<String>>(getString("webHostWhiteList"), object : TypeToken<List<String>>() {}.type)
        } catch (e: Exception) {
            mutableListOf()
        }

        @JvmStatic
        fun getMiniProgramId() = getString("miniProgramId")

        /**
         * Values that are absent or not numeric become 0; for example, "2" gives 2 and "x" gives
         * 0.
         */
        @JvmStatic
        fun getMiniProgramType() = getString("miniProgramType").toIntOrNull() ?: 0

    }

    /**
     * Reloads the saved environment's config.
     */
    @JvmStatic
    fun resetConfig() = AppConfig.initEnvironment()

    /**
     * Follows the same rule as isProduction: only a Boolean true under feature_enabled counts, and
     * anything else gives false.
     */
    @JvmStatic
    fun isFeatureEnabled(): Boolean = AppConfig.createContainer().getValue("feature_enabled") as? Boolean ?: false

    /**
     * Resolved through the webBase key like any other endpoint, so an absent key gives "".
     */
    @JvmStatic
    fun getWebBaseUrl(): String = ServiceUrls.buildUrl("webBase")

    object ResourceHost {
        @JvmStatic
        fun getUrl(): String = ServiceUrls.buildUrl("resource")
    }

    /**
     * Pages of the web app; each is an endpoint of the config, its parameters filled from the
     * arguments.
     */
    object PageUrls {
        /**
         * Passes straight through to ServiceUrls.buildUrl, so unknown keys also give "". Callers
         * pass null for pages that take no parameters.
         */
        @JvmStatic
        fun buildUrl(key: String, params: Map<String, String>?): String = ServiceUrls.buildUrl(key, params)

        @JvmStatic
        fun getReadingEntryUrl() = buildUrl("readingEntry", null)

        /**
         * Adds lesson-specific entries to the shared study parameters. Map plus map builds a new
         * map in which the right side wins on duplicate keys; the two sides share no keys here.
         */
        @JvmStatic
        fun buildLessonUrl(token: String, unitId: Int, lessonId: Int, learningChunkSize: Int, wordbookHabit: Int,
                           targetVid: Int, dailyNewWordCount: Int, hasReview: Boolean, reviewStatus: String?) = buildUrl(
            "lesson", studyParams(token, wordbookHabit, targetVid, dailyNewWordCount, hasReview, reviewStatus) + mapOf(
                "unitId" to unitId.toString(), "lessonId" to lessonId.toString(), "learningChunkSize" to learningChunkSize.toString()))

        @JvmStatic
        fun buildPracticeUrl(token: String, unitId: Int, pageType: Int, unitLessonCount: Int, wordbookHabit: Int,
                             targetVid: Int, dailyNewWordCount: Int, hasReview: Boolean, reviewStatus: String?) = buildUrl(
            "practice", studyParams(token, wordbookHabit, targetVid, dailyNewWordCount, hasReview, reviewStatus) + mapOf(
                "unitId" to unitId.toString(), "pageType" to pageType.toString(), "unitLessonCount" to unitLessonCount.toString()))

        /**
         * Shared by the lesson and practice builders. reviewStatus is added only when it is
         * non-null, and hasReview becomes "true" or "false".
         */
        private fun studyParams(token: String, wordbookHabit: Int, targetVid: Int, dailyNewWordCount: Int,
                                hasReview: Boolean, reviewStatus: String?) = mutableMapOf(
            "token" to token, "wordbookHabit" to wordbookHabit.toString(), "targetVid" to targetVid.toString(),
            "dailyNewWordCount" to dailyNewWordCount.toString(), "hasReview" to hasReview.toString()
        ).apply { reviewStatus?.let { put("reviewStatus", it) } }

        @JvmStatic
        fun buildTaskUrl(token: String, contextId: Int, taskPageItemId: String) =
            buildUrl("task", mapOf("token" to token, "contextId" to contextId.toString(), "taskPageItemId" to taskPageItemId))

        /**
         * Reads the same pt key with the same parameter as ServiceUrls.getPtUrl, so both return
         * the same URL; getNewQuizUrl matches getNewPtUrl in the same way.
         */
        @JvmStatic
        fun getOriginalQuizUrl(entryType: String) = buildUrl("pt", mapOf("entry_type" to entryType))

        @JvmStatic
        fun getNewQuizUrl(entryType: String) = buildUrl("newPt", mapOf("entry_type" to entryType))

        @JvmStatic
        fun getWelcomeQuizUrl(entryType: String) = buildUrl("welcomePt", mapOf("entry_type" to entryType))

        @JvmStatic
        fun getQuizResultUrl(meta: String) = buildUrl("ptResult", mapOf("meta" to meta))

        /**
         * The authorization argument is sent under the parameter name token.
         */
        @JvmStatic
        fun getVocabUrl(from: String, authorization: String) = buildUrl("vocab", mapOf("from" to from, "token" to authorization))

        @JvmStatic
        fun getVocabAltUrl(from: String, authorization: String) = buildUrl("vocabAlt", mapOf("from" to from, "token" to authorization))

        /**
         * buildPathUrl and buildPathUrlWithParams share the webPath key; the second one also sends
         * version.
         */
        @JvmStatic
        fun buildPathUrl(token: String, path: String) = buildUrl("webPath", mapOf("path" to path, "token" to token))

        @JvmStatic
        fun buildPathUrlWithParams(path: String, token: String, version: String) =
            buildUrl("webPath", mapOf("path" to path, "token" to token, "version" to version))

        @JvmStatic
        fun getReadingUrl() = buildUrl("reading", null)

        @JvmStatic
        fun getResultUrl() = buildUrl("result", null)

        @JvmStatic
        fun getResultUrlFor(token: String, userId: String) = buildUrl("result", mapOf("token" to token, "userId" to userId))

        @JvmStatic
        fun getChannelUrl() = buildUrl("channel", null)

        /**
         * Joins baseUrl and the config value as plain strings with no separator. If channelPage is
         * absent, the result is baseUrl unchanged.
         */
        @JvmStatic
        fun getChannelPageUrl(baseUrl: String) = baseUrl + buildUrl("channelPage", null)

        @JvmStatic
        fun getChannelPageAltUrl(baseUrl: String) = baseUrl + buildUrl("channelPageAlt", null)

        @JvmStatic
        fun getCourseUrl() = buildUrl("course", null)

        /**
         * Uses the same lesson key as buildLessonUrl but passes no parameters.
         */
        @JvmStatic
        fun getLessonUrl() = buildUrl("lesson", null)

        @JvmStatic
        fun getSpeakUrl() = buildUrl("speak", null)

        @JvmStatic
        fun getReviewUrl() = buildUrl("review", null)

        @JvmStatic
        fun getUrlWithParam(url: String, token: String): String =
            android.net.Uri.parse(url).buildUpon().appendQueryParameter("token", token).build().toString()
    }

    /**
     * Values of the config's extra data.
     */
    object RemoteConfig {
        /**
         * Gives the same result as RemoteConfigValues.getString: toString() of the value, or ""
         * when the key is absent.
         */
        private fun getString(key: String): String = RemoteConfigValues.getValue(key)?.toString() ?: ""

        @JvmStatic
        fun getConfigValue(key: String): Any? = RemoteConfigValues.getValue(key)

        /**
         * The cast is unchecked, so any List passes whatever its element types, while a value that
         * is absent or not a list gives an empty list.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun getWebPageList(): List<String> = RemoteConfigValues.getValue("webPageList") as? List<String> ?: emptyList()

        @JvmStatic
        fun getWebPageUrl() = getString("webPageUrl")

        @JvmStatic
        fun getPageUrl() = getString("pageUrl")

        @JvmStatic
        fun getApiBaseUrl() = Host.JUDT.getApi()

        @JvmStatic
        fun getApiSecureUrl() = getString("apiSecureUrl")

        @JvmStatic
        fun getApiRootUrl() = Host.JUDT.getWithHttpScheme()

        @JvmStatic
        fun getMiniProgramId() = RemoteConfigValues.getMiniProgramId()

        @JvmStatic
        fun getMiniProgramType() = RemoteConfigValues.getMiniProgramType()
    }

    /**
     * Mixes endpoint lookups through ServiceUrls with raw values read through RemoteConfigValues,
     * turned into text or "".
     */
    object ServiceConfig {
        @JvmStatic
        fun getDataConfigPath() = ServiceUrls.buildUrl("dataConfigPath")

        @JvmStatic
        fun getEvalUrl() = ServiceUrls.buildUrl("eval")

        @JvmStatic
        fun getReadAloudKey() = RemoteConfigValues.getValue("readAloudKey")?.toString() ?: ""

        @JvmStatic
        fun getReadAloudToken() = RemoteConfigValues.getValue("readAloudToken")?.toString() ?: ""
    }

    /**
     * Each getter picks a production or development constant from LingoConstantPool by calling
     * isProduction(), so the choice follows the loaded config rather than the build type, and it
     * can change after another environment loads.
     */
    object LingoKeys {
        @JvmStatic
        fun getUmsPassword() = if (isProduction()) LingoConstantPool.getProdUmsPwd() else LingoConstantPool.getDevUmsPwd()

        @JvmStatic
        fun getOnlineScoreKey() = if (isProduction()) LingoConstantPool.getProdOnlineScoreKey() else LingoConstantPool.getDevOnlineScoreKey()

        @JvmStatic
        fun getOnlineScoreSecret() = if (isProduction()) LingoConstantPool.getProdOnlineScoreSecret() else LingoConstantPool.getDevOnlineScoreKey()

        @JvmStatic
        fun getThanosAppSecret() = if (isProduction()) LingoConstantPool.getProdThanosAppSecret() else LingoConstantPool.getDevThanosAppSecret()
    }
}
