/*
 * Draws the title bar of forum pages: back, close and more buttons, a title, an optional action
 * menu and, on board pages, a search bar. build inflates the view, tints the icons and applies
 * default or custom theme colours from PgsMomentCache. setData then picks the title and menu from
 * the page type in TitleCardData, so build must run first. In the topic detail activity the card
 * also subscribes to scroll events that either show the title or collapse and expand the whole
 * bar, and unbind drops that subscription. Menu choices edit or delete the post and close the
 * current activity.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.common.collect.Lists;
import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.OnViewClickListener;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentSearchActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.CommentDeleteRequest;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.ReplyRequestFactory;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.UbbBean;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.ListPopupMenu;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.RoundCornerLayout;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.PgsMomentPublishPostActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishPostData;
import com.huawei.game.dev.gdp.android.sdk.support.ActionReporter;
import com.huawei.game.dev.gdp.android.sdk.support.ColorUtil;
import com.huawei.game.dev.gdp.android.sdk.support.DeleteCommentTask;
import com.huawei.game.dev.gdp.android.sdk.support.DisplayUtil;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.TopicDeleteDialog;
import com.huawei.jmessage.api.EventCallback;

import java.util.List;

/**
 * Title card.
 **/
public class TitleCard extends FLCard<TitleCardData> {
    private static final String TAG = "TitleCard";

    /**
     * End margin in dp given to the close button when the button container is shown for the user's
     * own post.
     */
    private static final int SET_POPMENU_MARGINEND_DP = 32;

    private static final int VALUE_ALPHA_13 = 13;
    /**
     * mediaType value that selects the moment-detail title instead of the post-detail title.
     */
    private static final int MEDIA_TYPE_MOMENT = 2;
    private static final int REQUEST_CODE_PUBLISH_POST = 1;

    private FLContext flContext;
    private View rootView;
    private View containerView;
    private TextView titleView;
    private ImageView backImage;
    private View leftButton;
    private ImageView closeButton;
    private ImageView rightImage;
    private View rightButton;
    private ListPopupMenu popupMenu;
    private RoundCornerLayout cornerLayout;
    private ImageView dividerLine;
    /**
     * Full bar height, read once on the first scroll event and reused for every later collapse or
     * expand animation.
     */
    private int rootHeight;
    /**
     * Event queue subscription id, reset to 0 when unbind unsubscribes.
     */
    private int subscriptionId;

    @Override
    protected void setClickAction(FLContext flContext) {
        // ignored
    }

    @Override
    protected void setData(FLContext flContext, FLDataGroup dataGroup, TitleCardData data) {
        // These steps use views found in build and bindClickListeners, so build must have run.
        // Subscribing last leaves the title in its page state before any scroll event toggles it.
        updateTitleForPage(data);
        showPopMenu(data);
        subscribeRefreshEvents(flContext);
    }

