/*
 * State is the current album's media list, the group name and selectMap; until initData or
 * switchGroup runs, medias is null and the grid is empty. Taps flow to the StatusListener: the
 * header to onGroupsReady, a thumbnail to onMediaClicked, a check box through toggle to
 * onSelectionChanged or onFinishSelection.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;

import java.util.HashMap;
import java.util.List;

/**
 * The picker's thumbnail grid of one album. In "all_medias" with more than one pick allowed, the
 * first cell opens the album list; a tap on a thumbnail opens the browser, a tap on its check box
 * picks or unpicks it.
 */
public class MediaSelectionAdapter extends BaseAdapter {
    protected final Context context;

    private StatusListener statusListener;

    /**
     * Keyed by media id; orders run from 1 to size without gaps, which toggle keeps when a pick is
     * removed.
     */
    private HashMap<Integer, MediaEntry> selectMap = new HashMap<>();

    private List<OriginalMediaBean> medias;

    private String groupName = MediaSourceManager.ALL_MEDIAS;

    /**
     * Default 9; at 1 the grid has no album header and a pick finishes the picker at once.
     */
    private int maxSelectSize = 9;

    /**
     * -1, or any value not above 0, means no size limit.
     */
    private long maxSelectFileSize = -1L;

    public MediaSelectionAdapter(Context context) {
        this.context = context;
    }

    public void initData() {
        medias = MediaSourceManager.getInstance().getMedias(groupName);
    }

    public void setMaxSelectSize(int maxSelectSize) {
        this.maxSelectSize = maxSelectSize;
    }

    public void setMaxSelectFileSize(long maxSelectFileSize) {
        this.maxSelectFileSize = maxSelectFileSize;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * The map is copied but its MediaEntry objects are shared, so renumbering here also changes
     * the caller's entries.
     */
    public void setSelectMap(HashMap<Integer, MediaEntry> selectMap) {
        this.selectMap = new HashMap<>(selectMap);
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<Integer, MediaEntry> getSelectMap() {
        return selectMap;
    }

    /**
     * false leaves the current limit; a later setMaxSelectSize overrides a true here.
     */
    public void setSingleSelect(boolean singleSelect) {
        if (singleSelect) {
            maxSelectSize = 1;
        }
    }

    /**
     * The header appears only in the all-media group, so switching can change the count and every
     * position's index.
     */
    public void switchGroup(String groupId) {
        groupName = groupId;
        initData();
        notifyDataSetChanged();
    }

    public void resetGroup() {
        switchGroup(MediaSourceManager.ALL_MEDIAS);
    }

    public boolean isAllMediasGroup() {
        return MediaSourceManager.ALL_MEDIAS.equals(groupName);
    }

    public String getGroupName() {
        return groupName;
    }

    private int headCount() {
        // One leading cell for the album list, only in the all-media group with more than one pick
        // allowed.
        return isAllMediasGroup() && maxSelectSize > 1 ? 1 : 0;
    }

    @Override
    public int getCount() {
        // Example: 5 medias in all_medias with a limit of 9 give 6 cells, and position 3 maps to
        // medias.get(2).
        return (medias == null ? 0 : medias.size()) + headCount();
    }

    @Override
    public Object getItem(int position) {
        return position < headCount() ? null : medias.get(position - headCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep a header view from being recycled into a thumbnail cell, so a convertView
        // reaching the FrameLayout cast was built by the thumbnail branch.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headCount() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are square: each is as tall as a grid column is wide.
        int size = ((GridView) parent).getColumnWidth();
        if (position < headCount()) {
            TextView groups = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            groups.setGravity(Gravity.CENTER);
            groups.setText(R.string.gdp_media_group_title);
            groups.setLayoutParams(new AbsListView.LayoutParams(-1, size));
            groups.setOnClickListener(v -> statusListener.onGroupsReady());
            return groups;
        }
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
            cell.addView(new CheckBox(context), new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        cell.setLayoutParams(new AbsListView.LayoutParams(-1, size));
        OriginalMediaBean bean = (OriginalMediaBean) getItem(position);
        ImageView image = (ImageView) cell.getChildAt(0);
        LocalImageLoader.ImageInfo2 info = new LocalImageLoader.ImageInfo2();
        info.setOriginalId(bean.get_id_());
        info.setWidth(size);
        info.setHeight(size);
        LocalImageLoader.getInstance().loadLocalImage(context, image, info);
        // Passes the grid position, which includes the header offset, not the index in medias.
        image.setOnClickListener(v -> statusListener.onMediaClicked(position));
        CheckBox check = (CheckBox) cell.getChildAt(1);
        // Bound from selectMap on every bind, since a recycled cell's check box may hold another
        // media's state.
        check.setChecked(selectMap.containsKey(bean.get_id_()));
        check.setOnClickListener(v -> toggle(bean));
        return cell;
    }

    private void toggle(OriginalMediaBean bean) {
        // Removing first lets a second tap on a picked media unpick it, whatever the limits.
        MediaEntry removed = selectMap.remove(bean.get_id_());
        if (removed != null) {
            for (MediaEntry entry : selectMap.values()) {
                // Closes the gap: with picks ordered 1, 2, 3, removing 2 turns 3 into 2.
                if (entry.order > removed.order) {
                    entry.order--;
                }
            }
        } else if (maxSelectFileSize > 0 && bean.get_size_() > maxSelectFileSize) {
            // A file over the size limit is refused and not picked.
            Toast.makeText(context, R.string.gdp_media_file_too_large, Toast.LENGTH_SHORT).show();
        } else if (maxSelectSize == 1) {
            // With one allowed pick, picking completes the picker.
            selectMap.clear();
            MediaEntry entry = new MediaEntry();
            entry.order = 1;
            entry.bean = bean;
            selectMap.put(bean.get_id_(), entry);
            statusListener.onFinishSelection();
            // The return skips the refresh and onSelectionChanged below, so only onFinishSelection
            // is told.
            return;
        } else if (selectMap.size() >= maxSelectSize) {
            // At the limit the pick is refused; maxSelectSize picks the plural form and also fills
            // the message.
            Toast.makeText(context, context.getResources().getQuantityString(R.plurals.gdp_media_max_select_toast,
                maxSelectSize, maxSelectSize), Toast.LENGTH_SHORT).show();
        } else {
            MediaEntry entry = new MediaEntry();
            // New picks go last: with 2 picks the next gets order 3.
            entry.order = selectMap.size() + 1;
            entry.bean = bean;
            selectMap.put(bean.get_id_(), entry);
        }
        // Also runs after a refusal: the check box toggled itself on click, and rebinding resets
        // it from selectMap.
        notifyDataSetChanged();
        statusListener.onSelectionChanged(selectMap.size());
    }
}
