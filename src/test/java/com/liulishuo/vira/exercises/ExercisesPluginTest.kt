/*
 * Robolectric tests for the exercises plugin and its screens, run against NetTestEnv's server.
 * Quizzes are packed as PackedActivity protos by publishQuiz, started through PluginRegistry2's
 * plugin and followed from the download screen to ExercisesActivity; the vocabulary tests follow
 * the loading screen into VocabExerciseActivity. Each step between screens takes the intent the
 * previous activity recorded, checks its class and builds the next activity from it. The file's
 * own waitUntil and idle advance the main looper's clock while polling. The server's answers,
 * results, review block, word results and subtask state are then read back to check what was
 * synced.
 */
package com.liulishuo.vira.exercises

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.exercises.ContentResourceType
import com.liulishuo.model.exercises.ModularExerciseEntryType
import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.model.exercises.ModularExerciseType
import com.liulishuo.model.exercises.StudyPlanMeta
import com.liulishuo.model.word.universal.WordDetailModel
import com.liulishuo.model.word.universal.WordEntryModel
import com.liulishuo.model.word.universal.WordKind
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.exercises.db.ExerciseDB
import com.liulishuo.vira.exercises.db.entity.DirtyAnswerModel
import com.liulishuo.vira.exercises.model.AnswerModel
import com.liulishuo.vira.exercises.model.MCxUserDataModel
import com.liulishuo.vira.exercises.model.VocabBackDetailHeader
import com.liulishuo.vira.exercises.model.VocabBackDetailItem
import com.liulishuo.vira.exercises.proto.Activity as ProtoActivity
import com.liulishuo.vira.exercises.proto.ActivityType
import com.liulishuo.vira.exercises.proto.ClickAndDrag
import com.liulishuo.vira.exercises.proto.MCPChoice
import com.liulishuo.vira.exercises.proto.MultiChoicePicture1
import com.liulishuo.vira.exercises.proto.MCQChoice
import com.liulishuo.vira.exercises.proto.MultiChoiceQuestion1A
import com.liulishuo.vira.exercises.proto.MultiChoiceQuestion3
import com.liulishuo.vira.exercises.proto.OralReading
import com.liulishuo.vira.exercises.proto.PackedActivity
import com.liulishuo.vira.exercises.proto.SentenceRepetition
import com.liulishuo.vira.exercises.review.QuizApi
import com.liulishuo.vira.exercises.ui.ExercisesActivity
import com.liulishuo.vira.exercises.ui.ExercisesDownloadActivity
import com.liulishuo.vira.exercises.ui.ExercisesLoadingActivity
import com.liulishuo.vira.exercises.ui.modular.vocab.VocabExerciseActivity
import com.liulishuo.vira.exercises.ui.modular.vocab.VocabPickActivity
import com.liulishuo.vira.exercises.ui.modular.vocab.VocabReviewIntroActivity
import com.liulishuo.vira.web.WebTestEnv
import com.liulishuo.vira.exercises.widget.cd.CDOptionsView
import com.liulishuo.vira.exercises.widget.decoration.GridDividerItemDecoration
import com.liulishuo.vira.exercises.widget.mcp.MCPOptionsView
import com.liulishuo.vira.exercises.widget.mcq.MCQOptionsView
import com.liulishuo.vira.exercises.widget.mcq.sub.MCQOptionItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ExercisesPluginTest {

    /**
     * Packs the activities, in the given order, into one PackedActivity and publishes it for
     * resourceId under the exercise id "quiz-" plus resourceId, with assets keyed by the file
     * names the activities refer to. For "r1" the id is "quiz-r1".
     */
    private fun publishQuiz(resourceId: String, vararg activities: ProtoActivity, assets: Map<String, ByteArray> = mapOf()): String {
        val exerciseId = "quiz-$resourceId"
        NetTestEnv.server.publishExercise(1, resourceId, exerciseId,
                PackedActivity.ADAPTER.encode(PackedActivity.Builder().activities(activities.toList()).build()), assets)
        return exerciseId
    }

    /**
     * Builds a MULTI_CHOICE_QUESTION_3 activity whose choice 1 holds right and choice 2 holds
     * wrong, so the tests read choiceId 1 as a right answer and choiceId 2 as a wrong one.
     */
    private fun textChoice(id: Long, text: String, right: String, wrong: String) = ProtoActivity.Builder()
            .id(id).type(ActivityType.Enum.MULTI_CHOICE_QUESTION_3)
            .multi_choice_question3(MultiChoiceQuestion3.Builder().text(text).choices(listOf(
                    MCQChoice.Builder().id(1).text(right).build(), MCQChoice.Builder().id(2).text(wrong).build())).build())
            .build()

    /** Starts the quiz the way the app does, through the plugin, and follows it to the quiz screen. */
    private fun openQuiz(resourceId: String): ActivityController<ExercisesActivity> {
        // The plugin starts from a plain host activity. The callback flag shows that the start has
        // gone through before the recorded intent is read.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var started = false
        PluginRegistry2.getExercisesPlugin().startExerciseWithCallback(host, 1, resourceId) { started = true }
        waitUntil { started }
        // The host's next intent must open ExercisesDownloadActivity, and building the activity
        // from that intent runs the download.
        val download = Robolectric.buildActivity(ExercisesDownloadActivity::class.java, nextStarted(host, ExercisesDownloadActivity::class.java)).setup()
        var quiz: Intent? = null
        // Once the download is done, the screen starts the quiz and finishes itself, which the
        // next assertion checks.
        waitUntil { quiz = shadowOf(download.get()).nextStartedActivity; quiz != null }
        assertTrue(download.get().isFinishing)
        return Robolectric.buildActivity(ExercisesActivity::class.java, quiz).setup()
    }

    private fun nextStarted(activity: Activity, type: Class<*>): Intent {
        // Pops the next recorded intent, so each intent is read only once. The class check fails
        // the test if another screen was started, and a null intent throws.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(type.name, intent.component?.className)
        return intent
    }

    /**
     * Waits until the question's options exist and accept input, then clicks the option whose text
     * matches. first throws if no option has that text.
     */
    private fun choose(quiz: ExercisesActivity, text: String) {
        var options: MCQOptionsView? = null
        waitUntil {
            options = quiz.findViewById(R.id.mcq_options)
            options?.getMInteractive() == true
        }
        val option = (0 until options!!.childCount).map { options!!.getChildAt(it) as MCQOptionItemView }.first { it.text == text }
        option.performClick()
    }

    /**
     * Two scored questions, one answered right and one wrong, give a score of 50. Question 13 gets
     * no answer and has no entry in the result.
     */
    @Test
    fun chapterQuizChecksAnswersScoresAndSyncsThem() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        // The passage question is of a type the app doesn't play: it is skipped, not scored.
        publishQuiz("r1", textChoice(11, "A cat ___ milk.", "drinks", "drink"),
                ProtoActivity.Builder().id(13).type(ActivityType.Enum.MULTI_CHOICE_QUESTION_1A)
                        .multi_choice_question1a(MultiChoiceQuestion1A.Builder().passage("Read it.").choices(listOf()).build()).build(),
                textChoice(12, "They ___ home.", "went", "goes"))
        val quiz = openQuiz("r1").get()

        // The quiz the server started for this reader, looked up once the quiz screen is open.
        val id = server.lastQuiz(user.login)
        choose(quiz, "drinks")
        // The first answer is awaited before the second question is answered, so the answers sit
        // on the server in the order the indexes below expect.
        waitUntil { server.quizAnswers(id).size == 1 }
        choose(quiz, "goes")
        waitUntil { server.quizResult(id) != null }

        val answers = server.quizAnswers(id)
        assertTrue(answers[0].contains("\"activityId\":11") && answers[0].contains("\"choiceId\":1"))
        assertTrue(answers[1].contains("\"activityId\":12") && answers[1].contains("\"choiceId\":2"))
        val result = server.quizResult(id)!!
        // Question 11 passed and question 12 failed, which is 1 of 2 scored, so the score is 50;
        // question 13 is not counted.
        assertTrue(result, result.contains("\"score\":50"))
        assertTrue(result.contains("{\"activityId\":11,\"passed\":true}") && result.contains("{\"activityId\":12,\"passed\":false}"))
        assertFalse(result.contains("\"activityId\":13"))
        assertTrue(quiz.isFinishing)
        // After the last answer the quiz closes and opens the result page, whose loaded title is
        // "ptResult".
        assertEquals("ptResult", WebTestEnv.loadedTitle(shadowOf(quiz).nextStartedActivity))
    }

    @Test
    fun aWrongChoiceKeepsTheOptionsInSightWhileTheRightOneIsShown() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        publishQuiz("r7", textChoice(71, "A cat ___ milk.", "drinks", "drink"), textChoice(72, "They ___ home.", "went", "goes"))
        val quiz = openQuiz("r7").get()

        choose(quiz, "drink")
        val options = quiz.findViewById<MCQOptionsView>(R.id.mcq_options)
        val items = (0 until options.childCount).map { options.getChildAt(it) as MCQOptionItemView }
        val right = items.first { it.text == "drinks" }
        // The right option's text turning white marks the moment the right answer is shown.
        waitUntil { right.currentTextColor == ContextCompat.getColor(quiz, R.color.lls_white) }
        idle(Duration.ofSeconds(2))
        assertTrue(items.all { it.alpha == 1f })
    }

    @Test
    fun aKindWithTwoMeaningsHeadsItsExamplesOnce() {
        val run = WordDetailModel("run", null, null, listOf(WordEntryModel(listOf(WordKind.VERB), "跑", null),
                WordEntryModel(listOf(WordKind.VERB), "经营", null)), null)
        // Two entries of the same single kind give one header, so the result is [[VERB]] rather
        // than one header per entry.
        val headers = VocabBackDetailItem.buildDetailItems("run", 0, run, listOf()).filterIsInstance<VocabBackDetailHeader>()
        assertEquals(listOf(listOf(WordKind.VERB)), headers.map { it.kinds })
    }

    @Test
    fun pictureChoiceAndClozeAreCheckedAndSynced() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("picture quiz").login)
        // Every media file reports a 200 ms duration and no preparation delay, so the audio prompt
        // can play through under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        // The picture question plays cat.mp3 and offers cat.png as choice 1 and dog.png as choice
        // 2. The cloze has a blank wherever a stem is checked, here "drink" and "warm", and it
        // offers drink, warm and cold. Each asset is 16 bytes.
        publishQuiz("r4", ProtoActivity.Builder().id(41).type(ActivityType.Enum.MULTI_CHOICE_PICTURE_1)
                .multi_choice_picture1(MultiChoicePicture1.Builder().audio_id("cat.mp3").choices(listOf(
                        MCPChoice.Builder().id(1).picture_id("cat.png").build(), MCPChoice.Builder().id(2).picture_id("dog.png").build())).build()).build(),
                ProtoActivity.Builder().id(42).type(ActivityType.Enum.CLICK_AND_DRAG)
                        .click_and_drag(ClickAndDrag.Builder().stem(listOf(ClickAndDrag.Stem.Builder().text("Cats").build(),
                                ClickAndDrag.Stem.Builder().text("drink").checked(true).build(), ClickAndDrag.Stem.Builder().text("warm").checked(true).build(),
                                ClickAndDrag.Stem.Builder().text("milk.").build())).answers(listOf("drink", "warm", "cold")).build()).build(),
                assets = mapOf("cat.mp3" to ByteArray(16), "cat.png" to ByteArray(16), "dog.png" to ByteArray(16)))
        val quiz = openQuiz("r4").get()
        val id = server.lastQuiz(user.login)

        var pictures: MCPOptionsView? = null
        waitUntil { pictures = quiz.findViewById(R.id.mcp_options); pictures?.getMInteractive() == true }
        // The first shown picture is clicked, whichever choice it holds.
        pictures!!.getChildAt(0).performClick()
        // The picture answer reaches the server before the cloze is touched, which the index 0
        // lookup below relies on.
        waitUntil { server.quizAnswers(id).size == 1 }
        // The pictures are shuffled: the first choice is the right one wherever it stands.
        val picked = Regex("\"choiceId\":(\\d)").find(server.quizAnswers(id)[0])!!.groupValues[1]

        // The second blank gets the wrong word: the cloze is wrong, and shows the right answers first.
        var options: CDOptionsView? = null
        // The cloze's word bank is the first child of its options view.
        waitUntil { options = quiz.findViewById(R.id.cd_options); options?.getMInteractive() == true }
        val words = options!!.getChildAt(0) as android.view.ViewGroup
        // For each word, the first shown view with that text is clicked, which fills the two
        // blanks in order with drink and cold.
        for (word in listOf("drink", "cold")) {
            (0 until words.childCount).map { words.getChildAt(it) as TextView }.first { it.text == word && it.isShown }.performClick()
        }
        waitUntil { server.quizResult(id) != null }

        // The sent answer lists the filled words in blank order.
        assertTrue(server.quizAnswers(id)[1].contains("[\"drink\",\"cold\"]"))
        val result = server.quizResult(id)!!
        // The picture passes only if the clicked picture was choice 1. If picked is "2", the
        // expected entry is "passed":false.
        assertTrue(result, result.contains("{\"activityId\":41,\"passed\":${picked == "1"}}"))
        assertTrue(result.contains("{\"activityId\":42,\"passed\":false}"))
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun readingAloudAndRepeatingAreScoredAndColoured() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10002)
        // Recording needs RECORD_AUDIO. Every MediaPlayer created is collected so that the end of
        // the test can check each one was released.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        val players = mutableListOf<android.media.MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        publishQuiz("r2", ProtoActivity.Builder().id(21).type(ActivityType.Enum.ORAL_READING)
                .oral_reading(OralReading.Builder().text("Good morning").build()).build(),
                ProtoActivity.Builder().id(22).type(ActivityType.Enum.SENTENCE_REPETITION)
                        .sentence_repetition(SentenceRepetition.Builder().text("Good night").picture_id("night.png").audio_id("night.mp3").build()).build(),
                assets = mapOf("night.png" to ByteArray(16), "night.mp3" to ByteArray(16)))
        val controller = openQuiz("r2")
        val quiz = controller.get()

        // For each recorder: wait until it accepts input, click to start, let 600 ms of looper
        // time pass and click to stop. Then wait until the sentence is coloured with two spans and
        // the score reads 0.
        for (recorderId in listOf(R.id.or_recorder, R.id.sr_recorder)) {
            var recorder: android.view.View? = null
            // The recorder is matched through Component's getMInteractive, so a view of any other
            // type keeps the wait going.
            waitUntil { recorder = quiz.findViewById(recorderId); (recorder as? com.liulishuo.vira.exercises.component.Component)?.getMInteractive() == true }
            val button = recorder!!.findViewById<android.view.View>(R.id.iv_recorder)
            button.performClick()
            idle(Duration.ofMillis(600))
            button.performClick()
            val speech = quiz.findViewById<TextView>(R.id.tv_speech)
            waitUntil { (speech.text as? Spanned)?.getSpans(0, speech.text.length, ForegroundColorSpan::class.java)?.size == 2 }
            assertEquals("0", quiz.findViewById<TextView>(R.id.tv_point).text.toString())
        }

        val id = server.lastQuiz(user.login)
        waitUntil { server.quizResult(id) != null }
        // Every answer sent has a sentence score of 0, and both activities fail.
        assertTrue(server.quizAnswers(id).all { it.contains("\"sentenceScore\":0") })
        assertTrue(server.quizResult(id)!!.contains("{\"activityId\":21,\"passed\":false}"))
        assertTrue(server.quizResult(id)!!.contains("{\"activityId\":22,\"passed\":false}"))

        // leaving the quiz releases every player, the recorder's playback of the user's recording among them
        controller.pause().stop().destroy()
        // All collected players must reach END, the state after release. isNotEmpty stops the
        // check from passing when no player was made at all.
        assertTrue(players.isNotEmpty() && players.all { shadowOf(it).state == ShadowMediaPlayer.State.END })
    }

    @Test
    fun answersKeptOfflineAreSentOnSync() {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        // A quiz is started on the server through the RxJava 1 API to get a real userQuizId.
        val userQuizId = ApiClientFactory.createDefault().createService(QuizApi::class.java, ExecutionType.RxJava)
                .startQuiz("quiz-r3", 1, "r3").toBlocking().first().userQuizId
        val dao = ExerciseDB.getDatabase(RuntimeEnvironment.getApplication()).getDirtyAnswerDao()
        val answer = AnswerModel(1, "r3", "quiz-r3", 31, 6, MCxUserDataModel(1))
        // Room rejects queries on the main thread by default, so the inserts run on a separate
        // thread that is joined at once. The second row names 999999, a quiz id that startQuiz did
        // not return.
        thread { dao.insertAnswers(listOf(DirtyAnswerModel(UserHelper.login, userQuizId, answer),
                DirtyAnswerModel(UserHelper.login, 999999, answer))) }.join()

        PluginRegistry2.getExercisesPlugin().sync()
        // Polls the dirty-answer count from a worker thread. Both rows leave the table, yet only
        // the answer for the started quiz reaches the server.
        waitUntil { var left = 1; thread { left = dao.getByUserLogin(UserHelper.login).size }.join(); left == 0 }
        assertEquals(1, server.quizAnswers(userQuizId).size)
    }

    @Test
    fun reviewBlockWordsAreAddedCountedAndDeleted() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10002)
        val plugin = PluginRegistry2.getExercisesPlugin()

        // Asking whether cat and dog are cached puts them in the reader's review block, which the
        // server then holds and counts as 2.
        assertTrue(plugin.isExerciseCached("cat").blockingGet())
        assertTrue(plugin.isExerciseCached("dog").blockingGet())
        assertEquals(setOf("cat", "dog"), server.reviewBlock(user.login))
        assertEquals(2, plugin.getReviewBlockProgress().blockingGet().totalCount)

        // Asking whether cat is done answers true and removes it from the block. Pear was never
        // added, so it answers false.
        assertTrue(plugin.isExerciseDone("cat").blockingGet())
        assertFalse(plugin.isExerciseDone("pear").blockingGet())
        assertEquals(setOf("dog"), server.reviewBlock(user.login))
    }

    @Test
    fun pickingKeepsTheLowerLimitAndTheArticlesTrainingEndsOnTheReviewIntro() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("word picker").login)
        server.publishWordBlock(1, "r5", listOf("apple", "run"))
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VocabPickActivity.start(host, ModularExerciseMetaModel(ModularExerciseEntryType.READING, ModularExerciseType.VOCAB,
                "r5", ContentResourceType.JOURNAL), 1)
        val pick = Robolectric.buildActivity(VocabPickActivity::class.java, nextStarted(host, VocabPickActivity::class.java)).setup().get()
        val next = pick.findViewById<TextView>(R.id.tv_vocab_continue)
        // Once the word list has loaded, the continue button shows the picked count, 2.
        waitUntil { next.isShown && next.text.contains("2") }

        // One word may be left out, but not the last one.
        val words = pick.findViewById<RecyclerView>(R.id.rv_vocab_pick)
        // Taps apple and then run; the 100 ms idle lets each tap take effect before the next one.
        for (word in listOf("apple", "run")) {
            (0 until words.childCount).map { words.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_word_content)?.text == word }.performClick()
            idle(Duration.ofMillis(100))
        }
        // Apple was left out, but run was the last picked word and stays picked, so the count is
        // 1.
        assertTrue(next.text.toString(), next.text.contains("1"))
        next.performClick()
        // Continuing puts the still-picked word, run, in the review block, and then opens the
        // exercises loading screen.
        waitUntil { server.reviewBlock(user.login) == setOf("run") }
        var loading: Intent? = null
        waitUntil { loading = shadowOf(pick).nextStartedActivity; loading != null }
        assertEquals(ExercisesLoadingActivity::class.java.name, loading!!.component?.className)

        // The word's example sentence comes from the article (words/specified_context); the training ends on the review intro.
        val loader = Robolectric.buildActivity(ExercisesLoadingActivity::class.java, loading).setup().get()
        var training: Intent? = null
        waitUntil { training = shadowOf(loader).nextStartedActivity; training != null }
        val vocab = Robolectric.buildActivity(VocabExerciseActivity::class.java, training).setup().get()
        waitUntil { vocab.findViewById<TextView>(R.id.tv_vocab_recognized)?.isClickable == true }
        // Marking the card as known turns it to its back, and the back's button ends the one-card
        // training.
        vocab.findViewById<TextView>(R.id.tv_vocab_recognized).performClick()
        val back = vocab.findViewById<TextView>(R.id.tv_vocab_back_btns)
        waitUntil { back.isShown && back.text.isNotEmpty() }
        back.performClick()
        // One word result is posted and the training closes, starting the review intro.
        waitUntil { server.wordResults(user.login).size == 1 && vocab.isFinishing }
        assertEquals(VocabReviewIntroActivity::class.java.name, shadowOf(vocab).nextStartedActivity.component?.className)
    }

    /** Puts apple and run in the user's review block and opens their training as the app does. */
    private fun openReviewTraining(): ActivityController<VocabExerciseActivity> {
        // Asking whether apple and run are cached puts both words in the reader's review block
        // before the review training loads.
        val plugin = PluginRegistry2.getExercisesPlugin()
        assertTrue(plugin.isExerciseCached("apple").blockingGet() && plugin.isExerciseCached("run").blockingGet())
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The PERSONAL VOCAB_REVIEW meta starts the loading screen, which starts the training. The
        // returned controller is set up, and the caller closes it.
        ExercisesLoadingActivity.start(host, ModularExerciseMetaModel(ModularExerciseEntryType.PERSONAL, ModularExerciseType.VOCAB_REVIEW))
        val loading = Robolectric.buildActivity(ExercisesLoadingActivity::class.java, nextStarted(host, ExercisesLoadingActivity::class.java)).setup().get()
        var training: Intent? = null
        waitUntil { training = shadowOf(loading).nextStartedActivity; training != null }
        return Robolectric.buildActivity(VocabExerciseActivity::class.java, training).setup()
    }

    @Test
    fun reviewTrainingRequeuesMissedWordsAndPostsResults() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        val vocab = openReviewTraining().get()

        // The first card is missed and comes back after the other; a returning word is known twice.
        for (card in 0 until 4) {
            waitUntil { vocab.findViewById<TextView>(R.id.tv_vocab_recognized)?.isClickable == true }
            // Card 0 is marked unknown and every later card known; each card is then turned by its
            // back button.
            vocab.findViewById<TextView>(if (card == 0) R.id.tv_vocab_unrecognized else R.id.tv_vocab_recognized).performClick()
            val back = vocab.findViewById<TextView>(R.id.tv_vocab_back_btns)
            waitUntil { back.isShown && back.text.isNotEmpty() }
            back.performClick()
            // A second of looper time lets the card change finish before the next wait.
            idle(Duration.ofSeconds(1))
        }
        // Four cards give only two results, one per word.
        waitUntil { server.wordResults(user.login).size == 2 && vocab.isFinishing }
        val results = server.wordResults(user.login)
        assertTrue(results.toString(), results.containsAll(listOf("{\"word\":\"run\",\"type\":\"2\"}", "{\"word\":\"apple\",\"type\":\"1\"}")))
        // The review's result page follows.
        assertEquals("vocabAlt", WebTestEnv.loadedTitle(shadowOf(vocab).nextStartedActivity))
    }

    @Test
    fun aCardClosedWhileItsBackTurnsInDoesNotCrash() {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(server.accounts().register("card closer").login)
        val training = openReviewTraining()
        waitUntil { training.get().findViewById<TextView>(R.id.tv_vocab_recognized)?.isClickable == true }
        // Frames follow the clock, so the flip can be caught halfway.
        ShadowChoreographer.setPaused(true)
        // Marking the card as known starts the flip, which advances only as the looper's clock
        // moves during waitUntil.
        training.get().findViewById<TextView>(R.id.tv_vocab_recognized).performClick()
        val back = training.get().findViewById<android.view.View>(R.id.fl_vocab_back_detail)
        // The front has turned away and the back is turning in when the screen closes.
        waitUntil { back.rotationY > 0f && back.rotationY < 90f }
        // The screen closes mid-flip, and a second of looper time then lets any leftover animation
        // callbacks fire; the test passes if nothing throws.
        training.pause().stop().destroy()
        idle(Duration.ofSeconds(1))
    }

    @Test
    fun planWarmUpCardsReportTheirCountAndFinishTheSubtask() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("warm-up reader").login)
        server.publishWordBlock(1, "r6", listOf("apple", "run"))
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // StudyPlanMeta(1, 2, 3, 61, 1) carries subtask id 61, which the server is asked about at
        // the end.
        ExercisesLoadingActivity.start(host, ModularExerciseMetaModel(ModularExerciseEntryType.STUDY_PLAN, ModularExerciseType.BRIEF,
                "r6", ContentResourceType.JOURNAL, studyPlanMeta = StudyPlanMeta(1, 2, 3, 61, 1)))
        val loading = Robolectric.buildActivity(ExercisesLoadingActivity::class.java, nextStarted(host, ExercisesLoadingActivity::class.java)).setup().get()
        var training: Intent? = null
        waitUntil { training = shadowOf(loading).nextStartedActivity; training != null }
        val vocab = Robolectric.buildActivity(VocabExerciseActivity::class.java, training).setup().get()

        // Two cards, each passed with its next button once that button is shown and clickable.
        for (card in 0 until 2) {
            waitUntil { vocab.findViewById<TextView>(R.id.tv_vocab_next)?.let { it.isShown && it.isClickable } == true }
            vocab.findViewById<TextView>(R.id.tv_vocab_next).performClick()
            idle(Duration.ofSeconds(1))
        }
        waitUntil { server.subtaskFinished(user.login, 61) }
        // The reported performance equals the number of cards, 2.
        assertEquals(2, server.subtaskPerformance(user.login, 61))
    }

    @Test
    fun gridDividerSharesTheGapsAmongTheSpans() {
        val context = RuntimeEnvironment.getApplication()
        val grid = RecyclerView(context)
        val layout = GridLayoutManager(context, 3)
        grid.layoutManager = layout
        // A three-span grid of six items, each as wide as its span and 100 high, decorated with
        // GridDividerItemDecoration(30, 3).
        grid.addItemDecoration(GridDividerItemDecoration(30, 3))
        grid.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 6
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(android.view.View(context).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        val exactly = android.view.View.MeasureSpec.EXACTLY
        // Measuring and laying out at exactly 1000×1000 makes the layout manager compute each
        // item's decoration.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, exactly), android.view.View.MeasureSpec.makeMeasureSpec(1000, exactly))
        grid.layout(0, 0, 1000, 1000)

        val offsets = (0 until 6).map { layout.findViewByPosition(it)!! }.map {
            listOf(layout.getLeftDecorationWidth(it), layout.getRightDecorationWidth(it), layout.getTopDecorationHeight(it))
        }
        // Each 30 px gap between columns is shared so that every item gives up 20 px across.
        // Columns 1 to 3 get left/right offsets of 0/20, 10/10 and 20/0, so the gaps are 20 + 10 =
        // 30 and 10 + 20 = 30. Only the second row gets a 30 px top offset.
        assertEquals(listOf(listOf(0, 20, 0), listOf(10, 10, 0), listOf(20, 0, 0), listOf(0, 20, 30), listOf(10, 10, 30), listOf(20, 0, 30)), offsets)
    }

    /**
     * Advances the main looper's clock by duration, running every task that falls due in that
     * time.
     */
    private fun idle(duration: Duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration)
    }

    /**
     * Runs up to 400 rounds of 50 ms looper time plus 20 ms real sleep, about 20 s of looper time
     * in all. The final assertTrue fails the test if the condition is still false.
     */
    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 400) {
            idle(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
