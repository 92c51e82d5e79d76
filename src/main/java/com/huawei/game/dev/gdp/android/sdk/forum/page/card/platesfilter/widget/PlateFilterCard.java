/*
 * Shows the plate page's category tabs and sort spinner, driven by the shared PageListModel in
 * PgsMomentCache. setData reads the tabs from the row JSON and focuses the current category. A
 * choice updates the model's category and sort, then reloads the list. With no tabs the card stays
 * hidden.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.platesfilter.widget;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.PageListModel;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.PlateFilterTabInfo;
import com.huawei.game.dev.gdp.android.sdk.support.FlowListRefreshCard;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;

import java.util.List;

/**
 * The plate page's filter tabs (the row's "plateTabs"; a tab's name is its topic category) with
 * the sort spinner; another category or sort loads the topic list again from its first page.
 */
public class PlateFilterCard extends FLCard<FLCardData> {
    private SectionDetailSubHead subHead;

    private boolean hasTabs;

    @Override
    protected View build(FLContext context, ViewGroup parent) {
        // The anonymous subclass only supplies the layout id the head inflates.
        subHead = new SectionDetailSubHead(context.getContext()) {
            @Override
            int getLayoutId() {
                return R.layout.gdp_forum_section_detail_subhead;
            }
        };
        // The lambda keeps the FLContext, so a later choice can reload the list.
        subHead.setSpinnerClickLisenter(entry -> onEntrySelected(context, entry));
        return subHead;
    }

    @Override
    protected void setData(FLContext context, FLDataGroup group, FLCardData data) {
        // A missing plateTabs key is parsed as "[]", which gives an empty list and a hidden card.
        Object tabs = data.getData().opt("plateTabs");
        List<PlateFilterTabInfo> infos = new Gson().fromJson(tabs == null ? "[]" : tabs.toString(),
            new TypeToken<List<PlateFilterTabInfo>>() { }.getType());
        hasTabs = !infos.isEmpty();
        int focus = 0;
        // Compares the model's numeric category, as text, with each tab name. The last match wins
        // and the first tab is the fallback; with category 3 and tabs "1","3", focus is 1.
        for (int i = 0; i < infos.size(); i++) {
            if (String.valueOf(PgsMomentCache.getInstance().getPageListModel().getTopicCat()).equals(infos.get(i).getName())) {
                focus = i;
            }
        }
        if (hasTabs) {
            subHead.setTabData(context.getContext(), infos, focus);
        }
    }

    @Override
    protected void setVisibility(int visibility) {
        // Forces GONE while there are no tabs, whatever the caller asks for.
        super.setVisibility(hasTabs ? visibility : View.GONE);
    }

    private void onEntrySelected(FLContext context, SectionDetailSubHead.Entry entry) {
        PageListModel model = PgsMomentCache.getInstance().getPageListModel();
        // Tab names must be integer text, or parseInt throws.
        int topicCat = Integer.parseInt(entry.getName());
        // Skips the reload when neither the category nor the sort changed. Going from category 3,
        // sort 0, to "3" with index 1 still reloads.
        if (topicCat == model.getTopicCat() && entry.getSelectedIndex() == model.getOrderBy()) {
            return;
        }
        // Sets the model before refreshing so the reload reads the new category and sort.
        model.setTopicCat(topicCat);
        model.setOrderBy(entry.getSelectedIndex());
        FlowListRefreshCard.refreshPageList(context.getContext());
    }
}
