/*
 * Recursive copy and delete on file paths. copy walks a directory depth first, creating each
 * target directory, and each file's parent, before streaming the bytes through an 8 KB buffer.
 * delete removes the children before the directory itself.
 */
package com.liulishuo.brick.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies a file, or a directory with everything under it, to the target path.
     */
    public static void copy(String source, String target) throws IOException {
        File from = new File(source);
        File to = new File(target);
        if (from.isDirectory()) {
            if (!to.isDirectory() && !to.mkdirs()) throw new IOException("can't create " + target);
            String[] names = from.list();
            // list() gives null when it fails, and that case is copied as an empty directory.
            for (String name : names == null ? new String[0] : names) {
                copy(new File(from, name).getPath(), new File(to, name).getPath());
            }
            return;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("can't create " + parent);
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    /**
     * Deletes a file, or a directory with everything under it; a missing path is left alone.
     */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        // A null or missing file returns false without touching anything.
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            // The children's results are ignored. Only the directory's own delete sets the return
            // value, and that delete fails if any child is still there.
            for (File child : children) delete(child);
        }
        return file.delete();
    }
}
