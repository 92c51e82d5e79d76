/*
 * Adapts a list of sort-option strings for a spinner. The closed spinner shows the selected item
 * in a recycled row built from the layout passed in, or from a default layout when that id is 0.
 * Each drop-down row is inflated anew and colored through a checked-state color list. Both paths
 * enlarge the text at the huge font-scale level. The closed row takes the cached theme text color
 * inside PgsMomentPlateDetailActivity and black elsewhere.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.platesfilter.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentPlateDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.ScreenUtil;

import java.util.List;

/**
 * 排序选项的适配器
 */
public class PlateSortSpinnerAdapter extends ArrayAdapter<String> {

    private Context context;

    /**
     * A value of 0 means no layout was supplied, and getView then falls back to the default
     * spinner-item layout. Any non-zero value from the constructor wins.
     */
    private int layoutResId = 0;

    public PlateSortSpinnerAdapter(Context context, List<String> strings, int resource) {
        super(context, resource, strings);
        this.context = context;
        this.layoutResId = resource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        // Drop-down rows ignore convertView, so every call inflates a new row and applies size and
        // colors from scratch.
        View view = LayoutInflater.from(context)
            .inflate(R.layout.hwspinner_dropdown_item, null);
        TextView title = view.findViewById(android.R.id.text1);
        if (FontScaleHelper.isHugeLevel2(context)) { // 字体放大
            FontScaleHelper.applyTextViewSize(context,
                title, context.getResources().getDimension(R.dimen.emui_text_size_body1));
        }
        title.setText(item);
        int nightModeFlags = context.getResources().getColor(R.color.gdp_black);
        // A checked row shows the comment-text blue and every other state shows gdp_black.
        // Negating an attribute id is the ColorStateList convention for "state not set".
        ColorStateList colorStateList = new ColorStateList(
            new int[][] {
                new int[] {
                    android.R.attr.state_checked
                },
                new int[] {
                    0 - android.R.attr.state_checked
                },
            },
            new int[] {
                context.getResources().getColor(R.color.gdp_comment_text_blue),
                nightModeFlags
            }
        );
        title.setTextColor(colorStateList);
        return view;
    }

    @Override
    public View getView(int position, View convertView,
        ViewGroup parent) {
        String item = getItem(position);
        ViewHolder holder;
        // A recycled view is reused only when its tag is a ViewHolder. Any other view, or none,
        // leads to a fresh inflation that is tagged here.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(context)
                .inflate(layoutResId == 0
                    ? R.layout.gdp_activity_pgs_moment_plate_sort_spinner_item
                    : layoutResId, null);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(android.R.id.text1);
            if (FontScaleHelper.isHugeLevel2(context)) { // 字体放大
                FontScaleHelper
                    .applyTextViewSize(context, holder.titleView, context.getResources()
                        .getDimension(R.dimen.gdp_text_size_body2));
            }
            holder.titleView.setPadding(0, 0, 0, 0);
            convertView.setTag(holder);
            // Caps the label at one third of the screen width, for example 360 px on a 1080 px
            // wide screen.
            holder.titleView.setMaxWidth(ScreenUtil.getScreenWidth(context) / 3);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(item);

        // The color is set on every bind, not only at inflation, so a reused row picks up the
        // currently cached theme color.
        if (context instanceof PgsMomentPlateDetailActivity) {
            int themeColor = Color
                .parseColor(PgsMomentCache.getInstance().getTextColor());
            holder.titleView.setTextColor(themeColor);
        } else {
            holder.titleView
                .setTextColor(context.getResources().getColor(R.color.gdp_black));
        }
        return convertView;
    }

    private static class ViewHolder {

        private TextView titleView;
    }

}
