/*
 * Retrofit interface for the word endpoints: the user's list of lit words, tailored and
 * recommended example sentences, and per-part-of-speech definitions. Lit words are added and
 * removed by lemma. Every endpoint returns an RxJava Single except fetchUserWords, which returns a
 * Call. The nested WordApiKt supplies a default page size for fetchUserWords, and WordApiHolder is
 * a single eagerly created instance exposed through the instance constant.
 */
package com.liulishuo.vira.word.api;

import androidx.annotation.Size;

import com.liulishuo.model.word.sentence.SentencesMaterialModel;
import com.liulishuo.model.word.sentence.SentencesRandomlyModel;
import com.liulishuo.model.word.universal.GetWordUniversalResponseModel;
import com.liulishuo.net.api.ApiVersion;
import com.liulishuo.net.api.ApiVersionAnnotation;
import com.liulishuo.vira.word.model.WordListResponseModel;
import com.liulishuo.vira.word.model.WordResponseModel;

import io.reactivex.Single;

import java.util.List;

import kotlin.Metadata;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
@Metadata
public interface WordApi {

    /**
     * Interface fields are implicitly public static final, so this is one shared reference to the
     * holder singleton.
     */
    WordApiHolder instance = WordApiHolder.INSTANCE;

    /**
     * 获取用户已点亮单词列表
     * @param page 分页信息：页码
     * @param pageSize 分页信息：每页数量
     */
    @GET("user_words")
    Call<WordListResponseModel> fetchUserWords(@Query("page") int page,
                                               @Query("pageSize") int pageSize);

    /**
     * 获取定制化例句
     */
    @GET("words/specified_context")
    Single<SentencesMaterialModel> fetchSpecifiedContext(
            @Query("targetWords[]") @Size(max = 30) List<String> targetWords,
            @Query("resourceType") int resourceType,
            @Query("resourceId") String resourceId);

    /**
     * 批量获取单词按照不同词性进行分类后的词义释义列表
     */
    @GET("words/universal")
    Single<GetWordUniversalResponseModel> fetchUniversal(@Query("texts[]") @Size(max = 30) List<String> texts);

    /**
     * 批量获取推荐例句
     */
    @GET("words/recommended_context")
    Single<SentencesRandomlyModel> fetchRecommendedContext(
            @Query("targetWords[]") @Size(max = 30) List<String> targetWords);

    /**
     * 添加用户已点亮单词
     * @param wordLemma 单词原型
     */
    @POST("user_words/{word_lemma}")
    Single<WordResponseModel> addUserWord(@Path("word_lemma") String wordLemma);

    /**
     * 删除用户已点亮单词
     * @param wordLemma 单词原型
     */
    @DELETE("user_words/{word_lemma}")
    Single<WordResponseModel> removeUserWord(@Path("word_lemma") String wordLemma);

    /**
     * Static bridge that emulates a Kotlin default argument for fetchUserWords and then delegates
     * to the interface method.
     */
    @Metadata
    final class WordApiKt {

        /**
         * 获取用户已点亮单词列表，pageSize 未指定时默认为 20
         * @param page 分页信息：页码
         * @param pageSize 分页信息：每页数量
         */
        @GET("user_words")
        public static Call fetchUserWords(final WordApi wordApi, int page, int pageSize, int defaultMask, Object superCall) {
            // A non-null superCall is rejected outright, since default arguments cannot be applied
            // to super calls here.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchUserWords");
            }
            // Bit value 2 in defaultMask marks pageSize as omitted and substitutes 20. For
            // example, page 3 with mask 2 requests fetchUserWords(3, 20), while mask 0 passes
            // pageSize through. Other bits are ignored, so page is always used as given.
            return wordApi.fetchUserWords(page, (defaultMask & 2) != 0 ? 20 : pageSize);
        }

    }

    @Metadata
    final class WordApiHolder {
        /**
         * Created once when the class initializes. The private constructor below prevents any
         * other instance.
         */
        static final WordApiHolder INSTANCE = new WordApiHolder();

        private WordApiHolder() {
        }

    }
}
