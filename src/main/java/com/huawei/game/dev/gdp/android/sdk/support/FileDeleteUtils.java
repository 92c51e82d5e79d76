/*
 * Two unrelated helpers. One deletes recursively, emptying a folder before removing it. The other
 * streams a file through a digest and formats the result as hex.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileDeleteUtils {
    private FileDeleteUtils() {
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        // A null or missing path gives false without touching anything.
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so it goes straight to delete. A child that fails to
        // delete is ignored here and then shows up as the folder's delete returning false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    /**
     * Lower-case hex digest ("MD5", "SHA-256") of the file, null when it cannot be read.
     */
    public static String getFileDigest(String path, String algorithm) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // Reading in 8 KB chunks keeps memory use flat even for large files.
            byte[] buf = new byte[8192];
            // The loop stops at end of stream, where read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            return toHexString(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.warn("FileDeleteUtils", "digest failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Each byte becomes two lower-case digits, so bytes 0x0f and 0xa0 give "0fa0". An empty array
     * gives "".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
