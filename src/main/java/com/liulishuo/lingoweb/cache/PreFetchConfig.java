/*
 * Serializable description of the offline packages: a list of PreFetchPackage entries, each with a
 * pid, version, optional md5 and the URL prefixes it can serve. PreFetchManager searches it by pid
 * when pruning and by URL prefix when answering requests, and derives each package's zip file name
 * from pid and version.
 */
package com.liulishuo.lingoweb.cache;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class PreFetchConfig implements Serializable {

    private ArrayList<PreFetchPackage> packages;

    public PreFetchConfig(ArrayList<PreFetchPackage> packages) {
        this.packages = packages;
    }

    public ArrayList<PreFetchPackage> getPackages() {
        return packages;
    }

    /**
     * Linear scan returning the first package with this pid, or null when none matches.
     */
    public PreFetchPackage getPackage(int id) {
        for (PreFetchPackage preFetchPackage : packages) {
            if (preFetchPackage.getPid() == id) {
                return preFetchPackage;
            }
        }

        return null;
    }

    public static class PreFetchPackage implements Serializable {
        private int pid;
        private String version;
        private String md5;
        private String[] offlinePaths;

        public PreFetchPackage(int id, String version, String md5, String[] offlinePaths) {
            this.pid = id;
            this.version = version;
            this.md5 = md5;
            this.offlinePaths = offlinePaths;
        }

        public int getPid() {
            return pid;
        }

        public String getMd5() {
            return md5;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Plain prefix match against the full URL string, scheme included: with offline path
         * "h/app/", the url "h/app/main.js" matches and "h/apps.js" does not.
         */
        public boolean isSupport(@NonNull String url) {
            for (String offlinePath : offlinePaths) {
                if (url.startsWith(offlinePath)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * pid 12 and version "1.0.3" give "12_1.0.3"; PreFetchManager appends ".zip" to locate the
         * cached archive.
         */
        public String getFilename() {
            return String.format("%d_%s", pid, version);
        }

        /**
         * Two packages are equal only when pid, version, md5 and the contents of offlinePaths all
         * match. hashCode below combines the same fields, so equal packages hash alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PreFetchPackage that = (PreFetchPackage) o;

            if (pid != that.pid) return false;
            if (version != null ? !version.equals(that.version) : that.version != null)
                return false;
            if (md5 != null ? !md5.equals(that.md5) : that.md5 != null) return false;
            return Arrays.equals(offlinePaths, that.offlinePaths);

        }

        @Override
        public int hashCode() {
            int result = pid;
            result = 31 * result + (version != null ? version.hashCode() : 0);
            result = 31 * result + (md5 != null ? md5.hashCode() : 0);
            result = 31 * result + Arrays.hashCode(offlinePaths);
            return result;
        }

        @Override
        public String toString() {
            return "PreFetchPackage{" +
                    "pid=" + pid +
                    ", version='" + version + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", offlinePaths=" + Arrays.toString(offlinePaths) +
                    '}';
        }
    }
}
