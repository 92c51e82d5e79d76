package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
        if (beans instanceof List) {
            images = (List<ImageBean>) beans;
        }
        indexText = findViewById(R.id.gdp_image_preview_index);
        ViewPager pager = findViewById(R.id.gdp_image_preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                ImageBean bean = images.get(position);
                // The full image loads over its thumbnail.
                Glide.with(imageView).load(bean.getImgUrl())
                    .thumbnail(Glide.with(imageView).load(bean.getThumbnail())).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int start = getIntent().getIntExtra("curOffset", 0);
        start = Math.max(0, Math.min(start, images.size() - 1));
        pager.setCurrentItem(start, false);
        showIndex(start);
    }

    private void showIndex(int position) {
        indexText.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
        indexText.setText((position + 1) + "/" + images.size());
    }
}
