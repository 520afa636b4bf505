/*
 * Downloads each package listed in a PreFetchConfig into the cache directory, checks it by MD5 and
 * records it through PreFetchManager.update. For each package it either re-checks an existing zip,
 * patches the previously cached version, or fetches a full download. All network work is
 * asynchronous, and every returned call goes to the abstract add hook so the owner can cancel it.
 * A static lock makes runs take turns across all instances. It covers the loop that issues
 * requests, while callbacks run whenever INetWork invokes them.
 */
package com.liulishuo.lingoweb.cache.scheduler;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.cache.INetWork;
import com.liulishuo.lingoweb.cache.PackageInfo;
import com.liulishuo.lingoweb.cache.PreFetchConfig;
import com.liulishuo.lingoweb.cache.PreFetchManager;
import com.liulishuo.lingoweb.utils.Util;

import java.io.File;

abstract class DownloadRunnable implements Runnable {

  /**
   * Static, so runnables from separate service starts queue behind one another instead of per
   * instance.
   */
  private static final Object DOWNLOAD_LOCK = new Object();

  private final PreFetchManager preFetchManager;
  private final INetWork netWork;
  private final String cacheDir;
  private PreFetchConfig preFetchConfig;

  /**
   * The network and cache directory are read from the PreFetchManager singleton once, at
   * construction.
   */
  DownloadRunnable(PreFetchConfig preFetchConfig) {
    this.preFetchManager = PreFetchManager.getInstance();
    this.netWork = this.preFetchManager.getNetWork();
    this.cacheDir = this.preFetchManager.getCacheDir();
    this.preFetchConfig = preFetchConfig;
  }

  @Override public void run() {
    /**
     * in case of multiple downloads, we need to queue them
     * so that only one downloadCache process runs at a time
     */
    synchronized (DOWNLOAD_LOCK) {
      LingoWebLogger.d("DownloadCacheService onStartCommand downloadCache");
      downloadCache(preFetchConfig);
    }
  }

  private void downloadCache(@NonNull PreFetchConfig preFetchConfig) {
    for (PreFetchConfig.PreFetchPackage newPackage : preFetchConfig.getPackages()) {
      final int pid = newPackage.getPid();
      // Each package uses three files named from its filename: ".zip" is the final package,
      // ".patch" holds a downloaded diff, and ".tmp" is staging output. Staging output is moved to
      // ".zip" only after its MD5 matches. For a filename "home" these are home.zip, home.patch
      // and home.tmp.
      final File newPackageFile =
          new File(cacheDir, String.format("%s.zip", newPackage.getFilename()));
      final File newPackagePatchFile =
          new File(cacheDir, String.format("%s.patch", newPackage.getFilename()));
      final File newPackageTmpFile =
          new File(cacheDir, String.format("%s.tmp", newPackage.getFilename()));

      /**
       * If newPackageFile already exists, then verify md5:
       * 1. if md5 equals, then compare with the current package of the same pid
       * 1.1 if there is no current config or the packages differ
       *      then update config
       * 1.2 if the packages are equal
       *      drop it
       * 2. if md5 not equals
       *      download full package
       * else we will try patch or full download
       * 1. if no old package file is available
       *      doing full download
       * 2. else
       *      doing patch
       */

      if (newPackageFile.exists()) {
        LingoWebLogger.d("DownloadCacheService newPackageFile exists");
        if (verify(newPackage.getMd5(), newPackageFile)) {
          final PreFetchConfig current = preFetchManager.getConfig();
          // The config is updated when nothing is stored yet or the stored package for this pid is
          // not equal to the new one; an equal package is left as is.
          final boolean needUpdateConfig =
              (current == null || !newPackage.equals(current.getPackage(pid)));
          if (needUpdateConfig) {
            LingoWebLogger.d("DownloadCacheService needUpdateConfig");
            preFetchManager.update(newPackage);
          }
        } else {
          LingoWebLogger.d(
              "DownloadCacheService newPackageFile md5 mismatch redownload full package");
          downloadFullPackage(newPackage, newPackageTmpFile, newPackageFile);
        }
      } else {
        // choosePatch gives null when there is no config, no entry for this pid, or no old zip on
        // disk, and any of these leads to a full download.
        Pair<PreFetchConfig.PreFetchPackage, File> choosePatchResult = choosePatch(pid);
        if (choosePatchResult != null) {
          LingoWebLogger.d("DownloadCacheService try to download patch and apply it");

          final PreFetchConfig.PreFetchPackage oldPackage = choosePatchResult.first;
          final File oldPackageFile = choosePatchResult.second;
          // The old version is sent so the server can answer with a patch against it; the reply
          // says whether it is a patch or a full package.
          final INetWork.Call patchInfoCall = netWork.fetchPackage(pid, oldPackage.getVersion(),
              new INetWork.Callback<PackageInfo>() {
                @Override public void onSuccess(PackageInfo packageInfo) {
                  LingoWebLogger.d("DownloadCacheService fetch packageInfo success");

                  if (packageInfo.isPatch()) {
                    final INetWork.Call call =
                        netWork.download(packageInfo.getUrl(), newPackagePatchFile,
                            new INetWork.Callback<Long>() {
                              @Override public void onSuccess(Long aLong) {
                                LingoWebLogger.d("DownloadCacheService download patch success");

                                if (preFetchManager.patch(oldPackageFile, newPackagePatchFile,
                                    newPackageTmpFile)) {
                                  LingoWebLogger.d("DownloadCacheService apply patch success");
                                  // The patch file is removed once applied, whether or not the
                                  // result then verifies.
                                  newPackagePatchFile.delete();

                                  if (verify(newPackage.getMd5(), newPackageTmpFile)) {
                                    if (move(newPackageTmpFile, newPackageFile)) {
                                      preFetchManager.update(newPackage);
                                      //clear old package
                                      oldPackageFile.delete();
                                    }
                                  } else {
                                    LingoWebLogger.e("DownloadCacheService verify fail", null);
                                    newPackageTmpFile.delete();
                                  }
                                } else {
                                  LingoWebLogger.e("DownloadCacheService apply patch error", null);
                                }
                              }

                              @Override public void onError(Exception e) {
                                LingoWebLogger.e("DownloadCacheService download patch error", e);
                              }
                            });
                    add(call);
                  } else {
                    // The reply is not a patch, so its URL is downloaded as a full package; the
                    // old file is passed on so it is deleted after success.
                    downloadFullPackage(packageInfo.getUrl(), newPackage, newPackageTmpFile,
                        newPackageFile, oldPackageFile);
                  }
                }

                @Override public void onError(Exception e) {
                  LingoWebLogger.e("DownloadCacheService fetchPackage error", e);
                }
              });

          add(patchInfoCall);
        } else {
          downloadFullPackage(newPackage, newPackageTmpFile, newPackageFile);
        }
      }
    }
  }

