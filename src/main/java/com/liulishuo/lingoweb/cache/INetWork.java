package com.liulishuo.lingoweb.cache;

import java.io.File;

/**
 * The requests of the offline-package cache: its config, a package's info, and downloads. Each
 * answers once through its callback and can be cancelled through the returned call.
 */
public interface INetWork {
    Call download(String url, File targetFile, Callback<Long> callback);

    Call fetchConfig(Callback<PreFetchConfig> callback);

    Call fetchPackage(int id, String currentVersion, Callback<PackageInfo> callback);

    interface Call {
        void cancel();
    }

    interface Callback<T> {
        void onSuccess(T result);

        void onError(Exception e);
    }
}
