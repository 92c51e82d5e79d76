/*
 * Shows the sort bar above a list: a title, with the comment count on reply pages, and a spinner
 * that chooses ascending or descending order. The data's page value picks the model in
 * PgsMomentCache: "topic" uses the vote model and "reply" the recommend model. A user selection
 * writes the new mode to that model and refreshes its list. While bound, the card listens for
 * posted replies, bottom comment clicks and deleted comments, to update the count, scroll to the
 * replies or hide itself.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.FLayout;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.FLDataSource;
import com.huawei.flexiblelayout.data.primitive.FLArray;
import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.view.LayoutView;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.EventContent;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.platesfilter.widget.PlateSortSpinnerAdapter;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.SortSpinner;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.FlowListRefreshCard;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.JsonUtils;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.jmessage.api.EventCallback;
import com.huawei.page.flowlist.FlowList;

import java.util.ArrayList;
import java.util.List;

public class SortCard extends FLCard<SortCardData> implements com.huawei.game.dev.gdp.android.sdk.forum.page.view.SortSpinner.OnExtendClickListener {
    private static final String TAG = "SortCard";

    private TextView titleView;

    private SortSpinner sortSpinner;

    private RelativeLayout rootLayout;

    private PlateSortSpinnerAdapter adapter;

    /**
     * Page type from the data; a value other than "topic" or "reply" sets no title and makes
     * selections do nothing.
     */
    private String sortType;

    private SortCardData cardData;

    /**
     * -1 until setupSpinner first runs.
     */
    private int selectedIndex = -1;

    /**
     * Ids from the event queue for the three subscriptions, passed back to unsubscribe in unbind.
     */
    private int postReplySubscriptionId;

    private int bottomCommentSubscriptionId;

    private int deleteCommentSubscriptionId;

    /**
     * True while the next onItemSelected call is the one caused by setup rather than by the user.
     */
    private boolean initializing = true;

    /**
     * Keeps setData from subscribing again until unbind has released the current subscriptions.
     */
    private boolean subscribed;

    /**
     * Ascending is listed first. Example: on a reply page whose recommend model has sort 1, the
     * index is 1 and the spinner shows descending. Any page other than "reply" reads the vote
     * model here.
     */
    private void loadSortOptions(Context context) {
        String desc = context.getResources().getString(R.string.gdp_forum_reply_sort_desc);
        String asc = context.getResources().getString(R.string.gdp_forum_reply_sort_asc);
        List<String> list = new ArrayList<>();
        list.add(asc);
        list.add(desc);

        // Index 0 is ascending (mode 0), index 1 descending: the spinner shows the page's current mode.
        int index = ("reply".equals(sortType) ? PgsMomentCache.getInstance().getPageRecommendModel().getSort()
            : PgsMomentCache.getInstance().getPageVoteModel().getSort()) == 0 ? 0 : 1;
        setupSpinner(context, list, index);
    }

    /**
     * Stores sortType, which loadSortOptions and the selection listener read later. On a reply
     * page, the whole bar is hidden when the data has no comments, and the title shows
     * commentCount. A topic page uses a fixed title.
     */
    private void bindSortTitle(Context context, SortCardData cardData) {
        sortType = cardData.page;
        if ("topic".equals(sortType)) {
            titleView.setText(R.string.gdp_forum_reply_sort_title_all);
        } else if ("reply".equals(sortType)) {
            if (!hasComments()) {
                rootLayout.setVisibility(View.GONE);
            } else {
                rootLayout.setVisibility(View.VISIBLE);
            }
            titleView.setText(context.getResources().getString(R.string.gdp_forum_cards_sort_title,
                cardData.commentCount));
        }
    }

    /**
     * A new adapter and listener replace the earlier ones on every bind.
     */
    private void setupSpinner(Context context, List<String> list, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // each set-up reports its own selection once
        initializing = true;
        adapter = new PlateSortSpinnerAdapter(context, list, R.layout.gdp_activity_pgs_moment_sort_spinner_item);

        sortSpinner.setAdapter(adapter);
        sortSpinner.setListShadowEnabled(true);
        sortSpinner.setListShadowSize(2);
        sortSpinner.setListShadowColor(R.color.hwspinner_list_shadow_color);

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection comes from the spinner setup, not from the user
                if (initializing) {
                    Logger.info(TAG, "spinner initialization click");
                    initializing = false;
                    return;
                }

                // Position 0 maps to mode 0 and any other position to mode 1. The mode is stored
                // in the page's model before its list refresh is requested.
                int sortMode = (position == 0) ? 0 : 1;
                if ("topic".equals(sortType)) {
                    PgsMomentCache.getInstance().getPageVoteModel().setSortMode(sortMode);
                    FlowListRefreshCard.refreshVoteList(context);
                } else if ("reply".equals(sortType)) {
                    PgsMomentCache.getInstance().getPageRecommendModel().setSortMode(sortMode);
                    FlowListRefreshCard.refreshRecommendList(context);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sortSpinner.setSelection(this.selectedIndex);
        sortSpinner.setExtendClick(this);
    }

    /**
     * Example: with 10 items and the first visible item at 3, item 8 is scrolled to the top; once
     * the first visible item is 9 or later, the scroller is asked for offset -1 instead. Nothing
     * happens unless the layout view is a RecyclerView with a layout manager.
     */
    private void scrollToReplyList(FLContext flContext) {
        FLayout fLayout = flContext.getFLayout();
        if (fLayout == null) {
            Logger.warn(TAG, "fLayout is null.");
            return;
        }
        LayoutView layoutView = fLayout.getLayoutView();
        if (layoutView != null && layoutView.getView() instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) layoutView.getView();
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (manager == null) {
                Logger.warn(TAG, "manager is null.");
                return;
            }
            int listSize =  fLayout.getDataSource().getSize();
            int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
            Logger.info(TAG, "firstVisibleItemPosition: " + firstVisibleItemPosition);
            if (firstVisibleItemPosition < listSize - 1) {
                int scrollToPosition = listSize - 2;
                Logger.info(TAG, "scrollToPosition == " + scrollToPosition);
                manager.scrollToPositionWithOffset(scrollToPosition, 0);
            } else if (firstVisibleItemPosition >= listSize - 1) {
                int initOffset = -1;
                Logger.info(TAG, "scrollToOffset == " + initOffset);
                flContext.getScroller().scrollToOffset(initOffset, false);
            }
        }
    }

    /**
     * The bar is shown first, even when the event is for another post or cannot be parsed. Only a
     * matching postId scrolls and updates the count, which is kept in the field and under the
     * "comments" key of the data map, then shown in the title.
     */
    private void onReplyPosted(FLContext flContext, EventCallback.Message message) throws RemoteException {
        rootLayout.setVisibility(View.VISIBLE);

        String payload = message.getPayload(String.class);
        EventContent content = JsonUtils.fromJson(payload, EventContent.class);
        if (content == null) {
            return;
        }
        int postId = content.getPostId();
        if (cardData.postId != postId) {
            return;
        } else {
            scrollToReplyList(flContext);

            int plates = content.getCommentCount();
            cardData.commentCount = plates;
            cardData.getData().put("comments", plates);
            titleView.setText(flContext.getContext().getResources().
                getString(R.string.gdp_forum_cards_sort_title, cardData.commentCount));
        }
    }

    /**
     * Reads the recommend list's first data group and hides the bar when that group is empty; a
     * missing step at any level leaves the visibility unchanged.
     */
    private void onDeleteCommentEvent(EventCallback.Message message) throws RemoteException {
        FlowList flowList = PgsMomentCache.getInstance().getPageRecommendModel().getFlowList();
        if (flowList == null) {
            return;
        }
        FLDataSource dataSource = flowList.getData().getDataSource();
        if (dataSource == null) {
            return;
        }
        if (dataSource.getDataGroupSize() == 0) {
            return;
        }
        FLDataGroup group = dataSource.getDataGroupByIndex(0);
        if (group == null) {
            return;
        }
        Logger.info(TAG, "reply page current flowlist size"+group.getSize());
        rootLayout.setVisibility(group.getSize() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The lambda keeps the FLContext given at subscription time for the scroll in onReplyPosted.
     */
    private void subscribeReplyPosted(FLContext flContext) {
        postReplySubscriptionId = EventBusManager.getInstance().getEventQueue().subscribe(
            ForumEventType.CUSTOM_POST_REPLY_ON_REPLY_PAGE.getValue(), message -> onReplyPosted(flContext, message));
    }

    /**
     * A non-string or empty payload is logged and ignored, and only the tag TopicReplyInputCard
     * leads to the scroll.
     */
    private void onBottomCommentClick(FLContext flContext, EventCallback.Message message) throws RemoteException {
        Object payload = message.payload;
        String tag = payload instanceof String ? (String) payload : "";
        if (TextUtils.isEmpty(tag)) {
            Logger.warn(TAG, "tag : " + tag);
            return;
        }

        if (!"TopicReplyInputCard".equals(tag)) {
            return;
        }

        // scroll to the reply list.
        scrollToReplyList(flContext);
    }

    /**
     * Follows cardScope, then data[0], then commentPageInfo, then list in the raw data map; a
     * missing level at any point counts as no comments.
     */
    private boolean hasComments() {
        FLMap cardScope = cardData.getData().optMap("cardScope");
        if(cardScope == null) {
            return false;
        }
        FLArray data = cardScope.optArray("data");
        if (data == null) {
            return false;
        }
        FLMap firstData = data.optMap(0);
        if (firstData == null) {
            return false;
        }
        FLMap commentPageInfo = firstData.optMap("commentPageInfo");
        if (commentPageInfo == null) {
            return false;
        }
        FLArray list = commentPageInfo.optArray("list");
        if (list == null) {
            return false;
        }
        return list.size() != 0;
    }

    private void subscribeDeleteComment() {
        deleteCommentSubscriptionId = EventBusManager.getInstance().getEventQueue()
            .subscribe(ForumEventType.CUSTOM_DELETE_COMMENT_ON_REPLY_PAGE.getValue(), message ->
            onDeleteCommentEvent(message));
    }

    private void subscribeBottomComment(FLContext flContext) {
        bottomCommentSubscriptionId = EventBusManager.getInstance().getEventQueue()
            .subscribe(ForumEventType.CUSTOM_CLICK_BOTTOM_COMMENT_BUTTON.getValue(), message ->
                onBottomCommentClick(flContext, message));
    }

    @Override
    public void onExtendClick() {

    }

    /**
     * cardData must be set before bindSortTitle because hasComments reads it, and bindSortTitle
     * must run before loadSortOptions because it sets sortType.
     */
    @Override
    protected void setData(FLContext flContext, FLDataGroup flDataGroup, SortCardData data) {
        cardData = data;
        // Subscriptions are made once per binding and released together in unbind.
        if (!subscribed) {
            subscribed = true;
            subscribeReplyPosted(flContext);
            subscribeBottomComment(flContext);
            subscribeDeleteComment();
        }
        bindSortTitle(flContext.getContext(), cardData);
        loadSortOptions(flContext.getContext());
    }

    /**
     * Age-adapter mode picks a different layout; at the second huge font level, the title is fixed
     * at the body1 size.
     */
    @Override
    protected View build(FLContext flContext, ViewGroup viewGroup) {
        int layout = FontScaleHelper.isAgeAdapterMode(flContext.getContext())
            ? R.layout.gdp_activity_pgs_moment_ageadapter_sortcard_layout
            : R.layout.gdp_activity_pgs_moment_sortcard_layout;
        View v = LayoutInflater.from(flContext.getContext()).inflate(layout, viewGroup, false);
        rootLayout = v.findViewById(R.id.sortCardRoot);
        titleView = v.findViewById(R.id.sortcard_left_textview);
        if (FontScaleHelper.isHugeLevel2(flContext.getContext())) {
            float size = flContext.getContext().getResources().getDimension(R.dimen.emui_text_size_body1);
            FontScaleHelper.applyTextViewSize(flContext.getContext(), titleView, size);
        }
        sortSpinner = v.findViewById(R.id.sortcard_spinner_id);
        return v;
    }

    /**
     * The ids are reset to 0 and the flag is cleared, so the next setData subscribes again.
     */
    @Override
    protected void unbind(FLContext flContext) {
        super.unbind(flContext);
        EventBusManager.getInstance().getEventQueue().unsubscribe(postReplySubscriptionId);
        EventBusManager.getInstance().getEventQueue().unsubscribe(bottomCommentSubscriptionId);
        EventBusManager.getInstance().getEventQueue().unsubscribe(deleteCommentSubscriptionId);
        postReplySubscriptionId = 0;
        bottomCommentSubscriptionId = 0;
        deleteCommentSubscriptionId = 0;
        subscribed = false;
    }
}
