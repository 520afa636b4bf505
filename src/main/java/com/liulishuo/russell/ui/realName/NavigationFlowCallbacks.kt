package com.liulishuo.russell.ui.realName

import com.liulishuo.russell.ui.real_name.NavigationActivity

/**
 * What the real-name steps act on: the activity that hosts them.
 */
internal class NavigationFlowCallbacks(val activity: NavigationActivity)
