/*
 * Holds a join code with a level flag and a nullable consumption flag.
 */
package com.liulishuo.model.today

import androidx.annotation.Keep

@Keep
data class UserGroupCode(val hasLevel: Boolean, val joinCode: String, val isConsumed: Boolean?)
