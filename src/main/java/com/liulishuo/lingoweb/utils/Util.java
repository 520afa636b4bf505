/*
 * Static helpers for closing streams, hashing strings and files to MD5 hex, saving and loading
 * Java-serialized objects, and emptying directories. Each method catches its own exceptions and
 * prints the stack trace instead of throwing. Callers therefore see a failure only as a null
 * result or as files left unchanged.
 */
package com.liulishuo.lingoweb.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 公用工具类
 */
public class Util {

    /**
     * 关闭流
     */
    public static void close(Closeable stream) {
        // A null stream is skipped, and a failing close is printed rather than thrown, so this can
        // be called from finally blocks.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算字符串的 MD5
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash covers whatever bytes that
            // charset produces for the text.
            digest.update(s.getBytes());
            // The digest is 16 bytes. BigInteger with signum 1 reads them as unsigned, and
            // toString(16) drops leading zeros. The %32s format and the space-to-zero replace put
            // those zeros back: a digest starting 0x0a gives 31 hex digits, which are padded to
            // "0a…".
            byte messageDigest[] = digest.digest();

            // Create Hex String
            return String.format("%32s", new BigInteger(1, messageDigest).toString(16)).replace(' ', '0');
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算文件的 MD5
     */
    public static String md5(File file) {
        MessageDigest digest;
        InputStream is = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);

            // 读取文件所有字节并更新摘要
            byte[] bytes = new byte[8192];
            int numBytes;
            // Reads in 8192-byte chunks until read returns -1, so a large file is hashed without
            // being loaded whole.
            while ((numBytes = is.read(bytes)) > 0) {
                digest.update(bytes, 0, numBytes);
            }

            // 完成摘要计算
            byte[] md5Bytes = digest.digest();

            // 转为 32 位十六进制字符串
            return String.format("%32s", new BigInteger(1, md5Bytes).toString(16)).replace(' ', '0');
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 加载已序列化的对象
     */
    public static <T extends Object> T loadObject(String path) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            // The cast is unchecked, so a wrong type shows up as ClassCastException where the
            // caller uses the result, not here.
            return (T) new ObjectInputStream(is).readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 序列化保存对象
     */
    public static <T extends Object> void saveObject(T object, String path) {
        FileOutputStream os = null;
        try {
            // Creates missing parent directories first so that the FileOutputStream can be opened.
            new File(path).getParentFile().mkdirs();
            os = new FileOutputStream(path);
            new ObjectOutputStream(os).writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清空文件夹
     */
    public static void cleanDir(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read, and the call then
        // does nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File subFile : files) {
                if (subFile.isDirectory()) {
                    // Subdirectories are emptied recursively but kept, as is dir itself, and the
                    // results of delete are ignored.
                    cleanDir(subFile);
                } else {
                    subFile.delete();
                }
            }
        }
    }
}
