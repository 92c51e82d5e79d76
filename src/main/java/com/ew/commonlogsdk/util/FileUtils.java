/*
 * Provides small file helpers: choosing external storage or the cache directory, reading a text
 * file into a StringBuilder, and writing a string after creating its parent directories. Failures
 * are printed and returned as null, partial text or false rather than thrown.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class FileUtils {
    private FileUtils() {
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    /**
     * Check if the primary "external" storage device is available.
     */
    public static boolean isExternalStorageMounted() {
        final String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the external storage root while it is mounted and the app cache directory otherwise;
     * LogUtils resolves its switch directory against this.
     */
    public static File getCacheOrExternalDir(Context context) {
        if (FileUtils.isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory();
        } else {
            return context.getCacheDir();
        }
    }

    /**
     * 以行为单位读取文件
     */
    public static StringBuilder readFileText(String path, String encoding) {
        try {
            File file = new File(path);
            // Missing paths and directories give null rather than an empty builder, which lets
            // callers tell "no file" from "empty file".
            if (!file.isFile()) {
                return null;
            }
            return readFileLines(file, encoding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins lines with "\r\n" and drops the original line ends, so "a\nb\n" gives "a\r\nb".
     * Because the separator test looks at the text built so far, leading empty lines vanish:
     * "\n\nb" gives "b". On a read error, the text read so far is returned.
     */
    public static StringBuilder readFileLines(File file, String encoding) {
        StringBuilder result = new StringBuilder("");
        try {
            // 考虑到编码格式
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), encoding);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String lineTxt = null;
            while ((lineTxt = bufferedReader.readLine()) != null) {
                if (!result.toString().equals("")) {
                    result.append("\r\n");
                }
                result.append(lineTxt);
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 写入到文件
     *
     * @param file    文件路径
     * @param content 文件内容
     * @param append  是否追加到文末.true 追加  false 清空原有内容写入
     */
    public static boolean writeFile(String file, String content, boolean append) {
        // Content that StringUtils.isNullOrEmpty rejects returns false before the file is touched,
        // so it never truncates an existing file.
        if (StringUtils.isNullOrEmpty(content)) {
            return false;
        }
        try {
            // Its result is ignored; a missing directory then surfaces as an exception from
            // FileWriter, which is caught and turned into false.
            createParentDirs(file);
            FileWriter fileWriter = null;
            fileWriter = new FileWriter(file, append);
            fileWriter.write(content);
            fileWriter.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取父路径
     */
    public static String getParentDir(String fileName) {
        if (StringUtils.isNullOrEmpty(fileName)) {
            return fileName;
        }

        // On Android File.separator is "/", so "/sdcard/EEventSdk/.spdid" gives
        // "/sdcard/EEventSdk", and a bare name with no separator gives "".
        int pos = fileName.lastIndexOf(File.separator);
        if (pos == -1) {
            return "";
        }

        return fileName.substring(0, pos);
    }

    /**
     * 创建上级目录
     */
    public static boolean createParentDirs(String path) {
        String dir = getParentDir(path);
        if (StringUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        boolean exists = file.exists() && file.isDirectory();
        // True when the directory already exists or mkdirs creates it; false for a path with no
        // parent part.
        return exists || file.mkdirs();
    }
}
