/*
 * Renders one comment's header row in a flexible-layout list: avatar, nickname with stamps,
 * relative post time, floor number and a more button that opens a one-item delete menu. build
 * inflates the view, stores the FLContext and wires the nickname's fake view, the popup menu and
 * the click listener. setData then runs on each bind, so each bind method resets whatever an
 * earlier item left on a recycled view. The pid kept by bindPid is shared state: the delete dialog
 * and the reply refresh that follows a deletion both use it, so they act on the comment bound
 * last.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.CommentTimeInfo;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.ReplyRequestFactory;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.ListPopupMenu;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.textview.NickNameFakeView;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.textview.UserInfoTextView;
import com.huawei.game.dev.gdp.android.sdk.support.DeleteCommentTask;
import com.huawei.game.dev.gdp.android.sdk.support.DisplayUtil;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.ScreenUtil;
import com.huawei.game.dev.gdp.android.sdk.support.TextViewUtils;
import com.huawei.game.dev.gdp.android.sdk.support.TimeUtils;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.UserInfo;

import java.util.ArrayList;
import java.util.Objects;

public class PlayerWithFloorCard<C extends PlayerWithFloorCardData> extends FLCard<PlayerWithFloorCardData> {
    private static final String TAG = "PlayerWithFloorCard";

    /**
     * Set in build and read by later methods and listeners, so build must run before setData or
     * any click.
     */
    private FLContext flContext;

    private ImageView avatarView;

    private UserInfoTextView nameView;

    private TextView timeView;

    private TextView floorView;

    private View moreView;

    private ListPopupMenu moreMenu;

    /**
     * Glide target of the latest avatar request, kept so the next bind can cancel it before
     * starting another.
     */
    private SimpleTarget<Bitmap> avatarTarget;

    /**
     * Id of the bound comment, read when the delete dialog opens and when the reply list is
     * refreshed afterwards.
     */
    private long pid;

    /**
     * Toggles the popup, so a second tap on the more button while the menu is open closes it.
     */
    private void onMoreClick(View view) {
        if (moreMenu.isShowing()) {
            moreMenu.dismiss();
        } else {
            moreMenu.show();
        }
    }

    /**
     * The item is matched by its displayed text, since the menu holds plain strings. An item with
     * empty text is logged and returns early without dismissing the menu.
     */
    private void onMenuItemSelected(AdapterView<?> parent, View v, int position, long id) {
        String str = ((TextView) v).getText().toString();
        if (TextUtils.isEmpty(str)) {
            Logger.error(TAG, "get empty menu");
            return;
        }
        Context context = flContext.getContext();
        // if Menu's title is Delete comment
        if (Objects.equals(str, context.getString(R.string.gdp_forum_comments_popmenu_delete))) {
            showDeleteDialog();
        }
        // Reached for any non-empty item, after the delete dialog has been started.
        moreMenu.dismiss();
    }

    /**
     * The fake view's width is the 40dp avatar, plus padding_l on both sides, plus the width the
     * name view reports. Example: at density 3 with padding_l of 48px, a reported 200 gives 120 +
     * 96 + 200 = 416px.
     */
    private static void adjustNickNameWidth(FLContext flContext, NickNameFakeView nickNameFakeView, int nickNameWidth) {
        int w = DisplayUtil.dpToPx(flContext.getContext(), 40)
            + flContext.getContext().getResources().getDimensionPixelSize(R.dimen.padding_l) * 2;
        w += nickNameWidth;
        nickNameFakeView.setWidth(w);
    }

    private void bindFloor(PlayerWithFloorCardData cardData) {
        // Floors of zero or below hide the view; positive floors show it again on a recycled card.
        if (cardData.floor > 0) {
            floorView.setVisibility(View.VISIBLE);
            floorView.setText(
                flContext.getContext().getString(R.string.gdp_forum_post_comment_floor, cardData.floor));
        } else {
            floorView.setVisibility(View.GONE);
        }
    }

    /**
     * The task gets the pid as it stands now and onCommentDeleted as its callback.
     */
    private void showDeleteDialog() {
        new DeleteCommentTask(flContext.getContext(), pid, this::onCommentDeleted).show();
    }

    /**
     * Pairs the comment's lastPostTime with the current wall-clock millis, passed as a decimal
     * string, and lets TimeUtils turn the pair into the label. The text reflects the moment of
     * binding, and nothing in this card updates it later.
     */
    private void bindTime(PlayerWithFloorCardData cardData) {
        CommentTimeInfo commentTimeInfo = new CommentTimeInfo();
        commentTimeInfo.setLastPostTime(cardData.lastPostTime);
        commentTimeInfo.setCurrentTime(String.valueOf(System.currentTimeMillis()));

        String timeText = TimeUtils.getPostTimeText(flContext.getContext(), commentTimeInfo);
        timeView.setText(timeText);
    }

    /**
     * Width left for the nickname is the available width minus three padding_l, two padding_m, the
     * small icon size, a 24dp dimension and the measured width of the floor text. It measures
     * whatever text floorView holds now, so bindFloor must run first for the same item.
     */
    private int calcContentWidth() {
        int floorWidth = TextViewUtils.measureTextWidth(floorView, floorView.getText().toString());
        return getAvailableWidth()
            - flContext.getContext().getResources().getDimensionPixelOffset(R.dimen.padding_l) * 3
            - flContext.getContext().getResources().getDimensionPixelOffset(R.dimen.padding_m) * 2
            - flContext.getContext().getResources().getDimensionPixelOffset(R.dimen.gdp_card_icon_size_small)
            - flContext.getContext().getResources().getDimensionPixelOffset(R.dimen.gdp_ui_24dp) - floorWidth;
    }

    private void bindPid(PlayerWithFloorCardData cardData) {
        this.pid = cardData.pid;
    }

    /**
     * After a deletion, asks again for the reply list of this card's pid.
     */
    private void onCommentDeleted() {
        requestReplyRefresh();
    }

    /**
     * Clearing the old target first stops a slow load for a previous item from landing on this
     * recycled view. The placeholder is then reset, and with no URL it stays.
     */
    private void bindAvatar(PlayerWithFloorCardData cardData) {
        if (avatarTarget != null) {
            Glide.with(flContext.getContext()).clear(avatarTarget);
            avatarTarget = null;
        }
        avatarView.setImageResource(R.drawable.gdp_placeholder_base_account_header);
        if (TextUtils.isEmpty(cardData.headUrl)) {
            return;
        }
        // Loads the avatar as a circle-cropped bitmap; a null bitmap leaves the placeholder in
        // place.
        avatarTarget = Glide.with(flContext.getContext()).asBitmap().load(cardData.headUrl)
            .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.gdp_placeholder_base_account_header))
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource == null) {
                        return;
                    }
                    avatarView.setImageBitmap(resource);
                }
            });
    }

    /**
     * Builds a new reply request from the shared factory with this card's pid and sends it.
     */
    private void requestReplyRefresh() {
        ReplyRequestFactory.getInstance().setPid(pid).build().send();
    }

    /**
     * Copies the author fields into a UserInfo bean. The content width, which depends on the floor
     * text bound just before, is handed over before the bean.
     */
    private void bindUserInfo(PlayerWithFloorCardData cardData) {
        UserInfo bean = new UserInfo();
        bean.setTopicModerator(cardData.topicModerator);
        bean.setNickName(cardData.nickName);
        bean.setAuthLevel(cardData.authLevel);
        bean.setForumModerator(cardData.forumModerator);
        bean.setDuties(cardData.duties);
        nameView.setContentWidth(calcContentWidth());
        nameView.setData(bean);
    }

    private void bindMoreClick() {
        moreView.setOnClickListener(this::onMoreClick);
    }

    /**
     * Only the author's own comment shows the more button, and with it the delete menu.
     */
    private void bindMoreVisibility(PlayerWithFloorCardData cardData) {
        moreView.setVisibility(cardData.isSelf() ? View.VISIBLE : View.GONE);
    }

    /**
     * The menu has a single entry, the delete string, which onMenuItemSelected matches by text.
     */
    private void createPopupMenu() {
        ArrayList<String> menuList = new ArrayList<>();
        Context context = flContext.getContext();
        menuList.add(context.getString(R.string.gdp_forum_comments_popmenu_delete));
        moreMenu = new ListPopupMenu(context, moreView, menuList);
        moreMenu.setOnItemClickListener(this::onMenuItemSelected);
    }

    /**
     * Screen width minus the start and end insets. For example, 1080 with insets of 0 and 96 gives
     * 984.
     */
    protected int getAvailableWidth() {
        return ScreenUtil.getScreenWidth(flContext.getContext()) - ScreenUtil.getStartInset(flContext.getContext())
            - ScreenUtil.getEndInset(flContext.getContext());
    }

    /**
     * Order matters here: bindFloor sets the floor text that calcContentWidth measures inside
     * bindUserInfo.
     */
    @Override
    protected void setData(FLContext flContext, FLDataGroup flDataGroup, PlayerWithFloorCardData cardData) {
        bindAvatar(cardData);
        bindTime(cardData);
        bindFloor(cardData);
        bindUserInfo(cardData);
        bindPid(cardData);
        bindMoreVisibility(cardData);
    }

    @Override
    protected View build(FLContext flContext, ViewGroup viewGroup) {
        this.flContext = flContext;
        // Age-adapter mode picks a different layout, and both layouts are read through the same
        // ids below.
        int playerFloorLayout = FontScaleHelper.isAgeAdapterMode(flContext.getContext())
            ? R.layout.gdp_ageadapter_applistitem_forum_comment
            : R.layout.gdp_applistitem_forum_comment;
        View v = LayoutInflater.from(flContext.getContext()).inflate(playerFloorLayout, viewGroup, false);
        avatarView = v.findViewById(R.id.comment_user_image);

        NickNameFakeView nickNameFakeView = v.findViewById(R.id.comment_user_name_top_fake);
        // The end offset is the 40dp avatar plus padding_l, the same sum that adjustNickNameWidth
        // starts from.
        nickNameFakeView.setOffsets(
            flContext.getContext().getResources().getDimensionPixelSize(R.dimen.padding_l),
            DisplayUtil.dpToPx(flContext.getContext(), 40)
                + flContext.getContext().getResources().getDimensionPixelSize(R.dimen.padding_l));

        nameView = v.findViewById(R.id.comment_user_name);
        nameView.setFakeView(nickNameFakeView);
        // Each time the name view reports a new width, the fake view is resized through
        // adjustNickNameWidth.
        nameView.setUserFakeViewChangeListener(
            changeWidth -> adjustNickNameWidth(flContext, nickNameFakeView, changeWidth));
        nameView.setShowModeratorStamp(true);
        nameView.setShowHostStamp(true);

        // Get the default priority in the stamp control
        int moderatorStampPriority = nameView.getModeratorStampPriority();
        // The host stamp gets the next priority after the moderator stamp
        nameView.setHostPriority(moderatorStampPriority + 1);
        timeView = v.findViewById(R.id.comment_time);
        floorView = v.findViewById(R.id.comment_floor);

        // At the second huge font level, the time and floor texts are fixed at the body3 size.
        if (FontScaleHelper.isHugeLevel2(flContext.getContext())) {
            FontScaleHelper.applyTextViewSize(flContext.getContext(), timeView,
                flContext.getContext().getResources().getDimension(R.dimen.gdp_text_size_body3));
            FontScaleHelper.applyTextViewSize(flContext.getContext(), floorView,
                flContext.getContext().getResources().getDimension(R.dimen.gdp_text_size_body3));
        }

        moreView = v.findViewById(R.id.comment_more_image);

        // The popup is anchored to moreView, so it can only be created after moreView is found.
        createPopupMenu();

        // Set once per built view, since the listener only toggles the menu and reads no bound
        // data.
        bindMoreClick();

        return v;
    }
}
