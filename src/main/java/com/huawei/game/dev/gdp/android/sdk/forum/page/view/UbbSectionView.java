/*
 * Rebuilds its children on every bind: a text of at most two lines from the UbbBean content and,
 * when the bean has images, an image view at the column width and 16:9 that Glide fills from the
 * first image's URL.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.UbbBean;
import com.huawei.game.dev.gdp.android.sdk.imageloader.bean.ImageInfo;

/**
 * A section post in the plate list: its text and, when it has one, its first image at 16:9.
 */
public class UbbSectionView extends LinearLayout {
    public UbbSectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void bind(UbbBean ubbBean, int columnWidth) {
        // Clearing first lets a reused view be bound again without keeping the old children.
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setMaxLines(2);
        text.setText(ubbBean.getContent());
        addView(text);
        if (ubbBean.getImageList() != null && !ubbBean.getImageList().isEmpty()) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The height is integer math: a 320 px column gives 180 px, and a 100 px column gives
            // 56 px after truncation.
            addView(image, new LayoutParams(columnWidth, columnWidth * 9 / 16));
            Glide.with(getContext()).load(((ImageInfo) ubbBean.getImageList().get(0)).getUrl()).into(image);
        }
    }
}
