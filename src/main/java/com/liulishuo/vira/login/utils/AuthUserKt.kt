/*
 * Turns an authentication result into stored user state. With a non-blank access token, it saves
 * the authentication in UserHelper, requests the user-info endpoint and stores the returned model.
 * fetchUserInfo returns that request as a Single, while updateUserInfoInBackground subscribes
 * itself and returns the subscription. A null or blank token instead gives an error Single or
 * null. user() builds a UserModel straight from the result's map.
 */
package com.liulishuo.vira.login.utils

import com.liulishuo.model.common.UserModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.russell.AuthenticationResult
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.ums.UmsEvents
import com.liulishuo.vira.login.api.LoginApi
import rx.Single
import rx.Subscription

fun AuthenticationResult.fetchUserInfo(): Single<UserModel> = when (accessToken.isNullOrBlank()) {
  false -> {
    // Need update user info at this point
    UserHelper.updateFromAuthentication(this)

    // Update ums information
    UmsEvents.onUserLogin(UserHelper.userId)

    // toSingle fails if the user-info stream completes empty or emits more than one item.
    ApiClientFactory.createDefault()
        .createService(LoginApi::class.java, ExecutionType.RxJava)
        .userInfo
        .doOnNext { userModel -> UserHelper.updateFromUserModel(userModel) }
        .toSingle()
  }
  else -> Single.error(IllegalArgumentException("Malformed response $this"))
}

fun AuthenticationResult.updateUserInfoInBackground(): Subscription? = when (accessToken.isNullOrBlank()) {
  false -> {// Need update user info at this point
    UserHelper.updateFromAuthentication(this)

    ApiClientFactory.createDefault()
        .createService(LoginApi::class.java, ExecutionType.RxJava)
        .userInfo
        .subscribe(object : DefaultSubscriber<UserModel>() {
          override fun onNext(userModel: UserModel) {
            UserHelper.updateFromUserModel(userModel)
          }
        })
  }
  else -> null
}

fun AuthenticationResult.user(): UserModel {
  val userMap = UserMap(map)
  return with(UserModel()) {
    // login may arrive as a string or a number. For example, "42" becomes 42L, while a non-numeric
    // string throws NumberFormatException. Any other type keeps the default.
    login = when (val login: Any? = userMap.map["login"]) {
      null -> this.login
      is String -> login.toLong()
      is Number -> login.toLong()
      else -> this.login
    }
    // Each field keeps the UserModel default when its key is absent or the value is not a String.
    id = userMap.map["id"] as? String ?: this.id
    nick = userMap.map["nick"] as? String ?: this.nick
    avatar = userMap.map["avatar"] as? String ?: this.avatar
    gender = userMap.map["gender"] as? String ?: this.gender
    profession = userMap.map["profession"] as? String ?: this.profession
    return this
  }
}
