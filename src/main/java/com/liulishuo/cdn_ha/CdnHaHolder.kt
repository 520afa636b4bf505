package com.liulishuo.cdn_ha

/**
 * Holds the process-wide CDN manager.
 */
object CdnHaHolder {
    val manager = CdnHaManager()
}
