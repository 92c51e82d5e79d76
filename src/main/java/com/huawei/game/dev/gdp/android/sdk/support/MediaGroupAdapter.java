/*
 * Album ids are read once, in the constructor, from MediaSourceManager, so prepareGroups must have
 * run before it and later changes are not seen; each bind fetches that album's medias again and
 * reports taps to the StatusListener.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;

import java.util.List;

/**
 * The picker's album list: each row shows the album's newest image, its name and count; a tap
 * switches the grid to that album.
 */
public class MediaGroupAdapter extends BaseAdapter {
    private final Context context;

    private final String mediaType;

    /**
     * A copy taken in the constructor; its order is the row order.
     */
    private final List<String> groupIds;

    private StatusListener statusListener;

    public MediaGroupAdapter(Context context, String mediaType) {
        this.context = context;
        this.mediaType = mediaType;
        this.groupIds = MediaSourceManager.getInstance().getGroupIds();
    }

    /**
     * Must be set before rows are tapped, since the click listener calls it without a null check.
     */
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public int getCount() {
        return groupIds.size();
    }

    @Override
    public Object getItem(int position) {
        return groupIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Thumbnails are 64dp squares; the name is padded a quarter of that, 16dp, from the image.
        int size = DisplayUtil.dpToPx(context, 64);
        // A recycled row keeps its two children: the image at index 0 and the name at index 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setPadding(size / 4, 0, 0, 0);
            row.addView(name);
        }
        String groupId = groupIds.get(position);
        List<OriginalMediaBean> medias = MediaSourceManager.getInstance().getMedias(groupId);
        // Index 0 is the newest media, because the list is sorted by date modified, descending.
        if (!medias.isEmpty()) {
            LocalImageLoader.ImageInfo2 info = new LocalImageLoader.ImageInfo2();
            info.setOriginalId(medias.get(0).get_id_());
            info.setMediaType(mediaType);
            info.setWidth(size);
            info.setHeight(size);
            LocalImageLoader.getInstance().loadLocalImage(context, (ImageView) row.getChildAt(0), info);
        }
        // The all-media group shows a localized title instead of its id; a Camera album holding 12
        // reads "Camera (12)".
        String name = MediaSourceManager.ALL_MEDIAS.equals(groupId) ? context.getString(R.string.gdp_media_all_group) : groupId;
        ((TextView) row.getChildAt(1)).setText(name + " (" + medias.size() + ")");
        // Set on every bind, since a recycled row may have shown another album.
        row.setOnClickListener(v -> statusListener.onGroupSelected(groupId));
        return row;
    }
}
