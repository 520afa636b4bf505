/*
 * Static helpers that report device and clock facts (the UTC offset, the local time, the locale
 * and a root check) and that list or read files by path. They keep no state, so each call reads
 * the current system values afresh.
 */
package com.liulishuo.ums.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {

    /**
     * Offset from UTC in hours, e.g. "8" for UTC+8.
     */
    public static String getTimezone() {
        // getOffset gives milliseconds with daylight saving included, and integer division
        // truncates toward zero: UTC+5:30 gives "5" and UTC-3:30 gives "-3".
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
    }

    public static String getTime() {
        // Formats in the default time zone; Locale.US keeps the digits ASCII whatever the device
        // locale is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * True when an su binary is found on one of the usual paths.
     */
    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whole seconds between two epoch-millisecond times.
     */
    public static int getDuration(long start, long end) {
        // Truncates toward zero, so 2,999 ms gives 2, and an end before the start gives a negative
        // count.
        return (int) ((end - start) / 1000);
    }

    /**
     * Full paths of the files in dir, oldest name first; null when dir is not a directory.
     */
    public static ArrayList<String> listFiles(String dir) {
        // listFiles returns null for a path that is not a directory, or on an I/O error.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        // Files sort by comparing their paths as strings, so "10.log" comes before "9.log".
        Arrays.sort(files);
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }

    public static String readFile(Context context, String fileName) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8))) {
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) > 0) {
                builder.append(buffer, 0, n);
            }
        }
        return builder.toString();
    }
}
