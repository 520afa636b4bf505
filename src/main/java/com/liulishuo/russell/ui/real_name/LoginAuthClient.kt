/*
 * Joins RxAuthApi with the auth configuration that authConfigOf builds from Login.authContext,
 * delegating every AuthConfig member to it.
 */
package com.liulishuo.russell.ui.real_name

import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.ui.authConfigOf

class LoginAuthClient(private val binder: LoginBinder) :
    AuthConfig by authConfigOf(Login.authContext), RxAuthApi
