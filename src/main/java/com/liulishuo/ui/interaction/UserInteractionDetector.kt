package com.liulishuo.ui.interaction

interface UserInteractionDetector {
  fun onUserInteraction()

  /**
   * Called by the host on each user interaction.
   */
  fun dispatchUserInteraction() = onUserInteraction()
}
