/*
 * Keeps a random UUID in a hidden ".lls" file under the app's external cache directory and holds
 * it in memory after the first read. On the first call, getInstallId creates the file if it is
 * absent and then reads it back. A failure leaves the cache null, so null is returned and the next
 * call tries again.
 */
package com.liulishuo.sdk.helper;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import com.liulishuo.logging.Logger;

public class InstallIdStore {
    private static String cachedInstallId;

    /**
     * Synchronized, so only one thread at a time can run the exists check, the file write and the
     * read.
     */
    public static synchronized String getInstallId(Context context) {
        if(cachedInstallId == null) {
            try {
                File cacheFolder = context.getExternalCacheDir();
                File idFile = new File(cacheFolder, ".lls");
                if(!idFile.exists()) {
                    writeNewIdFile(idFile);
                }

                // readIdFile returns null on an I/O error, which keeps the cache unset.
                cachedInstallId = readIdFile(idFile);
            } catch (Exception e) {
                Logger.logException(InstallIdStore.class, e, "");
            }
        }

        return cachedInstallId;
    }

    private static String readIdFile(File file) {
        String id = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // The buffer takes the whole file. The file holds only the 36-character UUID written
            // by writeNewIdFile, which is ASCII, so the default charset decodes it unchanged.
            byte[] buffer = new byte[(int) raf.length()];
            raf.readFully(buffer);
            id = new String(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return id;
    }

    private static void writeNewIdFile(File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Unlike the virtual device id in DeviceUtils, this keeps the hyphens.
            String id = UUID.randomUUID().toString();
            fos.write(id.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when the write fails, which can leave an
            // empty or partial file.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
