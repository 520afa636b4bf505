/*
 * Lists every MusicSpeed value in an alert dialog and reports the user's choice through cb.
 * onCreate inflates the layout, attaches the inner adapter and an optional divider, and clears the
 * window background. Tapping a row passes that speed to cb and dismisses the dialog. Cancelling
 * the dialog instead calls cb with null, so callers can tell a pick from a cancellation.
 */
package com.liulishuo.center.music.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.R
import com.liulishuo.center.music.model.MusicSpeed

/**
 * currentSpeed decides which row is drawn as selected; cb receives the tapped speed, or null on
 * cancel.
 */
class MusicSpeedDialog(
    context: Context,
    private val currentSpeed: MusicSpeed,
    private val cb: (MusicSpeed?) -> Unit
) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_music_speed)

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = MusicSpeedAdapter()
        }
        // The divider is added only when the drawable resolves; a null drawable leaves the list
        // without separators.
        ContextCompat.getDrawable(context, R.drawable.bg_center_divider_lls_gray1_h_1dp_v_margin_25dp)?.let { dividerDrawable ->
            val dividerDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            dividerDecoration.setDrawable(dividerDrawable)
            findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(dividerDecoration)
        }

        // A transparent window background lets the inflated layout's own background show instead
        // of the dialog window's.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setOnCancelListener {
            cb(null)
        }
    }

    private inner class MusicSpeedAdapter : RecyclerView.Adapter<MusicSpeedAdapter.SpeedViewHolder>() {
        private val layoutInflater = LayoutInflater.from(context)

        /**
         * The row count equals the number of MusicSpeed constants, so each position maps straight
         * to values() order.
         */
        override fun getItemCount() = MusicSpeed.values().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
            val view = layoutInflater.inflate(R.layout.item_music_speed, parent, false)
            return SpeedViewHolder(view)
        }

        override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
            // getOrNull guards out-of-range positions; such a holder is left unbound.
            MusicSpeed.values().getOrNull(position)?.let { speed ->
                holder.bind(speed, currentSpeed == speed)
            }
        }

        inner class SpeedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val speedText = view.findViewById<TextView>(R.id.tv_speed)
            private val speedUnitText = view.findViewById<TextView>(R.id.tv_speed_unit)
            private val checkIcon = view.findViewById<ImageView>(R.id.iv_check)

            fun bind(speed: MusicSpeed, isCurrent: Boolean) {
                speedText.text = speed.multiplier.toString()
                speedText.isSelected = isCurrent
                speedUnitText.isSelected = isCurrent
                // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether
                // checked or not.
                checkIcon.visibility = if (isCurrent) View.VISIBLE else View.INVISIBLE

                // The listener is set again on every bind because a recycled holder may now show a
                // different speed.
                itemView.setOnClickListener {
                    cb(speed)
                    dismiss()
                }
            }
        }
    }
}
