/*
 * Process-wide holder for one DbStore, whose single instance is created lazily through a nested
 * holder class. getDatabase returns null until init has run. Each init call replaces the store, so
 * a DbManager built earlier is no longer handed out.
 */
package com.liulishuo.net.db;

import com.liulishuo.database.DbManager;
import com.liulishuo.database.DbUpgradeListener;
import com.liulishuo.sdk.runtime.ContextHolder;

import java.util.List;

public class DbStoreManager {

    private DbStore store;

    private static final class SingletonHolder {
        private static final DbStoreManager INSTANCE = new DbStoreManager();
    }

    public static DbStoreManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 判断DbStoreManager初始化已完成。
     */
    public boolean isInitialized() {
        return store != null;
    }

    /**
     * 初始化。
     */
    public void init(List<DbUpgradeListener> listeners) {
        this.store = new DbStore(ContextHolder.getContext(), listeners);
    }

    public DbManager getDatabase() {
        // The field is read once, so the null check and the call both use the same store.
        DbStore store = this.store;
        if (store != null) {
            return store.getDatabase();
        }
        return null;
    }

}
