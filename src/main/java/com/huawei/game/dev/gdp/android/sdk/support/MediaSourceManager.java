/*
 * loadMedia queries MediaStore on each call and refills mediaGroups; prepareGroups then copies its
 * keys into groupIds, which the adapters read. Every public method locks the singleton, and
 * release empties both.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device's media for the picker, newest first, grouped by album; "all_medias" holds all.
 */
public final class MediaSourceManager {
    public static final String ALL_MEDIAS = "all_medias";

    private static final MediaSourceManager INSTANCE = new MediaSourceManager();

    /**
     * Insertion-ordered, so albums keep the order of their newest media; all_medias comes first
     * because each bean is added to it before its album.
     */
    private final Map<String, List<OriginalMediaBean>> mediaGroups = new LinkedHashMap<>();

    /**
     * Left as the last prepareGroups made it, since loadMedia does not touch it; call
     * prepareGroups after each load.
     */
    private final List<String> groupIds = new ArrayList<>();

    public static MediaSourceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void loadMedia(Context context, String mediaType, String[] checkFileExtendNames, String[] mimeTypes) {
        mediaGroups.clear();
        // Only "video" selects the video table; any other type reads images.
        Uri uri = "video".equals(mediaType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = null;
        if (mimeTypes != null && mimeTypes.length > 0) {
            // One placeholder per MIME type: two types give "mime_type IN (?,?)", with the types
            // passed as arguments.
            selection = MediaStore.MediaColumns.MIME_TYPE + " IN (" + TextUtils.join(",", Collections.nCopies(mimeTypes.length, "?")) + ")";
        }
        List<OriginalMediaBean> all = ThumbnailDbHelper.getInstance().queryMedia(context, uri, null, selection,
            selection == null ? null : mimeTypes, MediaStore.MediaColumns.DATE_MODIFIED + " DESC", mediaType);
        for (OriginalMediaBean bean : all) {
            String path = bean.get_data_();
            // The extension is the text after the last dot, lowercased, so photo.JPG passes when
            // "jpg" is listed; entries must be lowercase, and a path without a dot is compared
            // whole.
            if (checkFileExtendNames != null && (path == null
                || !Arrays.asList(checkFileExtendNames).contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)))) {
                continue;
            }
            addTo(ALL_MEDIAS, bean);
            // Media without an album name appear only in all_medias.
            if (!TextUtils.isEmpty(bean.getBucket_display_name_())) {
                addTo(bean.getBucket_display_name_(), bean);
            }
        }
    }

    private void addTo(String groupId, OriginalMediaBean bean) {
        List<OriginalMediaBean> list = mediaGroups.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
            mediaGroups.put(groupId, list);
        }
        list.add(bean);
    }

    public synchronized Map<String, List<OriginalMediaBean>> getMediaGroups() {
        // Returns the map itself; the lock covers only this call, not later reads.
        return mediaGroups;
    }

    public synchronized List<OriginalMediaBean> getMedias(String groupId) {
        List<OriginalMediaBean> list = mediaGroups.get(groupId);
        // A copy, so callers can keep it across reloads; an unknown id gives an empty list.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Fixes the album order the group list shows ("all_medias" first).
     */
    public synchronized void prepareGroups() {
        groupIds.clear();
        groupIds.addAll(mediaGroups.keySet());
    }

    public synchronized List<String> getGroupIds() {
        return new ArrayList<>(groupIds);
    }

    public synchronized void release() {
        mediaGroups.clear();
        groupIds.clear();
    }
}
