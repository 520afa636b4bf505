/*
 * A static facade that hands the rest of the app its hosts, page and API URLs, app keys and a few
 * settings. Most methods pass straight through to LMAppConfig or LingoConstant; some add a fixed
 * path or query parameters. init sets up LingoConstant and LMAppConfig, and the other getters read
 * from them. In debuggable builds, the reading and result page getters can point at a host saved
 * in ConfigStorage under "key.reading.url". Recorder reads the user's auto gain level from
 * UserStorage.
 */
package com.liulishuo.net.config;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.liulishuo.lingoconstant.config.LingoConstant;
import com.liulishuo.model.exercises.ExercisesResultSimpleMeta;
import com.liulishuo.model.exercises.VocabResultFromPage;
import com.liulishuo.net.R;
import com.liulishuo.net.storage.ConfigStorage;
import com.liulishuo.net.user.UserStorage;
import com.liulishuo.sdk.runtime.AppInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public class LMConfig {

    /**
     * Sets up LingoConstant first, then LMAppConfig, then LMAppConfig's environment, always in
     * that order. The getters below read from what these calls prepare.
     */
    public static void init(Application application) {
        LingoConstant.init(application);
        LMAppConfig.init(application);
        LMAppConfig.initEnvironment();
    }

    public static void resetConfig() {
        LMAppConfig.resetConfig();
    }

    public static boolean isFeatureEnabled() {
        return LMAppConfig.isFeatureEnabled();
    }

    public static String getPecadoBaseUrl() {
        // A non-empty URL served by PecadoConfig wins over the built-in default.
        String served = LMAppConfig.PecadoConfig.getUrl();
        if (!TextUtils.isEmpty(served)) {
            return served;
        }
        return String.format("https://static.example/%%s/%s/",
                AppInfo.isDebuggable() ? "development" : "production");
    }

    public static class HostUrls {
        public static String buildUrl(String path, Map<String, String> params) {
            return LMAppConfig.PageUrls.buildUrl(path, params);
        }

        public static Object getConfigValue(String key) {
            return LMAppConfig.RemoteConfig.getConfigValue(key);
        }

        public static String getHost(String hostKey) {
            return LMAppConfig.Host.valueOf(hostKey).getWithHttpScheme(true);
        }
    }

    public static class IcarusUrl {

        public static String getIcarusUrl() {
            return LMAppConfig.Host.ICARUS.getWithHttpScheme(false);
        }

    }

    public static class WebPage {

        public static class WebPageUrls {
            public static List<String> getWebPageList() {
                return LMAppConfig.RemoteConfig.getWebPageList();
            }
        }

        public static class Book {
            public static String getBookStore() {
                return LMAppConfig.ServiceUrls.getBookStoreUrl();
            }
        }

        public static class ChannelUrls {
            public static String getPaymentUrl(String goodsUid, String source) {
                java.util.Map<String, String> params = new java.util.HashMap<>();
                params.put("goodsUid", goodsUid);
                params.put("source", source);
                // Builds the same goodsUid and source pair as Biz.bizParams, but goes through
                // ServiceUrls.buildUrl, not PageUrls.buildUrl.
                return LMAppConfig.ServiceUrls.buildUrl("payment", params);
            }
        }

        public static class ReadingUrls {
            public static String getEntry() {
                return LMAppConfig.PageUrls.getReadingEntryUrl();
            }

            public static String buildLessonUrl(String token, int unitId,
                                                int lessonId, int learningChunkSize,
                                                int wordbookHabit, int targetVid,
                                                int dailyNewWordCount, boolean hasReview,
                                                String reviewStatus) {
                return LMAppConfig.PageUrls.buildLessonUrl(token, unitId, lessonId,
                        learningChunkSize, wordbookHabit, targetVid,
                        dailyNewWordCount, hasReview, reviewStatus);
            }

            public static String buildPracticeUrl(
                    String token, int unitId, int pageType,
                    int unitLessonCount, int wordbookHabit, int targetVid,
                    int dailyNewWordCount, boolean hasReview, String reviewStatus) {
                return LMAppConfig.PageUrls.buildPracticeUrl(token, unitId, pageType,
                        unitLessonCount, wordbookHabit, targetVid,
                        dailyNewWordCount, hasReview, reviewStatus);
            }

            public static String buildTaskUrl(String token, int contextId,
                                              String taskPageItemId) {
                return LMAppConfig.PageUrls.buildTaskUrl(token, contextId, taskPageItemId);
            }
        }

        public static class Quiz {
            /**
             * Maps each Pt constant to its own PageUrls quiz builder. Every builder gets the entry
             * type's lowercase value, for example "word_recommendation" for WORD_RECOMMENDATION.
             */
            public static String getEntryUrl(@NonNull Pt source,
                                             @NonNull WordTestEntryType type) {
                // A null source throws NullPointerException when the switch reads it, before any
                // case is checked.
                switch (source) {

                    case ORIGINAL:
                        return getOriginalEntryUrl(type);

                    case NEW:
                        return getNewEntryUrl(type);

                    case WELCOME:
                        return getWelcomeEntryUrl(type);

                    default:
                        // Only reached if a constant is added to Pt without a matching case here.
                        throw new IllegalArgumentException("wrong type");

                }
            }

            public static String getOriginalEntryUrl(@NonNull WordTestEntryType type) {
                return LMAppConfig.PageUrls.getOriginalQuizUrl(type.getValue());
            }

            public static String getNewEntryUrl(@NonNull WordTestEntryType type) {
                return LMAppConfig.PageUrls.getNewQuizUrl(type.getValue());
            }

            public static String getWelcomeEntryUrl(@NonNull WordTestEntryType type) {
                return LMAppConfig.PageUrls.getWelcomeQuizUrl(type.getValue());
            }

            public static String getResultUrl(ExercisesResultSimpleMeta simpleMeta) {
                // The result metadata goes to the URL builder as one JSON string, made with a new
                // Gson each call.
                return LMAppConfig.PageUrls.getQuizResultUrl(
                        new Gson().toJson(simpleMeta)
                );
            }

            public static String getVocabUrl(VocabResultFromPage fromPage,
                                             String authorization) {
                return LMAppConfig.PageUrls.getVocabUrl(fromPage.getValue(), authorization);
            }

            public static String getVocabAltUrl(VocabResultFromPage fromPage,
                                                String authorization) {
                return LMAppConfig.PageUrls.getVocabAltUrl(fromPage.getValue(), authorization);
            }

            public enum Pt {
                ORIGINAL,
                NEW,
                WELCOME
            }

            /**
             * Each constant carries the string that the quiz page builders receive. Renaming a
             * constant leaves this string as it is.
             */
            public enum WordTestEntryType {
                PERMANENT("permanent"),
                GUIDE("guide"),
                BOOKSTORE("bookstore"),
                WORD_RECOMMENDATION("word_recommendation"),
                ARTICLE_BANNER("article_banner");

                private String value;

                WordTestEntryType(String s) {
                    value = s;
                }

                public String getValue() {
                    return this.value;
                }
            }
        }

        public static String getWebPageUrl() {
            return LMAppConfig.RemoteConfig.getWebPageUrl();
        }

        public static class DebugUrlRewriter {
            public static String getDebugRewrittenUrl(String token, String path) {
                String url = LMAppConfig.PageUrls.buildPathUrl(token, path);
                return withDebugHost(url);
            }

            /**
             * Takes path first and then token, the reverse of getDebugRewrittenUrl's argument
             * order.
             */
            public static String getDebugRewrittenUrlWithParams(String path, String token, String version) {
                String url = LMAppConfig.PageUrls.buildPathUrlWithParams(path, token, version);
                return withDebugHost(url);
            }

            // In debug builds, swaps the host for the one stored under "key.reading.url" and uses plain http.
            private static String withDebugHost(String url) {
                if (AppInfo.isDebuggable()) {
                    String targetHost = Uri.parse(url).getAuthority();
                    String specifiedHost = ConfigStorage.getInstance().getString("key.reading.url");
                    // A null authority, such as a relative URL, or a missing or empty stored host
                    // leaves the URL as it is. String.replace swaps every occurrence of the
                    // authority text, so a copy in the path or query changes too.
                    if (targetHost != null && specifiedHost != null && !specifiedHost.isEmpty()) {
                        url = url.replace(targetHost, specifiedHost)
                                .replace("https://", "http://");
                    }
                }
                return url;
            }
        }

        public static class ReadingUrl {

            public static String getReadingUrl() {
                // Here the stored value is returned as it stands, not merged into a URL. In debug
                // it replaces the whole reading URL.
                String specifiedHost = ConfigStorage.getInstance().getString("key.reading.url");
                if (AppInfo.isDebuggable() && !TextUtils.isEmpty(specifiedHost)) {
                    return specifiedHost;
                }

                return LMAppConfig.PageUrls.getReadingUrl();
            }

        }

        public static class ResultUrls {
            public static String getResultDebugUrl() {
                // Applies the same debug host swap and https-to-http change as withDebugHost, but
                // to the result page URL.
                String url = LMAppConfig.PageUrls.getResultUrl();
                if (AppInfo.isDebuggable()) {
                    String targetHost = Uri.parse(url).getAuthority();
                    String specifiedHost = ConfigStorage.getInstance().getString("key.reading.url");
                    if (targetHost != null && specifiedHost != null && !specifiedHost.isEmpty()) {
                        url = url.replace(targetHost, specifiedHost)
                                .replace("https://", "http://");
                    }
                }
                return url;
            }

            public static String getResultUrlFor(String token, String userId) {
                return LMAppConfig.PageUrls.getResultUrlFor(token, userId);
            }

        }

        public static class ChannelPages {
            public static String getChannelUrl() {
                return LMAppConfig.PageUrls.getChannelUrl();
            }

            public static String withChannelId(@NonNull String baseUrl, @NonNull String id) {
                // The page URL must be absolute http or https. OkHttp's HttpUrl.parse returns null
                // otherwise, and the chained newBuilder call then throws.
                return HttpUrl
                        .parse(LMAppConfig.PageUrls.getChannelPageUrl(baseUrl))
                        .newBuilder()
                        .addQueryParameter("channel_id", id)
                        .addQueryParameter("channelId", id)
                        .build()
                        .toString();
            }

            /**
             * Same as withChannelId, but starts from the alternate channel page URL.
             */
            public static String withChannelIdAlt(@NonNull String baseUrl, @NonNull String id) {
                return HttpUrl
                        .parse(LMAppConfig.PageUrls.getChannelPageAltUrl(baseUrl))
                        .newBuilder()
                        .addQueryParameter("channel_id", id)
                        .addQueryParameter("channelId", id)
                        .build()
                        .toString();
            }

            public static String getCourseUrl() {
                return LMAppConfig.PageUrls.getCourseUrl();
            }

            public static String getLessonUrl() {
                return LMAppConfig.PageUrls.getLessonUrl();
            }

            public static String getSpeakUrl() {
                return LMAppConfig.PageUrls.getSpeakUrl();
            }

            public static String getReviewUrl() {
                return LMAppConfig.PageUrls.getReviewUrl();
            }

            public static String getUrlWithParam(String url, String token) {
                return LMAppConfig.PageUrls.getUrlWithParam(url, token);
            }
        }

        public static class Biz {
            public static String getArivUrl() {
                // Passes null params, so the URL is built from the path name alone.
                return LMAppConfig.PageUrls.buildUrl("ariv", null);
            }

            public static String getJoinGroupUrl() {
                return LMAppConfig.ServiceUrls.getGroupJoinCodeUrl();
            }

            public static String getRewardStudyUrl() {
                return LMAppConfig.PageUrls.buildUrl("rewardStudy", null);
            }

            public static String getVoucherConsumeUrl() {
                return LMAppConfig.ServiceUrls.getVoucherConsumeUrl();
            }

            public static String getChannelUrl(String goodsUid, String source) {
                return LMAppConfig.PageUrls.buildUrl("channel", bizParams(goodsUid, source));
            }

            public static String getPresaleUrl(String goodsUid, String source) {
                return LMAppConfig.PageUrls.buildUrl("presale", bizParams(goodsUid, source));
            }

            /**
             * Builds a new mutable map on each call. HashMap accepts null for either value.
             */
            private static Map<String, String> bizParams(String goodsUid, String source) {
                Map<String, String> params = new HashMap<>();
                params.put("goodsUid", goodsUid);
                params.put("source", source);
                return params;
            }
        }

        public static class Collections {
            public static String getReadingFavorites() {
                return LMAppConfig.PageUrls.buildUrl("readingFavorites", null);
            }
        }
    }

    public static class PageUrl {
        public static String getPageUrl() {
            return LMAppConfig.RemoteConfig.getPageUrl();
        }

    }

    public static class ServiceUrls {
        public static String getApiBaseUrl() {
            return LMAppConfig.RemoteConfig.getApiBaseUrl();
        }

        public static String getApiSecureUrl() {
            return LMAppConfig.RemoteConfig.getApiSecureUrl();
        }

        public static String getApiRootUrl() {
            return LMAppConfig.RemoteConfig.getApiRootUrl();
        }
    }

    public static class Endpoints {

        public static String arivFlagUrlV2() {
            return LMAppConfig.getWebBaseUrl() + "ariv/flag_v2.json";
        }

        public static String arivFlagUrlV3() {
            return LMAppConfig.getWebBaseUrl() + "ariv/flag_v3.json";
        }

        public static String arivFlagUrlV4() {
            return LMAppConfig.getWebBaseUrl() + "ariv/flag_v4.json";
        }
    }

    public static class ApiEndpoints {

        public static String getWebBaseUrl() {
            return LMAppConfig.getWebBaseUrl();
        }

        public static String getNeoApiUrl() {
            return LMAppConfig.Host.NEO.getApi();
        }

        public static String getNeoApiV1Url() {
            // Appends "v1/" straight onto the NEO API string, with no separator check.
            return getNeoApiUrl() + "v1/";
        }

        public static String getJudtUrl() {
            return LMAppConfig.Host.JUDT.get();
        }

        public static String getJudtApiUrl() {
            return LMAppConfig.Host.JUDT.getApi();
        }

        public static String getJudtApiV1Url() {
            return LMAppConfig.Host.JUDT.getApiV1();
        }

        public static String getJudtApiV2Url() {
            return LMAppConfig.Host.JUDT.getApiV2();
        }

        public static String getAnthemApiUrl() {
            return LMAppConfig.Host.ANTHEM.getApi();
        }

        public static String getTradeApiUrl() {
            return LMAppConfig.Host.TRADE.getApi();
        }

        /**
         * The default API is the JUDT v2 endpoint.
         */
        public static String getDefaultApiUrl() {
            return getJudtApiV2Url();
        }

    }

    public static class ResourceUrl {
        public static String getUrl() {
            return LMAppConfig.ResourceHost.getUrl();
        }
    }

    public static class DataConfigUrls {

        public static String getDataConfigUrl() {
            // Requests the data config for the android platform through a fixed query string.
            return LMAppConfig.Host.JUDT.getApi() + "data/config?platform=android";
        }

        public static String getDataConfigPath() {
            return LMAppConfig.ServiceConfig.getDataConfigPath();
        }

        public static String getDataConfigVersion() {
            return LingoConstant.getDataConfigVersion();
        }

    }

    public static class MiniProgramConfig {
        public static String getAppId() {
            return LingoConstant.getMiniProgramAppId();
        }

        public static String getMiniProgramId() {
            return LMAppConfig.RemoteConfig.getMiniProgramId();
        }

        public static int getMiniProgramType() {
            return LMAppConfig.RemoteConfig.getMiniProgramType();
        }
    }

    public static class AppIdConfig {
        public static String getAppId() {
            return LingoConstant.getAppId();
        }
    }

    public static class ClientKeys {
        /**
         * As a static final field, this is read once when ClientKeys is first initialized and
         * keeps that value afterwards.
         */
        public static final String appKey = LingoConstant.getAppKey();
    }

    public static class EvalConfig {
        public static String getEvalUrl() {
            return LMAppConfig.ServiceConfig.getEvalUrl();
        }

        public static String getEvalAppId() {
            return LingoConstant.getEvalAppId();
        }
    }

    public static class ReadAloud {
        public static String getReadAloudUrl() {
            // Joins JUDT's WebSocket-scheme host with the fixed read-aloud path.
            return LMAppConfig.Host.JUDT.getWithWebSocketScheme(false) + "/speech/readaloud";
        }

        public static String getKey() {
            return LMAppConfig.ServiceConfig.getReadAloudKey();
        }

        public static String getReadAloudToken() {
            return LMAppConfig.ServiceConfig.getReadAloudToken();
        }
    }

    public static class Russell {
        public static String getUrl() {
            return LMAppConfig.Host.RUSSELL.getWithHttpScheme(true);
        }

        public static String getPoolId() {
            return LingoConstant.getPoolId();
        }
    }

    public static class Recorder {
        public static AutoGainType getAutoGainType() {
            // Stored as an int under "autoGainType". When nothing is stored, the default
            // None.toInt() (0) maps back to None.
            return AutoGainType.from(UserStorage.getInstance().getInt("autoGainType",
                    AutoGainType.None.toInt()));

        }

        public enum AutoGainType {
            None,
            Normal,
            Strong;

            /**
             * Only 1 and 2 are recognised. Any other number, such as 0, 3 or -1, falls back to
             * None.
             */
            public static AutoGainType from(int num) {
                if (num == 1) {
                    return Normal;
                } else if (num == 2) {
                    return Strong;
                }
                return None;
            }

            public String getName(Context context) {
                if (Normal.equals(this)) {
                    return context.getString(R.string.agc_mode_normal);
                } else if (Strong.equals(this)) {
                    return context.getString(R.string.agc_mode_power);
                } else {
                    return context.getString(R.string.agc_mode_close);
                }
            }

            public String getDesc(Context context) {
                if (Normal.equals(this)) {
                    return context.getString(R.string.agc_mode_normal_desc);
                } else if (Strong.equals(this)) {
                    return context.getString(R.string.agc_mode_power_desc);
                } else {
                    return context.getString(R.string.agc_mode_close_desc);
                }
            }

            /**
             * The inverse of from: Normal→1, Strong→2, None→0. For stored settings to read back
             * correctly, these numbers must stay matched with from.
             */
            public int toInt() {
                if (Normal.equals(this)) {
                    return 1;
                } else if (Strong.equals(this)) {
                    return 2;
                } else {
                    // It equals 0 below
                    // You should make sure that you don't make mistake here.
                    return None.ordinal();
                }
            }

        }
    }

    public static class ConstantConfig {
        /**
         * Read once when ConstantConfig is first initialized, like ClientKeys.appKey.
         */
        public static final String CONSTANT_VALUE = LingoConstant.getConstantValue();
    }

    public static class SecurityConfig {

        public static Boolean isSecurityDisabled() {
            String securityValue = LingoConstant.getSecurityValue();
            // Returns TRUE for every value except an exact match of the literal, including a null
            // value from LingoConstant.
            return !"viraSecurityValue".equals(securityValue);
        }

    }
}
