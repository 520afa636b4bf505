package com.liulishuo.appconfig.debug

/**
 * Told the position of an environment the user picked that is not the selected one.
 */
interface OnDiffItemClickedListener {
    fun onDiffItemClicked(position: Int)
}
