/*
 * Immutable pairing of provider-side nick and avatar with app-side nick and avatar.
 */
package com.liulishuo.model.common

data class UserOAuthInfoModel(val providerNick:String,val providerAvatar:String,val appNick:String,val appAvatar:String)
