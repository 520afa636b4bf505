/*
 * Carries an AuthenticationResult through an Intent as a serializable map under one fixed extra
 * key.
 */
package com.liulishuo.russell.ui.real_name

import android.content.Intent
import com.liulishuo.russell.AuthenticationResult

private const val EXTRA_AUTHENTICATION_RESULT = "russell_authentication_result"

/**
 * Copied into a HashMap, which is Serializable whatever map type result.map is.
 */
internal fun Intent.putAuthenticationResult(result: AuthenticationResult): Intent =
    putExtra(EXTRA_AUTHENTICATION_RESULT, HashMap(result.map))

/**
 * A missing extra, or one that is not a HashMap, gives null.
 */
@Suppress("UNCHECKED_CAST")
fun Intent.getAuthenticationResult(): AuthenticationResult? =
    (getSerializableExtra(EXTRA_AUTHENTICATION_RESULT) as? HashMap<String, Any>)?.let { AuthenticationResult(it) }

fun extractResult(intent: Intent): AuthenticationResult? = intent.getAuthenticationResult()
