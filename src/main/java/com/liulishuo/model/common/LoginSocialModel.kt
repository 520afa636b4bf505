/*
 * Immutable social-login record with identifiers, access token, provider string and nested
 * InfoModel.
 */
package com.liulishuo.model.common

data class LoginSocialModel(val uid:String,val openId:String,val accessToken:String,val provider: String,val info: InfoModel)
