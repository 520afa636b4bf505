/*
 * Binds each environment in the root to a text row styled by its published and selected flags.
 * Clicking an unselected row marks it selected and every other entry unselected in the shared list
 * at once, redraws, and passes its position to the listener.
 */
package com.liulishuo.appconfig.debug

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class EnvironmentListAdapter(
    var environmentRoot: EnvironmentRoot,
    private val onDiffItemClickedListener: OnDiffItemClickedListener
) : RecyclerView.Adapter<EnvironmentListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View, val environmentName: TextView) :
        RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.app_config_list_item_environment, parent, false)
        val environmentNameView: TextView = view.findViewById(R.id.environment_name)
        return ViewHolder(view, environmentNameView)
    }

    override fun getItemCount(): Int {
        return environmentRoot.environmentList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The root can be replaced from outside, so each bind reads the current list.
        val environment2 = environmentRoot.environmentList[position]
        holder.environmentName.run {
            text = if (environment2.isPublished) {
                environment2.name
            } else {
                "${environment2.name}(unpublished)"
            }
            // Selected rows get blue text on a bordered background, other published rows white
            // text on solid blue, and unpublished rows a grey background and disabled state.
            if (environment2.isPublished) {
                val selected = environment2.selected
                if (selected) {
                    isEnabled = true
                    setTextColor(ContextCompat.getColor(context, R.color.app_config_light_blue))
                    background = ContextCompat.getDrawable(context, R.drawable.app_config_bg_blue_border_2dp_radius)
                } else {
                    isEnabled = true
                    setTextColor(Color.WHITE)
                    background = ColorDrawable(ContextCompat.getColor(context, R.color.app_config_light_blue))
                }
            } else {
                isEnabled = false
                background = ColorDrawable(ContextCompat.getColor(context, R.color.app_config_light_grey))
            }
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Clicking the already selected row does nothing, so no reload is requested.
                    if (!environment2.selected) {
                        environment2.selected = true
                        val environmentList = environmentRoot.environmentList
                        // The list minus operator drops the first element equal to environment2;
                        // since equality covers the flags, that is the clicked entry unless an
                        // earlier one has the same name and flags.
                        val rest = environmentList - environment2
                        rest.forEach { env2 ->
                            env2.selected = false
                        }
                        notifyDataSetChanged()
                        // The position is the one captured at this bind, and the listener indexes
                        // its own root with it.
                        onDiffItemClickedListener.onDiffItemClicked(position)
                    }
                }
            })
        }
    }

}
