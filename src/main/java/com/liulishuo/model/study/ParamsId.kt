/*
 * Wraps a single string id, and @Keep stops code shrinkers from removing or renaming it.
 */
package com.liulishuo.model.study

import androidx.annotation.Keep

@Keep
data class ParamsId(val id: String)
