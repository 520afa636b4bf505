/*
 * Lazily creates the app's SQLCipher database and forwards open-helper create and upgrade events
 * to the listeners it was given. Debuggable builds open a separate file and never call
 * loadEncryptionKey. Other builds get a key from loadEncryptionKey, which generates and stores a
 * random raw key on first use and encrypts it with a config value. The DbManager is built on the
 * first getDatabase call and reused after that.
 */
package com.liulishuo.net.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.liulishuo.brick.util.EncryptUtil;
import com.liulishuo.brick.vendor.PrefsStore;
import com.liulishuo.database.DbHelper;
import com.liulishuo.database.DbManager;
import com.liulishuo.database.DbUpgradeListener;
import com.liulishuo.logging.Logger;
import com.liulishuo.net.config.LMConfig;
import com.liulishuo.sdk.runtime.AppInfo;

import java.util.List;
import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

public class DbStore {

    private Context mContext;
    private DbManager database;
    private List<DbUpgradeListener> callbacks;

    /**
     * Shared by both DbHelper variants. Listeners run in list order, and null entries or a null
     * list are skipped.
     */
    private DbUpgradeListener openHelperCallback = new DbUpgradeListener() {

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (callbacks != null) {
                for (DbUpgradeListener callback : callbacks) {
                    if (callback != null) {
                        callback.onCreate(db);
                    }
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (callbacks != null) {
                for (DbUpgradeListener callback : callbacks) {
                    if (callback != null) {
                        callback.onUpgrade(db, oldVersion, newVersion);
                    }
                }
            }
        }
    };

    public DbStore(Context context, List<DbUpgradeListener> listeners) {
        this.mContext = context;
        this.callbacks = listeners;
    }

    public DbManager getDatabase() {
        if (database == null) {
            if (AppInfo.isDebuggable()) {
                DbHelper dbHelper = new DbHelper(mContext,
                        "vira_debug_v1.6.db", 1, openHelperCallback);
                database = new DbManager(mContext, dbHelper, "", true);
            } else {
                DbHelper dbHelper = new DbHelper(mContext,
                        "vira_v1.6.db", 1, openHelperCallback);
                PrefsStore repository = PrefsStore.getInstance(mContext);
                // The database file name also serves as the preference key for the raw key, so
                // renaming the file changes which stored key is looked up.
                String key = loadEncryptionKey(
                        repository,
                        LMConfig.ConstantConfig.CONSTANT_VALUE,
                        "vira_v1.6.db"
                );
                database = new DbManager(mContext, dbHelper, key, false);
            }
            database.getDatabase(true);
        }
        return database;
    }

    /**
     * 获取key.
     *
     * @param sp preferences store holding the raw key
     * @param constantValue build config value used to encrypt the raw key
     * @param encryptKey preference name under which the raw key is stored
     * @return the encrypted key, or an empty string if encryption fails
     */
    private String loadEncryptionKey(PrefsStore sp, String constantValue, String encryptKey) {
        SharedPreferences preferences = sp.getPreferences();
        String key = preferences.getString(encryptKey, "");
        // When no raw key is stored yet, a new one is derived from a random UUID. commit writes
        // synchronously, so the value is persisted before it is used below.
        if (TextUtils.isEmpty(key)) {
            key = EncryptUtil.deriveKey(UUID.randomUUID().toString());
            SharedPreferences.Editor editor = sp.getPreferences().edit();
            editor.putString(encryptKey, key);
            editor.commit();
        }
        // If encryption throws, the error is logged and the empty result goes on to DbManager.
        String result = "";
        try {
            result = EncryptUtil.encrypt(key, constantValue);
        } catch (Exception e) {
            Logger.logException("DBStore", e, "Encrypt key error: ");
        }
        return result;
    }

}
