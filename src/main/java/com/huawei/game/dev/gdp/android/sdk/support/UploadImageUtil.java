/*
 * Copies a user-chosen image into a per-key folder under the app's private forum directory and
 * prepares its upload metadata. pretreatImage drives the flow. copyImage picks a new or update
 * folder from the publish flag and the data's update flag, names the copy by its uuid with an
 * extension chosen from the file's first bytes, and records path, length and type. fillHashes then
 * digests that copy. Folder paths come from the get*Path helpers, and deleteAsync removes a key's
 * new-content folder on a single background thread.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UploadImageUtil.
 */
public class UploadImageUtil {

    /**
     * Hex prefixes of a file's first bytes mapped to type names; detectImageType matches the
     * upper-cased header against each key with startsWith.
     */
    private static final HashMap<String, String> FILE_HEADER_TYPES = new HashMap<>();

    /**
     * Maps a type name to its file extension; getExtensionForType falls back to .jpg for any type
     * not listed here.
     */
    private static final HashMap<String, String> EXTENSION_MAP = new HashMap<>();

    private static String getForumDir() {
        // Root of every forum folder, built from the application context's files directory, so
        // AppContextHolder must already hold a context before any path helper runs.
        return AppContextHolder.getInstance().getContext().getApplicationContext()
                .getFilesDir().getAbsolutePath() + "/forum/";
    }

    /**
     * One worker thread, so queued deletions run one after another in the order deleteAsync
     * submits them.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    static {
        FILE_HEADER_TYPES.put("FFD8FF", "jpeg");
        FILE_HEADER_TYPES.put("89504E47", "png");
        FILE_HEADER_TYPES.put("47494638", "gif");
        FILE_HEADER_TYPES.put("524946", "webp");
        // jpg jpeg use the same header
        EXTENSION_MAP.put("jpg", ".jpg");
        EXTENSION_MAP.put("jpeg", ".jpeg");
        EXTENSION_MAP.put("png", ".png");
        EXTENSION_MAP.put("webp", ".webp");
        EXTENSION_MAP.put("gif", ".gif");
    }

    /**
     * get publish path.
     *
     * @param mKeyId key id of the directory
     * @return string path
     */
    public static String getPublishPath(String mKeyId) {
        // For example keyId abc gives <filesDir>/forum/publish/abc, with the key used as the last
        // path segment exactly as passed.
        return getForumDir() + "publish/" + mKeyId;
    }

    /**
     * get comment path.
     *
     * @param mKeyId key id of the directory
     * @return string path
     */
    public static String getCommentPath(String mKeyId) {
        return getForumDir() + "comment/" + mKeyId;
    }

    /**
     * get updatePublishPath.
     *
     * @param mKeyId key id of the directory
     * @return string path
     */
    public static String getUpdatePublishPath(String mKeyId) {
        return getForumDir() + "updatepublish/" + mKeyId;
    }

    /**
     * get updateCommentPath.
     *
     * @param mKeyId key id of the directory
     * @return string path
     */
    public static String getUpdateCommentPath(String mKeyId) {
        return getForumDir() + "updatecomment/" + mKeyId;
    }

    private static void fillHashes(UploadImageData uploadImageData) {
        // Digests the copied file at forumPath, so copyImage must have set that path first; a null
        // digest is stored as an empty string rather than null.
        String fileMD5 = FileDeleteUtils.getFileDigest(uploadImageData.getForumPath(), "MD5");
        if (fileMD5 == null) {
            fileMD5 = "";
        }
        // Locale.US keeps the lower-casing independent of the device language.
        uploadImageData.setHashMD5(fileMD5.toLowerCase(Locale.US));
        String sha256 = FileDeleteUtils.getFileDigest(uploadImageData.getForumPath(), "SHA-256");
        if (sha256 == null) {
            sha256 = "";
        }
        uploadImageData.setHashSha256(sha256.toLowerCase(Locale.US));
    }

    private static void deleteFiles(boolean isPublish, String keyId) {
        try {
            // Only the new-content folders are removed here; the updatepublish and updatecomment
            // folders for the same key are left in place.
            String path = isPublish ? getPublishPath(keyId) : getCommentPath(keyId);
            FileDeleteUtils.deleteFile(new File(path));
        } catch (Exception e) {
            Logger.error("UploadImageUtil", "deleteFiles exception");
        }
    }

    /**
     * 异步删除.
     *
     * @param isPublish 是否为发帖区，如果为false则为评论区
     * @param keyId     目录id
     */
    public static void deleteAsync(boolean isPublish, String keyId) {
        // Returns at once; the caller gets no signal of when or whether the deletion finished.
        executor.execute(() -> deleteFiles(isPublish, keyId));
    }

