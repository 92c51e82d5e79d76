/*
 * Starts the image preview activity with the start index and the image list as extras, logging
 * rather than throwing when the context is null or the launch fails.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.Intent;

import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentImagePreviewActivity;
import com.huawei.game.dev.gdp.android.sdk.media.api.ImageBean;

import java.util.ArrayList;

/**
 * class of image preview helper
 */
public class ImagePreviewOpener {

    public static void openImagePreview(Context context, int startIndex, ArrayList<ImageBean> bean, boolean isOffline) {
        if (context == null) {
            Logger.error("ForumOpenActivityUtils", "open image preview activity context :" + context);
            return;
        }
        Intent intent = new Intent(context, PgsMomentImagePreviewActivity.class);
        intent.putExtra("curOffset", startIndex);
        // ArrayList is Serializable, so the list goes into the intent as a Serializable extra.
        intent.putExtra("imageBeans", bean);
        // Any exception from startActivity, such as the one raised when a non-Activity context
        // starts an activity without a new-task flag, is caught and logged.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.warn("ForumOpenActivityUtils", "jump imagePreview activity page is error : " + e.toString());
        }
    }
}
