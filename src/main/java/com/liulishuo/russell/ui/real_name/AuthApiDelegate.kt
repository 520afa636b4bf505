/*
 * Implements RxAuthApi, forwarding AuthConfig members to the object from
 * Login.config.authConfig().
 */
package com.liulishuo.russell.ui.real_name

import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.ui.authConfig

class AuthApiDelegate(private val owner: Login) : RxAuthApi, AuthConfig by Login.config.authConfig()