    /**
     * 预处理图片.
     *
     * @param uploadImageData imageData
     * @param isPublish       是否为发帖区
     * @param keyId           key id of the directory
     * @return boolean    if pretreatment success or not
     */
    public static boolean pretreatImage(UploadImageData uploadImageData, boolean isPublish, String keyId) {
        String msg = "uploadImageData == null";
        if (Objects.isNull(uploadImageData)) {
            Logger.error("UploadImageUtil", msg);
            return false;
        }
        try {
            // Hashing must follow the copy because it reads the path the copy wrote; a failed copy
            // returns false and leaves the hash fields untouched.
            if (copyImage(uploadImageData, isPublish, keyId)) {
                fillHashes(uploadImageData);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            msg = "pretreatmentImage exception";
            Logger.error("UploadImageUtil", msg);
            return false;
        }

    }

    /**
     * 复制图片.
     *
     * @param uploadImageData imageData
     * @param isPublish       是否为发帖区
     * @param keyId           key id of the directory
     */
    private static boolean copyImage(UploadImageData uploadImageData, boolean isPublish, String keyId) {
        String msg = null;
        if (Objects.isNull(uploadImageData)) {
            msg = "uploadImageData == null";
        } else {
            boolean isUpdate = uploadImageData.isUpdate();

            // Images flagged as updates go under the updatepublish or updatecomment tree, the
            // others under publish or comment.
            String targetPath = isUpdate ? getUpdateDir(isPublish, keyId) : getNewDir(isPublish, keyId);
            File pathFile = new File(targetPath);

            // Continues when the folder already exists or was just created; otherwise nothing is
            // copied and "Fail to create path" is logged.
            if (pathFile.exists() || pathFile.mkdirs()) {
                String type = detectImageType(uploadImageData.getAbsolutePath());
                File file = new File(uploadImageData.getAbsolutePath());
                // The file name is the data's uuid plus the detected extension, e.g. uuid u1 with
                // a PNG header gives <dir>/u1.png; a file already at that path is overwritten.
                targetPath = isUpdate
                        ? (getUpdateDir(isPublish, keyId)
                        + "/" + uploadImageData.getUuid() + getExtensionForType(type))
                        : (getNewDir(isPublish, keyId) + "/" + uploadImageData.getUuid()
                        + getExtensionForType(type));
                try (InputStream in = new BufferedInputStream(new FileInputStream(file));
                     OutputStream out = new BufferedOutputStream(new FileOutputStream(targetPath))) {
                    // Copies in 1 KB chunks, writing only the len bytes that each read returned.
                    byte[] bytes = new byte[1024];
                    int len;
                    while ((len = in.read(bytes)) != -1) {
                        out.write(bytes, 0, len);
                    }
                    uploadImageData.setForumPath(targetPath);
                    // Length is taken from the source file, and extension stores the type name
                    // such as jpg or png, not the dotted suffix.
                    uploadImageData.setFileLength(file.length());
                    uploadImageData.setExtension(type);
                    return true;
                } catch (Exception e) {
                    msg = "copy image error";
                }
            } else {
                msg = "Fail to create path";
            }

        }

        // Reached from every failure branch, each of which sets msg first.
        Logger.error("UploadImageUtil", msg);
        return false;

    }

    private static String getNewDir(boolean isPublish, String keyId) {
        return isPublish ? getPublishPath(keyId) : getCommentPath(keyId);
    }

    /**
     * getUpdateDir.
     *
     * @param isPublish publish
     * @param keyId keyId
     * @return String
     */
    public static String getUpdateDir(boolean isPublish, String keyId) {
        return isPublish ? getUpdatePublishPath(keyId) : getUpdateCommentPath(keyId);
    }

    private static String detectImageType(String path) {
        String fileHeader = readFileHeader(path);
        // Default when the header cannot be read or matches no known prefix.
        String type = "jpg";
        if (!StringUtils2.isEmpty(fileHeader)) {
            for (Map.Entry<String, String> entry : FILE_HEADER_TYPES.entrySet()) {
                // Upper-cases the hex header before comparing, so a match does not depend on the
                // letter case toHexString produces.
                if (fileHeader.toUpperCase(Locale.US).startsWith(entry.getKey())) {
                    String values = entry.getValue();
                    // a jpeg header on a path ending with jpg keeps the jpg type
                    if (!("jpeg".equals(values) && path.toLowerCase(Locale.US).endsWith("jpg"))) {
                        // For example a.JPG with a jpeg header stays jpg and is saved as .jpg,
                        // while b.jpeg becomes jpeg and is saved as .jpeg.
                        type = values;
                    }
                    break;
                }
            }
        }
        return type;
    }

    /**
     * 读取文件header.
     *
     * @param path file path
     * @return header
     */
    private static String readFileHeader(String path) {
        String fileHeader = null;
        FileInputStream is = null;
        // Only the first four bytes are read, which covers the longest prefix in
        // FILE_HEADER_TYPES.
        byte[] fileHeaderBytes = new byte[4];
        try {
            is = new FileInputStream(path);
            // A single read may return fewer than four bytes, yet any result but -1 converts the
            // whole buffer; an empty file returns -1 and leaves the header null.
            if (-1 != is.read(fileHeaderBytes, 0, 4)) {
                fileHeader = FileDeleteUtils.toHexString(fileHeaderBytes);
            }
        } catch (Exception e) {
            // Open or read failures also leave the header null, which makes detectImageType fall
            // back to jpg.
            Logger.warn("UploadImageUtil", "getFileHeader error");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Logger.info("UploadImageUtil", "is close error,ignore");
                }
            }
        }
        return fileHeader;
    }

    private static String getExtensionForType(String type) {
        // Works like a map lookup with .jpg as the default; detectImageType only returns types
        // that are keys here.
        String toReturn = ".jpg";
        for (Map.Entry<String, String> entry : EXTENSION_MAP.entrySet()) {
            if (entry.getKey().equals(type)) {
                return entry.getValue();
            }
        }
        return toReturn;
    }
}
