/*
 * Process-wide coordinator for offline web packages. It holds the current PreFetchConfig, persists
 * it to a file in the app cache directory, schedules config fetches and package downloads, and
 * serves requested URLs from downloaded zip archives. init must run first, since the config path
 * and scheduling use the stored Context. init loads the saved config on a background thread, then
 * registers a process lifecycle observer on the main thread that schedules a fetch whenever the
 * app comes to the foreground. postUpdate, update, getConfig and the package lookup synchronize on
 * this instance.
 */
package com.liulishuo.lingoweb.cache;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.cache.PreFetchConfig.PreFetchPackage;
import com.liulishuo.lingoweb.cache.scheduler.DownloadCacheService;
import com.liulishuo.lingoweb.cache.scheduler.FetchConfigService;
import com.liulishuo.lingoweb.utils.PatchUtil;
import com.liulishuo.lingoweb.utils.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PreFetchManager {

    @SuppressLint("StaticFieldLeak")
    private static PreFetchManager sInstance;

    private PreFetchConfig mPreFetchConfig;

    private String mCacheDir;

    private INetWork mNetWork;

    private Context mContext;

    private AnalyticsCollector analyticsCollector = new AnalyticsCollector();

    /**
     * Created lazily on the first call, without locking.
     */
    public static PreFetchManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreFetchManager();
        }
        return sInstance;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void init(@NonNull final Application context, @NonNull String cacheDir, INetWork netWork) {
        mContext = context;
        mCacheDir = cacheDir;
        mNetWork = netWork;

        // Without a network, nothing is loaded and no observer is registered. The config then
        // stays null until update is called, and getLingoWebResponse returns null meanwhile.
        if (mNetWork != null) {
            // Later callers of getNetWork receive this wrapper built with the shared collector,
            // not the network passed in.
            mNetWork = new AnalyticsNetwork(mNetWork, analyticsCollector);

            new Thread("ManifestManager") {
                @Override
                public void run() {
                    super.run();
                    // The saved config is read off the main thread. The observer is registered
                    // only afterwards, so the first scheduled fetch comes after the load.
                    mPreFetchConfig = load();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Process lifecycle observers are added on the main thread. One added
                            // while the app is already started receives ON_START right away, so a
                            // fetch is scheduled immediately.
                            ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

                                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                                public void onAppForeground() {
                                    scheduleFetch();
                                }

                                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                                public void onAppBackground() {

                                }
                            });
                        }
                    });
                }
            }.start();
        }
    }

    public synchronized void postUpdate(@NonNull PreFetchConfig newManifest) {
        // PreFetchConfig declares no equals, so this is a reference check: any different instance,
        // even with identical packages, goes on to pruning and download scheduling.
        if (!newManifest.equals(mPreFetchConfig)) {
            if (mPreFetchConfig != null
                    && mPreFetchConfig.getPackages() != null) {
                // Prunes in place: each stored package whose pid is absent from the new config is
                // removed and its zip deleted. E.g. stored pids 1 and 2 against new pids 2 and 3
                // drop pid 1 and delete its "1_<version>.zip".
                Iterator<PreFetchConfig.PreFetchPackage> iterator = mPreFetchConfig.getPackages().iterator();
                boolean updated = false;

                while (iterator.hasNext()) {
                    PreFetchConfig.PreFetchPackage preFetchPackage = iterator.next();

                    if (newManifest.getPackage(preFetchPackage.getPid()) == null) {
                        iterator.remove();
                        // delete cache
                        File file = new File(getCacheDir(), String.format("%s.zip", preFetchPackage.getFilename()));
                        file.delete();
                        updated = true;
                    }
                }

                // The file is rewritten only if something was removed; kept packages are not
                // changed here.
                if (updated) {
                    Util.saveObject(mPreFetchConfig, getConfigPath());
                }
            }

            // The new config is not stored here; it is passed as a hint to the download scheduler.
            if (!newManifest.equals(mPreFetchConfig)) {
                scheduleDownload(newManifest);
            }
        }
    }

    /**
     * Replaces the stored package that has the same pid at its index, or appends it, and saves the
     * config each time. With no config yet, it creates one holding only this package.
     */
    public synchronized void update(PreFetchConfig.PreFetchPackage newPackage) {
        LingoWebLogger.d(String.format("update newPackage = %s", newPackage));

        boolean needAdd = true;

        if (mPreFetchConfig != null) {
            for (int i = 0; i < mPreFetchConfig.getPackages().size(); i++) {
                if (mPreFetchConfig.getPackages().get(i).getPid() == newPackage.getPid()) {
                    mPreFetchConfig.getPackages().set(i, newPackage);
                    needAdd = false;
                    break;
                }
            }

            if (needAdd) {
                mPreFetchConfig.getPackages().add(newPackage);
            }

            Util.saveObject(mPreFetchConfig, getConfigPath());
        } else {
            ArrayList<PreFetchConfig.PreFetchPackage> packages = new ArrayList<>();
            packages.add(newPackage);
            mPreFetchConfig = new PreFetchConfig(packages);
            Util.saveObject(mPreFetchConfig, getConfigPath());
        }
    }

    public synchronized PreFetchConfig getConfig() {
        return mPreFetchConfig;
    }

    public LingoWebResponse getLingoWebResponse(@NonNull Uri uri) {

        if (mPreFetchConfig != null) {
            long startTime = SystemClock.elapsedRealtime();

            PreFetchPackage thisPackage = findPreFetchPackage(uri.toString());
            if (thisPackage != null) {
                File file = new File(getCacheDir(), String.format("%s.zip", thisPackage.getFilename()));
                ZipFile zf = null;
                try {
                    zf = new ZipFile(file);
                    String url = uri.toString();
                    // remove the scheme, entries in the zip are stored without it
                    String replaceRegex = String.format("%s://", uri.getScheme());
                    // For scheme https, host h and path /app/main.js, the entry name looked up is
                    // "h/app/main.js". replaceFirst takes a regex, here just the scheme letters
                    // followed by "://".
                    url = url.replaceFirst(replaceRegex, "");

                    String filename = uri.getLastPathSegment();

                    ZipEntry entry = zf.getEntry(url);

                    if (entry != null) {
                        InputStream inputStream = zf.getInputStream(entry);

                        if (inputStream != null) {
                            // The ZipFile stays open, because closing it would end reads from the
                            // entry stream; it is handed to the wrapper together with the stream.
                            ZipFileSingleEntryInputStream singleEntryInputStream = new ZipFileSingleEntryInputStream(inputStream, zf);
                            Map<String, String> headers = new HashMap<>();
                            headers.put("access-control-allow-origin", "*");
                            analyticsCollector.getResourceFromZipSuccess(uri.toString(), SystemClock.elapsedRealtime() - startTime);
                            return new LingoWebResponse(getMimeTypeFromFilename(filename), "utf-8", singleEntryInputStream, headers);
                        } else {
                            throw new RuntimeException("zf.getInputStream inputStream is null");
                        }
                    } else {
                        throw new RuntimeException("entry is null");
                    }
                } catch (Exception e) {
                    LingoWebLogger.e("getLingoWebResponse error", e);
                    analyticsCollector.getResourceFromZipError(uri.toString(), e);
                    if (zf != null) {
                        try {
                            zf.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
        return null;
    }

    public INetWork getNetWork() {
        return mNetWork;
    }

    public String getCacheDir() {
        return mCacheDir;
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsCollector.addListener(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsCollector.removeListener(listener);
    }

    /**
     * Returns false when PatchUtil.patch throws; elapsed time is reported only on success.
     */
    public boolean patch(File oldFile, File patchFile, File newFile) {
        long startTime = SystemClock.elapsedRealtime();
        boolean patchSuccess = true;
        try {
            PatchUtil.patch(oldFile, patchFile, newFile);
            long duration = SystemClock.elapsedRealtime() - startTime;
            analyticsCollector.applyPatchSuccess(duration);
        } catch (Exception e) {
            patchSuccess = false;
            analyticsCollector.applyPatchError(e);
        }

        return patchSuccess;
    }

    private synchronized PreFetchPackage findPreFetchPackage(String url) {

        if (mPreFetchConfig != null) {
            for (PreFetchPackage preFetchPackage : mPreFetchConfig.getPackages()) {
                if (preFetchPackage.isSupport(url)) {
                    return preFetchPackage;
                }
            }
        }

        return null;
    }

    private String getConfigPath() {
        // Needs mContext, so it cannot be used before init. The config lives as "lingoWeb.config"
        // in the app's cache directory, apart from mCacheDir, where the zips are kept.
        File file = new File(mContext.getCacheDir(), "lingoWeb.config");
        return file.getAbsolutePath();
    }

    private PreFetchConfig load() {
        return (PreFetchConfig) Util.loadObject(getConfigPath());
    }

    private void scheduleFetch() {
        FetchConfigService.scheduleFetch(mContext);
    }

    private void scheduleDownload(PreFetchConfig hint) {
        DownloadCacheService.scheduleDownload(mContext, hint);
    }


    /**
     * Only two suffixes are recognised: "main.js" gives application/javascript and "a.css" gives
     * text/css, while anything else, such as "index.html", gets application/octet-stream.
     */
    private String getMimeTypeFromFilename(@NonNull String filename) {
        if (filename.endsWith(".js")) {
            return "application/javascript";
        } else if (filename.endsWith(".css")) {
            return "text/css";
        } else {
            return "application/octet-stream";
        }
    }
}
