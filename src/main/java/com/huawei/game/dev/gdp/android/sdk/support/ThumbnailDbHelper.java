/*
 * Reads rows from a media content provider into OriginalMediaBean objects, normalising width and
 * height along the way. Beans whose orientation is not a multiple of 180 get width and height
 * swapped; for image queries, beans still reporting a zero dimension get their size read from the
 * file header. The helper keeps no state and is reached through a single lazily created instance.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;

import java.util.ArrayList;

/**
 * ThumbnailDbHelper
 *
 */
public final class ThumbnailDbHelper {
    private ThumbnailDbHelper() {

    }

    private static final class ThumbnailDbHelperHolder {
        private static final ThumbnailDbHelper INSTANCE = new ThumbnailDbHelper();
    }

    public static ThumbnailDbHelper getInstance() {
        return ThumbnailDbHelperHolder.INSTANCE;
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the image header and allocate no bitmap; if
     * the file cannot be decoded, outWidth and outHeight are -1 and that value is stored.
     */
    private void initImageWidthAndHeight(OriginalMediaBean bean) {
        if (StringUtils2.isEmpty(bean.get_data_())) {
            Logger.warn("ThumbnailDbHelper", "initImageWidthAndHeight bead data empty");
            return;
        }
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bean.get_data_(), option);
        bean.setWidth_(option.outWidth);
        bean.setHeight_(option.outHeight);
        Logger.debug(
            "ThumbnailDbHelper",
            "initImageWidthAndHeight : "
                + " ; width:"
                + bean.getWidth_()
                + " ; height:"
                + bean.getHeight_());
    }

    /**
     * Returns an empty list when the provider gives no cursor; an exception during iteration is
     * logged and the rows read so far are returned. The flag value "image" enables the zero-size
     * repair.
     */
    public ArrayList<OriginalMediaBean> queryMedia(Context context, Uri contentUri, String[] projection,
        String selection, String[] selectionArgs, String order, String flag) {
        ArrayList<OriginalMediaBean> list = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor =
                    context.getContentResolver().query(contentUri, projection, selection, selectionArgs, order);
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                OriginalMediaBean mediaBean = new OriginalMediaBean();
                mediaBean.toBean(cursor);

                // Example: 90 % 180 is 90, so the values swap, while 180 gives 0 and keeps them;
                // Java keeps the sign, so -90 also swaps.
                if (mediaBean.getOrientation_() % 180 != 0) {
                    // 旋转 90 or 270 ， 交换宽高即可
                    int width = mediaBean.getWidth_();
                    mediaBean.setWidth_(mediaBean.getHeight_());
                    mediaBean.setHeight_(width);
                }
                // only image query，validate wh is 0
                if ("image".equals(flag)
                    && (mediaBean.getWidth_() == 0 || mediaBean.getHeight_() == 0)) {
                    Logger.warn("ThumbnailDbHelper", "query , find error width height img.");
                    initImageWidthAndHeight(mediaBean);
                }
                list.add(mediaBean);
            }
        } catch (Exception e) {
            Logger.error("ThumbnailDbHelper", "query Exception", e);
        } finally {
            // Closing in finally releases the cursor on both the normal and exception paths; a
            // failure while closing is only logged.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.error("ThumbnailDbHelper", "query Exception", e);
                }
            }
        }
        return list;
    }
}
