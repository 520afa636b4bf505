/*
 * Shows a prompt asking the user to bind or update a mobile number, with the whole screen built in
 * code: a title bar holding a back arrow and a title, and below it an inflated prompt layout whose
 * texts come from the Config kept in the fragment arguments. The back arrow and the next button
 * pass the fragment to the host activity if that activity implements Callback. Tracker state is
 * saved and restored with the instance state, and on every resume the weak-binding flag is marked
 * and a page view is tracked. Config must be set before the view is created, or the prompt texts
 * keep their layout defaults.
 */
package com.liulishuo.russell.ui.realName

import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.liulishuo.russell.ui.R
import com.liulishuo.russell.ui.RussellTrackable
import com.liulishuo.russell.ui.markWeakBinding
import com.liulishuo.russell.ui.support.RealNameStatusProvider
import com.liulishuo.russell.ui.tracking.trackClick
import com.liulishuo.russell.ui.tracking.trackPageView
import kotlinx.android.parcel.Parcelize

class BindMobilePromptFragment : Fragment(), RussellTrackable by RussellTrackable() {

    /**
     * Stored in the fragment arguments under "config", so it survives recreation; reading gives
     * null when there are no arguments or no such entry.
     */
    var config: Config?
        get() = arguments?.getParcelable("config")
        set(value) {
            // Reuses the existing arguments bundle so its other entries are kept, and creates a
            // new one only when none is set; Fragment rejects the reassignment once its state has
            // been saved.
            val args = arguments ?: Bundle()
            args.putParcelable(
                    "config",
                    value
            )
            arguments = args
        }

    /**
     * The host activity is cast with as?, so if it does not implement this interface both clicks
     * do nothing.
     */
    interface Callback {
        fun onBack(fragment: BindMobilePromptFragment)
        fun onNext(fragment: BindMobilePromptFragment)
    }

    /**
     * phoneNumber is formatted into the main prompt string, and msg is shown as the secondary text
     * unchanged.
     */
    @Parcelize
    data class Config(
            val phoneNumber: String,
            val msg: String
    ) : Parcelable

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        tracker.saveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores only when a saved bundle exists, that is, when the fragment is being recreated.
        savedInstanceState?.let { tracker.restoreInstanceState(savedInstanceState) }
    }

    override fun onResume() {
        super.onResume()
        // The flag is "1" only when a status exists and isWeakBinding is true; a null status gives
        // "0". This runs on every resume, so returning to this screen tracks it again.
        markWeakBinding(tracker, if (RealNameStatusProvider.status?.isWeakBinding == true) "1" else "0")
        tracker.trackPageView(name = "user_binding_detail")
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // getString returns a non-null String here, so the title block further down always runs.
        val title = layoutInflater.context.getString(R.string.russell_bind_mobile_title)
        val backBtnListener: () -> Unit = {
            (activity as? Callback)?.onBack(this)
        }
        val dimens: Resources = scaledResources(layoutInflater.context.resources)
        return LinearLayout(layoutInflater.context).apply {
            orientation = LinearLayout.VERTICAL
            //title bar layout
            addView(RelativeLayout(layoutInflater.context).apply {
                // Full width and 44dp tall.
                layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dimens.dp(44f).toInt()
                )
                id = R.id.rs_real_name_title_bar
                //backbutton
                addView(ImageView(layoutInflater.context).apply {
                    setImageResource(R.drawable.rs_real_name_arrow_back)
                    // A 24x24dp arrow, centered vertically, 10dp from the left edge.
                    layoutParams = RelativeLayout.LayoutParams(
                            dimens.dp(24f).toInt(),
                            dimens.dp(24f).toInt()
                    ).apply {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        leftMargin = dimens.dp(10f).toInt()
                    }

                    setOnClickListener { backBtnListener() }
                })

                //title
                title?.let {
                    // Inflating with this as parent and attachToRoot false resolves the layout
                    // without attaching it; the view is added explicitly below, after its params
                    // are replaced.
                    val sectionView: TextView = LayoutInflater.from(layoutInflater.context).inflate(R.layout.layout_real_name_title, this as ViewGroup, false) as TextView
                    sectionView.setText(it, TextView.BufferType.NORMAL)
                    sectionView.layoutParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                        // 34dp equals the arrow's 10dp margin plus its 24dp width, so a long
                        // centered title stays clear of the arrow on both sides.
                        leftMargin = dimens.dp(34f).toInt()
                        rightMargin = dimens.dp(34f).toInt()
                    }
                    sectionView.setTextColor(dimens.getColor(R.color.russell_black))

                    addView(sectionView)
                }

            })

            addView(LinearLayout(layoutInflater.context).apply {
                val padding = dimens.getDimensionPixelSize(R.dimen.rs_real_name_padding)
                orientation = LinearLayout.VERTICAL
                // Pads only horizontally, by the rs_real_name_padding dimension.
                setPadding(padding, 0, padding, 0)

                // Attaches the inflated layout to this LinearLayout, so the findViewById calls
                // below search inside it.
                layoutInflater.inflate(R.layout.fragment_real_name_bind_mobile_prompt, this)


                config?.apply {
                    findViewById<TextView>(R.id.rs_real_name_bind_mobile_prompt_main).apply {
                        // Inside config.apply, getString resolves to the fragment's
                        // getString(resId, formatArgs), which formats phoneNumber into the string.
                        text = getString(R.string.rs_real_name_bind_mobile_prompt_main, phoneNumber)
                    }

                    findViewById<TextView>(R.id.rs_real_name_bind_mobile_prompt_secondary).apply {
                        text = msg
                    }
                }



                // next
                findViewById<Button>(R.id.rs_real_name_bind_mobile_prompt_next)
                        .setOnClickListener {
                            (activity as? Callback)?.onNext(this@BindMobilePromptFragment)
                            // The callback runs before the click is tracked.
                            tracker.trackClick(name = "click_update_mobile")
                        }
            })
        }
    }

}
