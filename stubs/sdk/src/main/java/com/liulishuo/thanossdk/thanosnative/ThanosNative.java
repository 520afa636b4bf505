package com.liulishuo.thanossdk.thanosnative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Thanos SDK's native log store (a .so that no registry serves). Like the native
 * side it buffers encoded messages into log files under the log directory: each record is a varint
 * length and the message bytes; a file that reaches the size limit is closed and a new one begun.
 * fetchLogFile closes the file being written and hands back every finished file for upload.
 */
public final class ThanosNative {
    private static File dir;
    private static int maxFileSize;
    private static File current;
    private static OutputStream out;

    private ThanosNative() {
    }

    /** Returns 0 on success; files older than validSeconds are dropped. */
    public static synchronized int thanosInit(String logDir, int maxSize, int validSeconds) {
        dir = new File(logDir);
        maxFileSize = maxSize;
        long oldest = System.currentTimeMillis() - validSeconds * 1000L;
        for (File f : logFiles()) {
            if (f.lastModified() < oldest) f.delete();
        }
        return dir.isDirectory() ? 0 : 1;
    }

    public static synchronized void writeMessageData(byte[] data, int size) {
        if (dir == null) return;
        try {
            if (out == null) {
                current = new File(dir, "thanos-" + System.nanoTime() + ".log");
                out = new FileOutputStream(current);
            }
            for (int v = size; ; v >>>= 7) {
                if ((v & ~0x7F) == 0) {
                    out.write(v);
                    break;
                }
                out.write((v & 0x7F) | 0x80);
            }
            out.write(data, 0, size);
            out.flush();
            if (current.length() >= maxFileSize) closeCurrent();
        } catch (IOException e) {
            closeCurrent();
        }
    }

    public static synchronized String[] fetchLogFile() {
        if (dir == null) return null;
        closeCurrent();
        List<String> paths = new ArrayList<>();
        for (File f : logFiles()) {
            if (f.length() > 0) paths.add(f.getAbsolutePath());
        }
        return paths.toArray(new String[0]);
    }

    public static synchronized void deleteLogFile(String path) {
        new File(path).delete();
    }

    public static synchronized void deleteAllLogFile() {
        closeCurrent();
        for (File f : logFiles()) f.delete();
    }

    public static synchronized void destroy() {
        closeCurrent();
        dir = null;
    }

    /** Closes the file being written, as a good fetch does. */
    public static synchronized void simulateGoodFetchLogFile() {
        closeCurrent();
    }

    /** Leaves a file whose record length runs past its end, as a torn write would. */
    public static synchronized void simulateBadFetchLogFile() {
        if (dir == null) return;
        closeCurrent();
        try (OutputStream bad = new FileOutputStream(new File(dir, "thanos-" + System.nanoTime() + ".log"))) {
            bad.write(new byte[] {0x7F, 1});
        } catch (IOException ignored) {
        }
    }

    private static void closeCurrent() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }

    private static File[] logFiles() {
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.startsWith("thanos-") && name.endsWith(".log"));
        return files != null ? files : new File[0];
    }
}