  /**
   * Download, verify, move, then update the config. oldPackageFile may be null, in which case
   * nothing old is removed.
   */
  private void downloadFullPackage(String url, final PreFetchConfig.PreFetchPackage newPackage,
      final File newPackageTmpFile, final File newPackageFile, final File oldPackageFile) {
    //download full package
    final INetWork.Call downloadCall =
        netWork.download(url, newPackageTmpFile, new INetWork.Callback<Long>() {
          @Override public void onSuccess(Long aLong) {
            LingoWebLogger.d("DownloadCacheService download package  success");

            if (verify(newPackage.getMd5(), newPackageTmpFile)) {
              if (move(newPackageTmpFile, newPackageFile)) {
                preFetchManager.update(newPackage);
                //clear old package
                if (oldPackageFile != null) {
                  oldPackageFile.delete();
                }
              }
            } else {
              LingoWebLogger.e("DownloadCacheService verify fail", null);
              // The mismatched staging file is deleted so it is not left in the cache.
              newPackageTmpFile.delete();
            }
          }

          @Override public void onError(Exception e) {
            LingoWebLogger.e("DownloadCacheService download package  error", e);
          }
        });
    add(downloadCall);
  }

  private void downloadFullPackage(String url, final PreFetchConfig.PreFetchPackage newPackage,
      final File newPackageTmpFile, final File newPackageFile) {
    downloadFullPackage(url, newPackage, newPackageTmpFile, newPackageFile, null);
  }

  /**
   * No URL is known yet, so package info is fetched with a null version and the success callback
   * continues through the four-argument overload. Each of the two calls is passed to add.
   */
  private void downloadFullPackage(final PreFetchConfig.PreFetchPackage newPackage,
      final File newPackageTmpFile, final File newPackageFile) {
    LingoWebLogger.d("DownloadCacheService try to download full package");
    //fetch full package url
    final INetWork.Call fetchPackageInfoCall =
        netWork.fetchPackage(newPackage.getPid(), null, new INetWork.Callback<PackageInfo>() {
          @Override public void onSuccess(PackageInfo packageInfo) {
            LingoWebLogger.d("DownloadCacheService fetchPackageInfo success");

            downloadFullPackage(packageInfo.getUrl(), newPackage, newPackageTmpFile,
                newPackageFile);
          }

          @Override public void onError(Exception e) {
            LingoWebLogger.e("DownloadCacheService fetchPackageInfo error", e);
          }
        });

    add(fetchPackageInfoCall);
  }

  /**
   * Returns the stored package for this pid together with its zip, but only if that zip still
   * exists on disk.
   */
  private Pair<PreFetchConfig.PreFetchPackage, File> choosePatch(int pid) {
    String cacheDir = PreFetchManager.getInstance().getCacheDir();
    PreFetchConfig preFetchConfig = PreFetchManager.getInstance().getConfig();
    if (preFetchConfig != null) {
      PreFetchConfig.PreFetchPackage oldPackage = preFetchConfig.getPackage(pid);
      if (oldPackage != null) {
        final File oldPackageFile =
            new File(cacheDir, String.format("%s.zip", oldPackage.getFilename()));
        return oldPackageFile.exists() ? new Pair<>(oldPackage, oldPackageFile) : null;
      }
    }
    return null;
  }

  /**
   * The destination is deleted first. If renameTo then fails, false keeps the caller from updating
   * the config.
   */
  private boolean move(File from, File to) {
    to.delete();
    return from.renameTo(to);
  }

  protected abstract void add(INetWork.Call call);

  private boolean verify(String md5, File file) {
    // A package without an MD5 is accepted unchecked.
    if (md5 == null) {
      return true;
    }
    // String equality, so the case of the expected hash must match what Util.md5 produces.
    return md5.equals(Util.md5(file));
  }
}
