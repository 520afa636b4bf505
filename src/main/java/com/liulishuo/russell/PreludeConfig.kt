package com.liulishuo.russell

/**
 * What runs before the sign-in screens; an app wraps the default with its own launchers.
 */
interface PreludeConfig {
    object Default : PreludeConfig
}
