/*
 * Lists studied words beneath a review-task header card. setWords replaces the WordHeader list and
 * appendWords extends it, and both refresh the whole view. getItemViewType maps WordHeaderEntity
 * to a header row and everything else to a word row, and onCreateViewHolder inflates the matching
 * BaseVH subclass. Word rows report clicks through the constructor's itemCallBack. The header
 * picks one of four review cards from the total and reviewed counts, and when tapped it launches a
 * vocabulary review exercise.
 */
package com.liulishuo.vira.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.exercises.ModularExerciseEntryType
import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.model.exercises.ModularExerciseType
import com.liulishuo.vira.mine.R
import com.liulishuo.vira.mine.model.MasteryLevelModel
import com.liulishuo.vira.mine.wordheader.StudiedWordEntity
import com.liulishuo.vira.mine.wordheader.WordHeader
import com.liulishuo.vira.mine.wordheader.WordHeaderEntity
import com.liulishuo.vira.mine.ui.MineVocabularyActivity

class StudyListAdapter(
    private val mContext: Context,
    private var itemCallBack: (wordName: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
  private var wordEntities = ArrayList<WordHeader>()

  /**
   * The ordinals of these constants serve as the RecyclerView view types.
   */
  enum class ItemType {
    TYPE_HEADER,
    TYPE_NORMAL
  }

  fun setWords(list: List<WordHeader>) {
    wordEntities.clear()
    wordEntities.addAll(list)
    notifyDataSetChanged()
  }

  fun appendWords(more: List<WordHeader>) {
    wordEntities.addAll(more)
    // Items are only added at the end, yet the whole list is refreshed rather than just the
    // appended range.
    notifyDataSetChanged()
  }

  override fun getItemViewType(position: Int): Int {
    // Any other WordHeader subtype falls back to the word row.
    return when (wordEntities[position]) {
      is StudiedWordEntity -> ItemType.TYPE_NORMAL.ordinal
      is WordHeaderEntity -> ItemType.TYPE_HEADER.ordinal
      else -> ItemType.TYPE_NORMAL.ordinal
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      ItemType.TYPE_HEADER.ordinal -> {
        val view = mLayoutInflater.inflate(R.layout.item_review_holder, parent, false)
        HeaderVH(view, mContext)
      }
      ItemType.TYPE_NORMAL.ordinal -> {
        val view = mLayoutInflater.inflate(R.layout.item_words, parent, false)
        NormalVH(view, itemCallBack)
      }
      else -> {
        val view = mLayoutInflater.inflate(R.layout.item_words, parent, false)
        NormalVH(view, itemCallBack)
      }
    }
  }

  override fun getItemCount(): Int {
    return wordEntities.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Every holder created above extends BaseVH, so this check only skips holders from elsewhere.
    if (holder is BaseVH) {
      holder.bind(wordEntities[position])
    }
  }

  abstract class BaseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(wordEntity: WordHeader)
  }

  class NormalVH(itemView: View, private var itemCallBack: (wordName: String) -> Unit) :
      BaseVH(itemView) {
    private val engTxt: TextView = itemView.findViewById(R.id.eng_txt)
    private val chineseTxt: TextView = itemView.findViewById(R.id.chinese_txt)
    private val masteryLevelView: View = itemView.findViewById(R.id.mastery_level_view)

    /**
     * Only StudiedWordEntity items are bound; for any other item the views are left untouched.
     */
    override fun bind(wordEntity: WordHeader) {
      (wordEntity as? StudiedWordEntity)?.let { entity ->
        engTxt.text = entity.wordName
        chineseTxt.text = entity.wordMeaning
        // The listener is replaced on every bind, so a recycled row reports the word it currently
        // shows.
        itemView.setOnClickListener { itemCallBack.invoke(entity.wordName) }
        // Each mastery level has its own background shape; any other value shares the WEAK shape.
        when (entity.type) {
          MasteryLevelModel.WEAK ->
            masteryLevelView.setBackgroundResource(R.drawable.mastery_level_one_shape)
          MasteryLevelModel.FINE ->
            masteryLevelView.setBackgroundResource(R.drawable.mastery_level_two_shape)
          MasteryLevelModel.GOOD ->
            masteryLevelView.setBackgroundResource(R.drawable.mastery_level_three_shape)
          MasteryLevelModel.EXCELLENT ->
            masteryLevelView.setBackgroundResource(R.drawable.mastery_level_four_shape)
          else ->
            masteryLevelView.setBackgroundResource(R.drawable.mastery_level_one_shape)
        }
      }
    }

  }

  /**
   * Keeps the Context to inflate cards, resolve strings and launch the exercise.
   */
  class HeaderVH(itemView: View, private val mContext: Context) : BaseVH(itemView) {
    private val todayTaskHolder: FrameLayout = itemView.findViewById(R.id.fl_today_task_holder)
    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun bind(wordEntity: WordHeader) {
      val entity = wordEntity as? WordHeaderEntity
      entity?.let {
        // Clearing first keeps exactly one card in the holder each time it is rebound.
        todayTaskHolder.removeAllViews()
        todayTaskHolder.addView(buildCard(it, todayTaskHolder))
      }
    }

    /**
     * Formats a string resource that takes a single argument.
     */
    private fun getString(resId: Int, arg: String): String {
      return mContext.getString(resId, arg)
    }

    /**
     * Chooses a card from the counts: nothing to review, all reviewed, not started, or partly
     * done. For example, total 25 with reviewed 0 gives card one showing 10; total 25 with
     * reviewed 20 gives card two showing 5 remaining and 5 to continue.
     */
    private fun buildCard(entity: WordHeaderEntity, parent: ViewGroup): View {
      val maxWords = 10  //max review words per time
      val totalWords = entity.totalCount
      val reviewedWords = entity.reviewedCount

      // Both counts at zero or below means there is no review task.
      if (totalWords <= 0 && reviewedWords <= 0) {
        return mLayoutInflater.inflate(R.layout.item_review_card_zero, parent, false)
      }
      // Reached only when at least one count is positive; equal counts mean today's review is
      // finished.
      if (totalWords == reviewedWords) {
        return mLayoutInflater.inflate(R.layout.item_review_card_three, parent, false)
      }
      if (reviewedWords == 0) {
        // Caps the session at maxWords: a total of 25 shows 10, a total of 7 shows 7.
        val todayReviewWords = if (totalWords > maxWords) maxWords else totalWords
        val view = mLayoutInflater.inflate(R.layout.item_review_card_one, parent, false)
        val reviewWordsTxt = view.findViewById<TextView>(R.id.today_review_words_txt)
        reviewWordsTxt.text = getString(R.string.mine_study_review_words, todayReviewWords.toString())
        view.setOnClickListener {
          val plugin = PluginRegistry2.getExercisesPlugin()
          plugin.launchModularExercise(mContext,
              ModularExerciseMetaModel(ModularExerciseEntryType.PERSONAL, ModularExerciseType.VOCAB_REVIEW), null, null)
          (mContext as? MineVocabularyActivity)?.doUmsAction("click_review", UmsKeyValue("status", "1"))
        }
        return view
      } else {
        // With total 25 and reviewed 8, 17 remain and the continue text shows 10; with reviewed
        // 20, both texts show 5.
        val toReviewWords = totalWords - reviewedWords
        val reviewWords = if (toReviewWords > maxWords) maxWords else toReviewWords
        val view = mLayoutInflater.inflate(R.layout.item_review_card_two, parent, false)
        val toReviewTxt = view.findViewById<TextView>(R.id.remaining_txt)
        val reviewWordsTxt = view.findViewById<TextView>(R.id.continue_remaining_txt)
        toReviewTxt.text = getString(R.string.mine_study_remain_review_words, toReviewWords.toString())
        reviewWordsTxt.text = getString(R.string.mine_study_continue_review_words, reviewWords.toString())
        view.setOnClickListener {
          val plugin = PluginRegistry2.getExercisesPlugin()
          plugin.launchModularExercise(mContext,
              ModularExerciseMetaModel(ModularExerciseEntryType.PERSONAL, ModularExerciseType.VOCAB_REVIEW), null, null)
          (mContext as? MineVocabularyActivity)?.doUmsAction("click_review", UmsKeyValue("status", "2"))
        }
        return view
      }
    }

  }
}
