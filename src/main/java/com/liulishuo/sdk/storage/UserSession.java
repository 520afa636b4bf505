/*
 * Tracks the logged-in user number and derives per-user folders from it. userPath is named by the
 * MD5 of the number under the cache parent, and userRecordPath is its record subfolder. The stored
 * login is restored when the class loads. Login and logout persist the change and rebuild both
 * paths. On a login while the stored path version is 0, old shared records are moved into the user
 * folder.
 */
package com.liulishuo.sdk.storage;

import com.liulishuo.brick.util.FileUtils;
import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.crypto.HashUtils;

import java.io.File;
import java.io.IOException;

public class UserSession {
    private static String userPath = null;
    private static String userRecordPath = null;
    private static long userLogin = 0;

    static {
        // Runs after the field initializers, so userLogin is still 0 here. No upgrade is tried at
        // load time, only on a later login.
        resetUserPath(ApkConfig.getInstance().getUserLogin());
    }


    /**
     * Throws AssertionError when nobody is logged in, because userFile needs userPath. For version
     * 0 to 1, a non-empty record folder is moved by rename, falling back to copy then delete if
     * the rename fails. A missing or empty folder is skipped and the new version is still stored.
     */
    private static void upgradeUserPath(int oldVersion, int newVersion) {
        boolean noUserLoggedIn = true;
        if (userLogin != 0) {
            noUserLoggedIn = false;
        }
        org.junit.Assert.assertFalse("invoke the upgrade of user-path must after login", noUserLoggedIn);
        Logger.logInfo(UserSession.class, "upgrade user path version %d %d", Integer.valueOf(oldVersion), Integer.valueOf(newVersion));
        if (oldVersion == 0 && newVersion == 1) {
            try {
                File oldRecordPath = StoragePaths.fileInParent("record");
                File newRecordPath = userFile("record");
                if (oldRecordPath.exists() && oldRecordPath.list().length > 0 && !oldRecordPath.renameTo(newRecordPath)) {
                    FileUtils.copy(oldRecordPath.getAbsolutePath(), newRecordPath.getAbsolutePath());
                    FileUtils.delete(oldRecordPath.getAbsolutePath());
                }
            } catch (IOException e) {
                // The version is left unstored, so the move is tried again at a later login.
                e.printStackTrace();
                return;
            }
        }
        ApkConfig.getInstance().setRelatePathVersion(newVersion);
    }


    private static void updateRecordPath(long oldLogin, long newLogin) {
        // Logout clears the record path; otherwise the user's record folder is created if it is
        // absent.
        if (newLogin == 0) {
            userRecordPath = null;
            return;
        }
        File recordPath = userFile("record");
        userRecordPath = recordPath.getAbsolutePath();
        if (!recordPath.exists()) {
            recordPath.mkdirs();
        }
    }


    public static void login(long userLogin) {
        setLogin(userLogin);
    }


    public static void logout() {
        setLogin(0);
    }


    public static long getUserLogin() {
        return userLogin;
    }


    private static void setLogin(long newLogin) {
        // Passing the current value does nothing, so calling logout twice changes nothing. The
        // order is persist, rebuild the paths, then upgrade, because the upgrade asserts a login
        // and writes into the new userPath.
        if (newLogin != userLogin) {
            ApkConfig.getInstance().setUserLogin(newLogin);
            resetUserPath(newLogin);
            if (newLogin != 0) {
                int version = ApkConfig.getInstance().getRelatePathVersion();
                if (version < 1) {
                    upgradeUserPath(version, 1);
                }
            }
        }
    }


    private static void resetUserPath(long login) {
        long oldLogin = userLogin;
        userLogin = login;
        if (login != 0) {
            // For example, login 42 gives a folder named by md5("42") next to the cache directory.
            userPath = StoragePaths.fileInParent(HashUtils.md5(Long.toString(login))).getAbsolutePath();
        } else {
            userPath = null;
        }
        updateRecordPath(oldLogin, userLogin);
        Logger.logDebug(UserSession.class, "reset user path %d %s", Long.valueOf(userLogin), userPath);
    }


    private static File userFile(String fileName) {
        // Throws AssertionError while userPath is null; a null or empty name then yields null.
        org.junit.Assert.assertNotNull("init the path relate to user, must after login.", userPath);
        if (fileName == null || fileName.length() <= 0) {
            return null;
        }
        return new File(userPath, fileName);
    }
}
