/*
 * Zips every file under a folder into one archive, and also offers quiet-close and
 * recursive-delete helpers. zipFile opens the output chain and hands it to addFileToZip, which
 * walks directories depth first. Each file is written as an entry named only by its file name, so
 * the archive is flat. Read or write errors on a file are logged and that file is skipped, so the
 * returned archive can be partial.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class FileUtil {

    public static File zipFile(String folderPath, String zipPath) {
        if (TextUtils.isEmpty(folderPath) || TextUtils.isEmpty(zipPath)) {
            return null;
        }

        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ZipOutputStream zipOutputStream = null;
        File zipFile = null;

        try {
            File rootFile = new File(folderPath);
            zipFile = new File(zipPath);

            // deleteRecursively also removes a directory found at zipPath, which FileOutputStream
            // could not open.
            if (zipFile.exists()) {
                deleteRecursively(zipFile);
            }

            fileOutputStream = new FileOutputStream(zipFile);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 1024 * 1024);
            zipOutputStream = new ZipOutputStream(bufferedOutputStream);

            addFileToZip(rootFile, zipOutputStream);
            return zipFile;
        } catch (FileNotFoundException e) {
            Logger.warn("LogFileUtil", "getZipFile, FileNotFoundException");
            // The File object is still returned on this path, even though the archive may not have
            // been created.
            return zipFile;
        } finally {
            // The zip stream is closed first so that it writes the archive's trailing directory
            // through the buffered stream before the lower streams close.
            closeQuietly(zipOutputStream);
            closeQuietly(bufferedOutputStream);
            closeQuietly(fileOutputStream);
        }
    }

    private static void addFileToZip(File file, ZipOutputStream zipOutputStream) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children ending in .zip are skipped, which keeps an output archive placed
                    // inside the folder out of itself; a root path that is itself a file is added
                    // whatever its name.
                    if (child.exists() && !child.getName().endsWith(".zip")) {
                        addFileToZip(child, zipOutputStream);
                    }
                }
            }
            return;
        }

        byte[] buffer = new byte[1024 * 1024];
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream, 1024 * 1024);
            // Entry names are bare file names, so two files with the same name in different
            // subfolders clash; putNextEntry then throws, and the catch below logs the error and
            // skips the second file.
            zipOutputStream.putNextEntry(new ZipEntry(file.getName()));

            int bytesRead;
            while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
                zipOutputStream.write(buffer, 0, bytesRead);
            }

            zipOutputStream.flush();
            zipOutputStream.closeEntry();
        } catch (Exception e) {
            Logger.debug("LogFileUtil", "zipFile, Exception:" + e.toString());
        } finally {
            closeQuietly(bufferedInputStream);
            closeQuietly(fileInputStream);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.logThrowable("LogFileUtil", "Closeable exception", e);
            }
        }
    }

    /**
     * Deletes a file or directory recursively.
     *
     * @param target the file or directory to delete
     * @return true if the target was deleted (or didn't exist), false on failure
     */
    public static boolean deleteRecursively(File target) {
        if (target == null || !target.exists()) {
            return true;
        }

        if (target.isFile()) {
            return target.delete();
        }

        // Failures while deleting children are ignored; the final delete then fails on a non-empty
        // directory and returns false.
        File[] children = target.listFiles();
        if (children != null && children.length > 0) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }

        return target.delete();
    }
}
