/*
 * Shows cached recommendation banners in a pager with an auto-playing indicator. build inflates
 * the layout and keeps its root, and setData later fills the pager from PgsMomentCache. setData
 * then installs an adapter that repeats the banners over a long virtual range and starts the
 * carousel. setVisibility reads the same cache, so content and visibility follow one source.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.recommendbanner;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.services.action.CardActionService;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.page.bean.response.RecommendBannerCardBean;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.UbbCard;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.List;

/**
 * The plate page's recommendation banner: the banners of the page config, turning over at the first
 * banner's duration; a tap opens the banner's topic. Without banners the card is hidden.
 */
public class RecommendBannerCard extends FLCard<FLCardData> {
    /**
     * The root is kept from build because setData looks up the pager and indicator in it.
     */
    private View view;

    @Override
    protected View build(FLContext context, ViewGroup parent) {
        view = LayoutInflater.from(context.getContext()).inflate(R.layout.gdp_forum_recommend_banner_card, parent, false);
        return view;
    }

    @Override
    protected void setData(FLContext context, FLDataGroup group, FLCardData data) {
        // The banners come from the shared cache rather than from the card data.
        List<RecommendBannerCardBean> banners = PgsMomentCache.getInstance().getBannerCards();
        if (banners == null || banners.isEmpty()) {
            // With no banners, the pager is left untouched and setVisibility hides the card.
            return;
        }
        PgsBannerViewPager pager = view.findViewById(R.id.gdp_forum_banner_pager);
        HwTopBannerIndicator indicator = view.findViewById(R.id.gdp_forum_banner_indicator);
        pager.setAdapter(new HwPagerAdapter() {
            // More than one banner turns over the indicator's range of 1000 positions.
            @Override
            public int getCount() {
                return banners.size() > 1 ? 1000 : 1;
            }

            @Override
            public boolean isViewFromObject(View page, Object object) {
                return page == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Virtual positions wrap onto real banners: with 3 banners, position 500 shows
                // banner 500 % 3 = 2, the third one.
                RecommendBannerCardBean banner = banners.get(position % banners.size());
                View page = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.gdp_forum_recommend_banner_item, container, false);
                ImageView image = page.findViewById(R.id.gdp_forum_banner_image);
                // A background color is applied only when one is given; the image is bound over
                // it.
                if (!TextUtils.isEmpty(banner.getBgFileColor())) {
                    image.setBackgroundColor(Color.parseColor(banner.getBgFileColor()));
                }
                UbbCard.bindImage(image, banner.getBgFileUrl(), Integer.MAX_VALUE);
                ((TextView) page.findViewById(R.id.gdp_forum_banner_title)).setText(banner.getTitle());
                // The click goes to the engine's CardActionService, which
                // PageServiceManager.register points at its click method; a tid of 42 produces the
                // params {"tid":"42"}.
                page.setOnClickListener(v -> FLEngine.getInstance(context.getContext()).getService(CardActionService.class)
                    .click(context, RecommendBannerCard.this, new CardActionService.Action(
                        ForumEventType.CUSTOM_CLICK_OPEN_TOPIC_ON_PLATE_PAGE.getValue(), "{\"tid\":\"" + banner.getTid() + "\"}")));
                // The pager needs the page added to the container here, and the returned page is
                // the key that isViewFromObject matches.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The indicator gets the real banner count, not the virtual one.
        indicator.setViewPager(pager, banners.size());
        // With several banners, the pager opens at the indicator's initial position inside the
        // virtual range; a single banner sits at 0 with nothing to scroll to.
        pager.setCurrentItem(banners.size() > 1 ? indicator.getInitPosition() : 0, false);
        // The carousel interval comes from the first banner only.
        indicator.setCarouselInterval(banners.get(0).getDuration());
        indicator.setAutoPlay(true);
        indicator.startAutoScroll();
    }

    @Override
    protected void setVisibility(int visibility) {
        List<RecommendBannerCardBean> banners = PgsMomentCache.getInstance().getBannerCards();
        // Any requested visibility is overridden with GONE while the cache holds no banners, so
        // the card stays hidden even when asked to show.
        super.setVisibility(banners == null || banners.isEmpty() ? View.GONE : visibility);
    }
}
