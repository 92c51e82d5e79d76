/*
 * Takes the post's images from the "imageBeans" extra and the starting index from "curOffset",
 * then pages through them with ImagePagerAdapter. Each page loads the full image over its
 * thumbnail and closes the screen when tapped. showIndex updates the counter for every page shown,
 * including the first.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.media.api.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer of a post's images: swipe between them, tap to close.
 */
public class PgsMomentImagePreviewActivity extends BaseForumActivity {
    private List<ImageBean> images = new ArrayList<>();

    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gdp_activity_pgs_moment_image_preview);
        Object beans = getIntent().getSerializableExtra("imageBeans");
        // A missing extra, or one that is not a List, leaves the list empty, so the pager has no
        // pages.
        if (beans instanceof List) {
            images = (List<ImageBean>) beans;
        }
        indexText = findViewById(R.id.gdp_image_preview_index);
        new ImagePagerAdapter(images, (imageView, position) -> {
            imageView.setOnClickListener(v -> finish());
            ImageBean bean = images.get(position);
            // The full image loads over its thumbnail.
            Glide.with(imageView).load(bean.getImgUrl())
                .thumbnail(Glide.with(imageView).load(bean.getThumbnail())).into(imageView);
        }).attach(findViewById(R.id.gdp_image_preview_pager), getIntent().getIntExtra("curOffset", 0), this::showIndex);
    }

    private void showIndex(int position) {
        // A single image hides the counter; position 0 of 4 images shows "1/4".
        indexText.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        indexText.setText((position + 1) + "/" + images.size());
    }
}
