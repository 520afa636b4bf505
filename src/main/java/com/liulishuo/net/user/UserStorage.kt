package com.liulishuo.net.user

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.liulishuo.brick.vendor.PrefsStore
import com.liulishuo.logging.Logger
import com.liulishuo.net.prefs.SharedPrefs

/**
 * Where the signed-in user is kept: as JSON in a preferences file, with the plain PrefsStore copy as
 * the fallback; also the user's settings such as the recorder's gain.
 */
class UserStorage private constructor() : SharedPrefs("lm.user.storage") {

    override fun isUserScoped(): Boolean = true

    companion object {
        private const val KEY_USER = "UserHelper.user"

        private val shared by lazy { UserStorage() }

        @JvmStatic
        fun getInstance(): UserStorage = shared

        /**
         * The user in the fallback store, or null.
         */
        @JvmStatic
        fun fromContext(context: Context): User? = PrefsStore.getInstance(context).getObject(KEY_USER, User::class.java)

        /**
         * Writes the user as JSON under key; null removes it.
         */
        @JvmStatic
        fun write(preferences: SharedPreferences, key: String, user: User?) {
            val editor = preferences.edit()
            if (user == null) editor.remove(key) else editor.putString(key, Gson().toJson(user))
            editor.commit()
        }

        /**
         * Logs a user that did not read back as written.
         */
        @JvmStatic
        fun reconcile(expected: User?, actual: User?) {
            Logger.logError("UserStorage", "user read back as $actual, written as $expected")
        }
    }
}
