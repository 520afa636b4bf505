/*
 * Rebuilds a file from an old copy and a binary patch, using the jbsdiff library.
 */
package com.liulishuo.lingoweb.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class PatchUtil {

    /**
     * Writes newFile from oldFile and a bsdiff patch of the two.
     */
    public static void patch(File oldFile, File patchFile, File newFile) throws Exception {
        // Both files are read fully into memory, so peak memory grows with the sum of their sizes.
        byte[] old = Files.readAllBytes(oldFile.toPath());
        byte[] patch = Files.readAllBytes(patchFile.toPath());
        // try-with-resources closes newFile even when the patch fails. In that case the file is
        // left with partial output.
        try (OutputStream out = new FileOutputStream(newFile)) {
            Patch.patch(old, patch, out);
        }
    }
}