    @Override
    public View build(FLContext flContext, ViewGroup viewGroup) {
        this.flContext = flContext;
        rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gdp_activity_pgs_moment_title_card,
                viewGroup, false);
        containerView = rootView.findViewById(R.id.gdp_pgs_moment_titlecard_container);
        titleView = rootView.findViewById(R.id.gdp_pgs_moment_titlecard_textview);
        // Sets the title to the app bar title size only at the second huge font-scale level.
        if (FontScaleHelper.isHugeLevel2(viewGroup.getContext())) {
            FontScaleHelper.applyTextViewSize(
                    viewGroup.getContext(),
                    titleView,
                    viewGroup.getContext().getResources().getDimension(R.dimen.hwappbarpattern_title_text_size));
        }
        backImage = rootView.findViewById(R.id.gdp_pgs_moment_titlecard_back);
        rightImage = rootView.findViewById(R.id.gdp_pgs_moment_titlecard_right_img);
        closeButton = rootView.findViewById(R.id.gdp_pgs_moment_titlecard_close);
        cornerLayout = rootView.findViewById(R.id.gdp_pgs_moment_combinations_container);
        dividerLine = rootView.findViewById(R.id.gdp_pgs_moment_splitting_line);
        ColorUtil.setTintedImage(backImage, R.drawable.gdp_ic_public_back, true);
        ColorUtil.setTintedImage(rightImage, R.drawable.gdp_ic_public_more, true);
        ColorUtil.setTintedImage(closeButton, R.drawable.gdp_ic_public_close, true);
        // Update default theme or other theme.
        applyThemeColors();
        updateBackground(flContext);
        bindClickListeners();
        applyTitleColor(titleView);
        return rootView;
    }

    private void bindClickListeners() {
        leftButton = rootView.findViewById(R.id.gdp_pgs_moment_titlecard_left);
        leftButton.setOnClickListener(this::onBackClick);
        closeButton.setOnClickListener(TitleCard::onCloseClick);
        rightButton = rootView.findViewById(R.id.gdp_pgs_moment_titlecard_right);
        rightButton.setOnClickListener(this::onRightClick);
    }

    @Override
    protected void unbind(FLContext flContext) {
        super.unbind(flContext);
        Logger.info(TAG, "TitleCard, unbind");
        // Unsubscribes under the same activity check that subscribeRefreshEvents uses, the only
        // place an id is taken.
        if (flContext != null && flContext.getContext() instanceof PgsMomentTopicDetailActivity) {
            EventBusManager.getInstance().getEventQueue().unsubscribe(subscriptionId);
            subscriptionId = 0;
        }
    }

    private void onBackClick(View view) {
        flContext.getActivity().finish();
    }

    private static void onCloseClick(View view) {
        ActionReporter.handleClose();
    }

    private void onRightClick(View view) {
        // popupMenu stays null unless setData found a reply or topic page, so the more button does
        // nothing elsewhere.
        if (popupMenu == null) {
            return;
        }
        popupMenu.show();
    }

    private void onPopMenuItemClick(TitleCardData data, AdapterView<?> parent, View view, int position, long id) {
        // Menu items are plain strings, so the choice is matched by its shown text against the
        // same localized strings buildPopMenuItems used. Any other text just dismisses the menu.
        final String checkedItemText = ((TextView)view).getText().toString();
        if (TextUtils.isEmpty(checkedItemText)) {
            return;
        }
        if (checkedItemText.equals(flContext.getContext().getString(R.string.gdp_forum_comments_popmenu_modify))) {
            openEditPost(data);
        } else if (checkedItemText.equals(flContext.getContext().getString(R.string.gdp_forum_comments_popmenu_delete))) {
            showDeleteDialog(data);
        }
        popupMenu.dismiss();
    }

    /**
     * Accepts only reply and topic pages. For the user's own post it also shows the button
     * container and pushes the close button in by 32 dp. Posts by others still get a menu, with
     * the container left as laid out.
     */
    private boolean shouldShowMenu(TitleCardData data) {
        if (data.pageType == null) {
            return false;
        }
        if (!data.pageType.equals("replyPage") && !data.pageType.equals("topicPage")) {
            return false;
        }
        if (data.isSelf()) {
            cornerLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) layoutParams).setMarginEnd(
                    DisplayUtil.dpToPx(flContext.getContext(), SET_POPMENU_MARGINEND_DP));
            closeButton.setLayoutParams(layoutParams);
        }
        return true;
    }

    private void showPopMenu(TitleCardData data) {
        if (!shouldShowMenu(data)) {
            return;
        }
        popupMenu = new ListPopupMenu(flContext.getContext(), rightImage, buildPopMenuItems(data.pageType));
        popupMenu.setOnItemClickListener(
                (parent, view, position, id) -> onPopMenuItemClick(data, parent, view, position, id));
    }

    /**
     * 根据帖子是topic还是回复构建ListPopupMenu内容
     *
     * @param pageType 页面类型
     * @return 菜单项列表
     */
    private List<String> buildPopMenuItems(String pageType) {
        // Topic pages offer edit and delete, in that order. Every other page type reaching here,
        // which shouldShowMenu limits to reply pages, offers delete only.
        List<String> groups = null;
        if ("topicPage".equals(pageType)) {
            groups = Lists.newArrayList(flContext.getContext().getString(R.string.gdp_forum_comments_popmenu_modify),
                    flContext.getContext().getString(R.string.gdp_forum_comments_popmenu_delete));
        } else {
            groups = Lists.newArrayList(flContext.getContext().getString(R.string.gdp_forum_comments_popmenu_delete));
        }
        return groups;
    }

    private void updateTitleForPage(TitleCardData data) {
        if (data.pageType == null) {
            return;
        }
        // The topic title text is set now but hidden; onTitleRefresh later shows it when a scroll
        // position of 1 or more arrives.
        if (data.pageType.equals("topicPage")) {
            updateTitleText(titleView);
            titleView.setVisibility(View.GONE);
        } else if (data.pageType.equals("replyPage")) {
            // Reply pages show the floor number formatted into the comments-detail title.
            titleView.setText(
                    flContext.getContext().getString(R.string.gdp_orum_comments_detail_title, data.floorNumber));
            titleView.setVisibility(View.VISIBLE);
        }
        // Board pages swap the back icon for the home logo, remove the back action and show the
        // search bar. This check is separate from the title branch above.
        if (data.pageType.equals("platePage")) {
            backImage.setBackgroundResource(R.drawable.gdp_home_logo);
            leftButton.setOnClickListener(null);
            showSearchBar();
        }
    }

    private void updateTitleText(TextView textView) {
        try {
            // For example, mediaType "2" gives the moment title and "1" gives the post title. A
            // null or non-numeric value throws, is logged, and leaves the text unchanged.
            textView.setText(Integer.parseInt(getData().mediaType) == MEDIA_TYPE_MOMENT
                    ? R.string.gdp_forum_post_moment_detail
                    : R.string.gdp_forum_post_detail_title);
        } catch (Exception e) {
            Logger.error(TAG, "mediaType parseInt failed, mediaType: " + getData().mediaType);
        }
    }

    private void updateBackground(FLContext flContext) {
        // Checks run in order: default mode uses the translucent primary colour, a custom status
        // bar colour makes the bar transparent, and otherwise the theme background applies.
        if (PgsMomentCache.getInstance().isDefaultMode()) {
            int bgColor = flContext.getContext().getResources().getColor(R.color.gdp_color_primary_translucent);
            containerView.setBackgroundColor(bgColor);
            return;
        }
        if (!TextUtils.isEmpty(PgsMomentCache.getInstance().getStatusBarColor())) {
            containerView.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        ColorUtil.applyThemeBackground(containerView);
    }

    private void applyTitleColor(TextView textView) {
        // Default mode keeps the layout's text colour; custom mode parses the cached text colour
        // string.
        if (PgsMomentCache.getInstance().isDefaultMode()) {
            return;
        }
        textView.setTextColor(Color.parseColor(PgsMomentCache.getInstance().getTextColor()));
    }

    private void subscribeRefreshEvents(FLContext flContext) {
        // Only the topic detail activity listens. Custom mode gets title show/hide events, and
        // default mode gets events that collapse or expand the whole bar.
        if (flContext == null || !(flContext.getContext() instanceof PgsMomentTopicDetailActivity)) {
            return;
        }
        if (!PgsMomentCache.getInstance().isDefaultMode()) {
            subscriptionId = EventBusManager.getInstance().getEventQueue().subscribe(
                    ForumEventType.CUSTOM_REFRESH_TITLE_SHOW_TOPIC_PAGE.getValue(), this::onTitleRefresh);
            return;
        }
        subscriptionId =
                EventBusManager.getInstance().getEventQueue().subscribe(
                        ForumEventType.CUSTOM_REFRESH_TITLE_SHOW_ALL_TOPIC_PAGE.getValue(), this::onScrollPosition);
    }

    private void onTitleRefresh(EventCallback.Message message) throws RemoteException {
        int position = parseFlag(message);
        Logger.info(TAG, "subscribe, position: " + position);
        // Positions below 1 hide the title, including 0 for an empty flag and -1 for one that
        // failed to parse.
        if (position < 1) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            updateTitleText(titleView);
        }
    }

    private void onScrollPosition(EventCallback.Message message) throws RemoteException {
        int position = parseFlag(message);
        Logger.info(TAG, "subscribe, position: " + position);
        if (rootHeight == 0) {
            rootHeight = rootView.getHeight();
        }
        // A negative position expands a gone bar and a positive one collapses a visible bar. A
        // position of 0, or a repeat in the same direction, changes nothing.
        if (position < 0 && rootView.getVisibility() == View.GONE) {
            DisplayUtil.animateExpand(true, containerView, rootView, rootHeight);
        } else if (position > 0 && rootView.getVisibility() == View.VISIBLE) {
            DisplayUtil.animateExpand(false, containerView, rootView, rootHeight);
        }
    }

    private int parseFlag(EventCallback.Message message) {
        // Non-string payloads count as empty. An empty flag gives 0, text that is not an integer
        // gives -1, and, for example, "5" gives 5.
        String flag = (message.payload instanceof String) ? (String) message.payload : "";
        if (TextUtils.isEmpty(flag)) {
            Logger.warn(TAG, "flag is null.");
            return 0;
        }
        int position = -1;
        try {
            position = Integer.parseInt(flag);
        } catch (Exception e) {
            Logger.error(TAG, "flag parseInt failed, flag: " + flag);
        }
        return position;
    }

    private void showDeleteDialog(TitleCardData data) {
        // Replies are confirmed with DeleteCommentTask using postId, and topics with
        // TopicDeleteDialog using commentId. The delete itself runs from the dialog's callback.
        if ("replyPage".equals(data.pageType)) {
            new DeleteCommentTask(flContext.getContext(), data.postId, () -> this.deleteReply(data)).show();
        }
        if ("topicPage".equals(data.pageType)) {
            new TopicDeleteDialog(flContext.getContext(), data.commentId, () -> this.deleteTopic(data)).show();
        }
    }

    private void deleteTopic(TitleCardData data) {
        // Topic deletion goes through CommentDeleteRequest keyed by commentId, while reply
        // deletion in deleteReply uses ReplyRequestFactory keyed by postId.
        sendCommentDelete(data.commentId);
        flContext.getActivity().finish();
    }

    private void deleteReply(TitleCardData data) {
        dispatchTopicRequest(data.postId);
        flContext.getActivity().finish();
    }

    private void sendCommentDelete(long commentId) {
        CommentDeleteRequest req = new CommentDeleteRequest();
        req.setId(commentId);
        req.send();
    }

    private void dispatchTopicRequest(long postId) {
        ReplyRequestFactory.newBuilder().setId(postId).build().send();
    }

    private void openEditPost(TitleCardData data) {
        // The post's UBB content becomes the publish data, and the current activity is finished
        // before the editor opens with the update flag set.
        UbbBean ubbBean = data.getUbbBean();
        PublishPostData postData = new PublishPostData(ubbBean);
        flContext.getActivity().finish();
        Intent intent = new Intent(flContext.getActivity(), PgsMomentPublishPostActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_publish_data", postData);
        intent.putExtra("key_is_update", true);
        // Any exception from starting the editor is caught and logged.
        try {
            flContext.getActivity().startActivityForResult(intent, REQUEST_CODE_PUBLISH_POST);
        } catch (Exception e) {
            Logger.error(TAG, "open moment publish post activity error : " + e.toString());
        }
    }

    /**
     * 显示板块页的搜索栏
     */
    private void showSearchBar() {
        final Context context = flContext.getContext();
        /**
         * 搜索topic界面
         */
        RoundCornerLayout searchLayout = rootView.findViewById(R.id.gdp_pgs_moment_titlecard_searchview);
        searchLayout.setVisibility(View.VISIBLE);
        ImageView searchImage = rootView.findViewById(R.id.gdp_pgs_moment_titlecard_search_icon);
        TextView searchTextView = rootView.findViewById(R.id.gdp_pgs_moment_titlecard_search_text);

        String textColor = PgsMomentCache.getInstance().getTextColor();
        // The search box background is the cached text colour at alpha 13, and the icon and hint
        // use the same colour at alpha 153.
        searchLayout.setBackgroundColor(ColorUtil.withAlpha(Color.parseColor(textColor), VALUE_ALPHA_13));
        int searchTextColor = ColorUtil.withAlpha(Color.parseColor(textColor), 153);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.gdp_ic_public_search);
        // The icon is tinted in code so it follows the custom text colour.
        drawable.setTint(searchTextColor);
        searchImage.setImageDrawable(drawable);

        searchTextView.setTextColor(searchTextColor);
        if (FontScaleHelper.isHugeLevel2(context)) {
            FontScaleHelper.applyTextViewSize(
                    context,
                    searchTextView,
                    context.getResources().getDimension(R.dimen.emui_text_size_body1));
        }
        searchTextView.setText(context.getString(R.string.gdp_forum_search_post_hint));
        // Tapping the search box opens PgsMomentSearchActivity from the captured context.
        searchLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (context != null) {
                    context.startActivity(new Intent(context, PgsMomentSearchActivity.class));
                }
            }
        });
    }

    private void applyThemeColors() {
        int circleColor;

        // Default mode uses a white resource, and custom mode uses the cached text colour at alpha
        // 26. The divider and button container share this colour for fill and stroke.
        if (PgsMomentCache.getInstance().isDefaultMode()) {
            circleColor = flContext.getContext().getResources().getColor(R.color.gdp_forum_vote_base_white_05);
        } else {
            int strokeColor = Color.parseColor(PgsMomentCache.getInstance().getTextColor());
            circleColor = ColorUtil.withAlpha(strokeColor, 26);
        }

        // 分割线与按钮容器配色
        dividerLine.setBackgroundColor(circleColor);
        cornerLayout.setBackgroundColor(circleColor);
        cornerLayout.setStrokeColor(circleColor);
    }
}
