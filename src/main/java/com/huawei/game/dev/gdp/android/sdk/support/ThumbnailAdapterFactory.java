package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.text.TextUtils;

/**
 * Picks a thumbnail adapter for the media picker from its media type string.
 */
public class ThumbnailAdapterFactory {

    /**
     * create thumbnail adapter by media type
     *
     * @param context Context
     * @param mediaType String
     * @return MediaSelectionAdapter, or null for video
     */
    public static MediaSelectionAdapter createThumbnailAdapter(Context context, String mediaType) {
        // An empty or null type is treated as "image". Only "video" is refused; any other value
        // still gets the context adapter.
        String mediaTypeOfAdapter = mediaType;
        if (TextUtils.isEmpty(mediaTypeOfAdapter)) {
            mediaTypeOfAdapter = "image";
        }
        if ("video".equals(mediaTypeOfAdapter)) {
            Logger.error("BaseThumbnailAdapter", "not supported media type:video");
            return null;
        }
        return new ContextThumbnailAdapter(context);
    }
}
