/*
 * Process-wide holder of the current manifest and the cache root. init must be called first. It
 * creates the job scheduler, then on a background thread loads the persisted manifest, deletes
 * every cache subdirectory not named after its version (or the whole cache if none loads), and
 * schedules the periodic fetch. save, called from the fetch job, persists a new manifest, moves
 * still-valid files into the new version's directory when the version changes, and schedules their
 * download. The request interceptor reads the manifest through get().
 */
package com.liulishuo.lingoweb.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.lingoweb.cache.scheduler.AndroidPreFetchScheduler;
import com.liulishuo.lingoweb.utils.Util;

import java.io.File;

/**
 * manifest 管理器
 */
public class ManifestManager {

    @SuppressLint("StaticFieldLeak")
    private static ManifestManager sInstance;

    private Context mContext;
    private String mCacheDir;
    private PreFetchScheduler mPreFetchScheduler;
    /**
     * Written from the init thread and from save, and read by get() from other threads, so it is
     * volatile.
     */
    private volatile Manifest mManifest;

    public static ManifestManager getInstance() {
        if (sInstance == null) {
            sInstance = new ManifestManager();
        }
        return sInstance;
    }

    public PreFetchScheduler getPreFetchScheduler() {
        return mPreFetchScheduler;
    }

    /**
     * The provider-class check runs before the thread starts, so a wrong class throws before any
     * cleanup or scheduling happens. get() returns null until the background load finishes.
     */
    public void init(Context context, String cacheDir, Class manifestFetchProviderClass) {
        mContext = context.getApplicationContext();
        mCacheDir = cacheDir;
        mPreFetchScheduler = new AndroidPreFetchScheduler(mContext, mCacheDir, manifestFetchProviderClass);
        if (!ManifestFetchProvider.class.isAssignableFrom(manifestFetchProviderClass)) {
            throw new IllegalArgumentException("manifestFetchProviderClass must implement ManifestFetchProvider");
        }
        new Thread("ManifestManager") {
            @Override
            public void run() {
                super.run();

                mManifest = load();
                if (mManifest != null) {
                    // Keeps only the child whose name equals the loaded version. For example, with
                    // version "v3", children "v2" and "v3" leave just "v3".
                    File[] children = new File(mCacheDir).listFiles();
                    if (children != null) {
                        for (File child : children) {
                            if (!mManifest.getVersion().equals(child.getName())) {
                                Util.cleanDir(child);
                            }
                        }
                    }
                } else {
                    Util.cleanDir(new File(mCacheDir));
                }

                mPreFetchScheduler.scheduleFetch();
            }
        }.start();
    }

    public Manifest get() {
        return mManifest;
    }

    /**
     * Returns whatever Util.loadObject reads from the manifest path, cast to Manifest.
     */
    public Manifest load() {
        return (Manifest) Util.loadObject(getManifestPath());
    }

    /**
     * Migration runs only when a previous manifest exists and its version differs. The pending
     * download job is cancelled first so it stops working on the old manifest while files are
     * moved. The new manifest is then persisted, made current, and handed to a download job, which
     * fetches only the files that are still missing.
     */
    public void save(Manifest manifest) {
        if (this.mManifest != null && !this.mManifest.getVersion().equals(manifest.getVersion())) {
            mPreFetchScheduler.cancelDownload();
            migrate(this.mManifest, manifest);
        }
        Util.saveObject(manifest, getManifestPath());
        this.mManifest = manifest;
        mPreFetchScheduler.scheduleDownload(manifest);
    }

    public String getCacheDir() {
        return mCacheDir;
    }

    /**
     * Accepts a version only when it is a single path segment other than "." or "..". For example,
     * "v1/x" has getName "x" and is rejected, so a version can never point outside the cache root.
     */
    private static boolean isVersionDirName(String version) {
        return version != null && !".".equals(version) && !"..".equals(version)
                && new File(version).getName().equals(version);
    }

    /**
     * For each new resource whose URL the old manifest contains (exact or regex), moves its body
     * file and then its header file from the old version directory to the new one. This happens
     * only when the body exists and either no md5 is given or the md5 matches. The name comes from
     * the new resource, so it matches the old file only when url and regex are unchanged.
     */
    private void migrate(Manifest fromManifest, Manifest toManifest) {
        if (!isVersionDirName(fromManifest.getVersion()) || !isVersionDirName(toManifest.getVersion())) {
            return;
        }
        File fromDir = new File(mCacheDir, fromManifest.getVersion());
        File toDir = new File(mCacheDir, toManifest.getVersion());
        toDir.mkdirs();

        for (int i = 0; i < toManifest.getResources().size(); i++) {
            Manifest.Resource resource = toManifest.getResources().get(i);
            if (fromManifest.contains(resource.getUrl())) {
                String name = resource.getName();
                File fromBody = new File(fromDir, String.format("%s.1", name));  // 数据文件
                if (fromBody.exists()) {
                    if (TextUtils.isEmpty(resource.getMd5()) || resource.getMd5().equals(Util.md5(fromBody))) {
                        fromBody.renameTo(new File(toDir, String.format("%s.1", name)));
                        File fromHead = new File(fromDir, String.format("%s.0", name));  // 头文件
                        fromHead.renameTo(new File(toDir, String.format("%s.0", name)));
                    }
                }
            }
        }
    }

    /**
     * The manifest is stored in the app's own cache directory, outside mCacheDir, so the version
     * cleanup in init never deletes it.
     */
    private String getManifestPath() {
        return new File(mContext.getCacheDir(), "manifest").getAbsolutePath();
    }

    /**
     * A new instance of the provider class given to init, through its no-argument constructor.
     */
    public ManifestFetchProvider newManifestFetchProvider() throws Exception {
        return (ManifestFetchProvider) mPreFetchScheduler.getManifestFetchProviderClass().newInstance();
    }

    /**
     * Implementations need a no-argument constructor because the class is instantiated
     * reflectively. fetch runs on a job thread, and a null result means no update.
     */
    public interface ManifestFetchProvider {
        /**
         * 获取 Manifest
         *
         * @return Manifest 对象
         */
        Manifest fetch();
    }

    /**
     * Manifest获取调度器
     */
    public interface PreFetchScheduler {
        void scheduleFetch();

        void cancelDownload();

        void scheduleDownload(Manifest manifest);

        Class getManifestFetchProviderClass();

        String getCacheDir();
    }
}
