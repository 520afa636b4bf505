/*
 * Holds a single process-wide user session: the private constructor is reached only through a
 * lazily created instance, and its init loads the stored User and seeds a BehaviorSubject with
 * BECAME_VALID or NONE. Companion accessors read fields off that in-memory user. The update and
 * logout functions change it, write it through saveUser to encrypted SharedPreferences, and push
 * status values to the subject. loadUser prefers the encrypted store and falls back to
 * UserStorage, moving a fallback record into the encrypted store once a read-back matches it. The
 * first use of any companion accessor creates the instance and so triggers a load.
 */
package com.liulishuo.net.user

import android.text.TextUtils
import com.liulishuo.brick.vendor.PrefsStore
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.UserModel
import com.liulishuo.model.event.RefreshUserProfileEvent
import com.liulishuo.net.ResourceIds
import com.liulishuo.net.api.Base64Decoder
import com.liulishuo.russell.AuthenticationResult
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.sdk.util.ForegroundTracker
import com.liulishuo.ums.UmsEvents
import rx.subjects.BehaviorSubject
import rx.subjects.Subject

class UserHelper private constructor() {
    /**
     * NONE is emitted on startup without a session and after profile edits, BECAME_VALID on a
     * restored session or after updateFromUserModel, and BECAME_INVALID on logout.
     */
    enum class UserStatus { NONE, BECAME_VALID, BECAME_INVALID }

    /**
     * A BehaviorSubject replays the latest status, so new subscribers immediately see the current
     * state.
     */
    private val statusSubject: Subject<UserStatus, UserStatus>
    private var user: User

