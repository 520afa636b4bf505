/*
 * Serializable data holder that names a variation by its mutable PPABGroup.
 */
package com.liulishuo.center.abtest.model

import java.io.Serializable

data class Variation(
    var name: PPABGroup
): Serializable