    companion object {
        /**
         * The default lazy mode is synchronized, so only one instance is built even with
         * concurrent first access, and building it runs loadUser.
         */
        private val instanceLazy = lazy { UserHelper() }
        private val helper: UserHelper get() = instanceLazy.value

        // Lazy encrypted SharedPreferences — created on first access, not at class init
        private val encryptedSpLazy = lazy {
            // The master key and encrypted file are created on first access to encryptedPrefs. A
            // failure there surfaces inside the try blocks of loadUser and saveUser rather than at
            // class load.
            androidx.security.crypto.EncryptedSharedPreferences.create(
                ContextHolder.getContext(),
                "8355476F-FAFA-4DF0-AC1B-C9D95A458503",
                androidx.security.crypto.MasterKey.Builder(ContextHolder.getContext())
                    .setKeyScheme(androidx.security.crypto.MasterKey.KeyScheme.AES256_GCM)
                    .build(),
                androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
        private val encryptedPrefs: android.content.SharedPreferences get() = encryptedSpLazy.value

        val login: Long
            @JvmStatic
            get() = helper.user.login

        val token: String?
            @JvmStatic
            get() = helper.user.token

        fun loadUser(): User? {
            val EMPTY = ""
            // Any failure while reading or parsing, including creating the encrypted store, is
            // logged on the computation scheduler and answered with the UserStorage record
            // directly, skipping the move below.
            val user = try {
                val encryptedJson = encryptedPrefs.getString("UserHelper.user", EMPTY)
                encryptedJson?.let { com.google.gson.Gson().fromJson(it, User::class.java) }
            } catch (t: Throwable) {
                DefaultRxSchedulers.getComputationScheduler().scheduleDirect(Runnable { Logger.logException("UserHelper", t, "get User Throwable") })
                return UserStorage.fromContext(ContextHolder.getContext())
            }
            if (user != null) return user
            val fallback = UserStorage.fromContext(ContextHolder.getContext())
                ?: return null
            // Writes the fallback into the encrypted store and reads it back. Only an equal
            // read-back clears the PrefsStore copy, and a mismatch goes to reconcile. Errors here
            // are swallowed and the fallback is returned either way.
            try {
                UserStorage.write(encryptedPrefs, "UserHelper.user", fallback)
                val verifyJson = encryptedPrefs.getString("UserHelper.user", EMPTY)
                val verified = verifyJson?.let { com.google.gson.Gson().fromJson(it, User::class.java) }
                if (verified == fallback) {
                    PrefsStore.getInstance(ContextHolder.getContext()).setObject("UserHelper.user", null)
                } else {
                    UserStorage.reconcile(fallback, verified)
                }
            } catch (ex: Throwable) {
                // ignore
            }
            return fallback
        }

        /**
         * Every save reads the record back. On a mismatch it calls reconcile and also keeps a
         * PrefsStore copy. If the encrypted write throws, the PrefsStore copy becomes the only
         * one, which the fallback in loadUser can later pick up.
         */
        private fun saveUser(user: User?) {
            try {
                UserStorage.write(encryptedPrefs, "UserHelper.user", user)
                val EMPTY = ""
                if (user != null) {
                    val encryptedJson = encryptedPrefs.getString("UserHelper.user", EMPTY)
                    val decryptedUser = encryptedJson?.let { com.google.gson.Gson().fromJson(it, User::class.java) }
                    if (decryptedUser != user) {
                        try {
                            UserStorage.reconcile(user, decryptedUser)
                            PrefsStore.getInstance(ContextHolder.getContext()).setObject("UserHelper.user", user)
                        } catch (e2: Throwable) {
                            // ignore
                        }
                    }
                }
            } catch (t: Throwable) {
                DefaultRxSchedulers.getComputationScheduler().scheduleDirect(Runnable { Logger.logException("UserHelper", t, "save User Throwable") })
                PrefsStore.getInstance(ContextHolder.getContext()).setObject("UserHelper.user", user)
            }
        }

        /**
         * Validity depends only on a non-empty token; expiresAtSec is not consulted.
         */
        fun isValid(): Boolean {
            return !TextUtils.isEmpty(helper.user.token)
        }

        val userId: String?
            get() {
                return helper.user.id
            }

        /**
         * A cached positive value wins. Otherwise the id is Base64-decoded, each byte becomes a
         * char, the last 11 chars are kept, and they are parsed as hex. For example, decoded text
         * "5a1b2c3d4e5f6a7b" keeps "c3d4e5f6a7b". Eleven hex digits fit in 44 bits, so the Long
         * stays positive. A non-hex char makes toLong throw out of this getter.
         */
        val dataEventUserId: Long
            get() {
                if (helper.user.dataEventUserId > 0) {
                    return helper.user.dataEventUserId
                }
                val id = helper.user.id
                val hex = if (!TextUtils.isEmpty(id)) {
                    val hexArray = Base64Decoder.decode(id)
                    val sb = StringBuilder()
                    for (aHexArray in hexArray) {
                        sb.append(aHexArray.toChar())
                    }
                    var sbHex = sb.toString()
                    if (sbHex.length > 11) {
                        sbHex = sbHex.substring(sbHex.length - 11, sbHex.length)
                    }
                    sbHex.toLong(16)
                } else 0L
                // A positive result is stored on the user and persisted, so later reads skip
                // decoding. Otherwise the stored value is returned unchanged.
                if (hex > 0) {
                    helper.user.dataEventUserId = hex
                    persistUser(helper.user)
                    return hex
                } else {
                    return helper.user.dataEventUserId
                }
            }

        fun getNick2(): String? {
            return helper.user.nick
        }

        val avatar2: String?
            get() {
                return helper.user.avatar
            }

        fun getRefreshToken(): String? {
            return helper.user.refreshToken
        }

        val isNewRegister: Boolean
            get() = helper.user.isNewRegister

        val gender: String?
            get() = helper.user.gender

        val profession: String?
            get() = helper.user.profession

        fun getUserStatusSubject(): Subject<UserStatus, UserStatus> {
            return helper.statusSubject
        }

        fun postUserChangedEvent() {
            HandlerRegistry.getDefaultChain().dispatch(RefreshUserProfileEvent())
        }

        private fun persistUser(user: User?) {
            saveUser(user)
        }

        /**
         * The "id" entry must be a String and "isNewRegister" a Boolean, or the casts throw. A
         * failing cast leaves the fields set before it changed in memory but not persisted. Null
         * tokens and an unparsable expiry keep the previous values, and no status is emitted.
         */
        fun updateFromAuthentication(authenticationResult: AuthenticationResult) {
            val user = helper.user
            user.id = authenticationResult.map["id"] as String
            user.token = authenticationResult.accessToken ?: user.token
            user.refreshToken = authenticationResult.refreshToken ?: user.refreshToken
            val expires = authenticationResult.expiresAtSec
            user.expiresAtSec = ((expires?.toLongOrNull()) ?: user.expiresAtSec)
            user.isNewRegister = (authenticationResult.map["isNewRegister"] as Boolean)
            persistUser(helper.user)
        }

        /**
         * Sets login, which init needs to be above zero before a saved session is restored at the
         * next start.
         */
        fun updateFromUserModel(userModel: UserModel) {
            helper.user.nick = userModel.nick
            helper.user.avatar = userModel.avatar
            helper.user.gender = userModel.gender
            helper.user.profession = userModel.profession
            helper.user.login = userModel.login
            persistUser(helper.user)
            helper.statusSubject.onNext(UserStatus.BECAME_VALID)
        }

        /**
         * Defaults are read from the current user at call time, so an omitted argument keeps its
         * stored value.
         */
        fun updateProfile(
            nick: String? = helper.user.nick,
            avatar: String? = helper.user.avatar,
            gender: String? = helper.user.gender,
            profession: String? = helper.user.profession
        ) {
            helper.user.nick = nick
            helper.user.avatar = avatar
            helper.user.gender = gender
            helper.user.profession = profession
            persistUser(helper.user)
            helper.statusSubject.onNext(UserStatus.NONE)
        }

        /**
         * The reset, BECAME_INVALID emission and stored-record write happen only when an id is
         * present. UmsEvents.onUserLogout runs on every call.
         */
        fun logout(isKictedOut: Boolean) {
            val helper1 = helper
            if (!TextUtils.isEmpty(helper1.user.id)) {
                helper1.user = User()
                helper1.statusSubject.onNext(UserStatus.BECAME_INVALID)
                persistUser(null)
                // The toast is shown only when isKictedOut is false and the app is in the
                // foreground.
                if (!isKictedOut && ForegroundTracker.isInForeground()) {
                    ToastHelper.showTextRes(ContextHolder.getContext(), ResourceIds.StringIds.net_kicked_out)
                }
            }
            UmsEvents.onUserLogout()
        }
    }

    /**
     * A load error is only printed. A session is restored just when the user has a non-empty token
     * and login greater than zero; anything else starts from a blank User with NONE. Both branches
     * assign both properties, which their declarations without initializers require.
     */
    init {
        var user: User? = null
        try {
            user = loadUser()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (user != null
            && !TextUtils.isEmpty(user.token)
            && user.login > 0
        ) {
            Logger.logDebug(this, "User status: logged in")
            this.user = user
            statusSubject = BehaviorSubject.create(UserStatus.BECAME_VALID)
        } else {
            this.user = User()
            statusSubject = BehaviorSubject.create(UserStatus.NONE)
        }
    }
}
