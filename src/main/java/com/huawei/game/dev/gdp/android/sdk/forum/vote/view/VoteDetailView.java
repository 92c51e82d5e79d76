/*
 * Shows one vote inside a post and lets the user cast it. setData must be called first: it stores
 * the vote, picks one of three option adapters by vote type, and fills the title, select-mode,
 * voter-count and expiry texts. Each adapter reports option changes through a callback into
 * refreshSelection, which rebuilds selectedOptionIds and enables the join button only when the
 * count fits the select mode. A join click signs the user in, checks checkCode, then submits the
 * comma-joined ids; a successful response goes to updateResult, which hides the join area and
 * pushes the new result into the active adapter.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.OnViewClickListener;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.ForumService;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumTopicProfilesReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.JoinVoteReq;
import com.huawei.game.dev.gdp.android.sdk.forum.response.JoinVoteRes;
import com.huawei.game.dev.gdp.android.sdk.forum.response.TopicProfile;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteInfoBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteOptionBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteOptionResultBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteResultBean;
import com.huawei.game.dev.gdp.android.sdk.media.api.ImageBean;
import com.huawei.game.dev.gdp.android.sdk.support.CollectionUtils;
import com.huawei.game.dev.gdp.android.sdk.support.DisplayUtil;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.HtmlOpener;
import com.huawei.game.dev.gdp.android.sdk.support.ImagePreviewOpener;
import com.huawei.game.dev.gdp.android.sdk.support.LayoutDirectionUtil;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.NumberFormatter;
import com.huawei.game.dev.gdp.android.sdk.support.PostTextVoteAdapter;
import com.huawei.game.dev.gdp.android.sdk.support.SuccessCallback;
import com.huawei.game.dev.gdp.android.sdk.support.TimeUtils;
import com.huawei.game.dev.gdp.android.sdk.support.ToastUtil;
import com.huawei.game.dev.gdp.android.sdk.support.TopicCallback;
import com.huawei.game.dev.gdp.android.sdk.support.UserService;
import com.huawei.game.dev.gdp.android.sdk.support.VoteOptionAdapter;
import com.huawei.game.dev.gdp.android.sdk.support.VoteSingleSelectAdapter;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对所有投票详情的布局
 */
public class VoteDetailView extends LinearLayout {
    private static final String TAG = "ForumVoteDetailsView";

    private HwTextView voteTitleText;

    private HwTextView selectModeText;

    private HwTextView totalVoterText;

    private HwTextView expireTimeText;

    private HwButton joinButton;

    private LinearLayout joinLayout;

    private VoteDetailBean voteDetail;

    private NoScrollListView optionListView;

    private PostTextVoteAdapter optionAdapter;

    private VoteInfoBean voteInfo;

    /**
     * Reused buffer that previewImages clears and refills on every call.
     */
    private final ArrayList<ImageBean> imageBeans = new ArrayList<>();

    /**
     * Ids of the options currently selected. refreshSelection rebuilds it on every adapter
     * callback, and submitVote reads it.
     */
    private final List<Long> selectedOptionIds = new ArrayList<>();

    /**
     * State passed to setData. checkJoinCode treats 1, 2 and 3 as blocking, each with a toast.
     */
    private int checkCode;

    /**
     * voteId and topicId both come from setData and are sent with the join request.
     */
    private long voteId;

    private long topicId;

    private VoteSingleSelectAdapter singleSelectAdapter;

    private VoteOptionAdapter maxSelectAdapter;

    private View dividerLine;

    /**
     * Inflates the layout and binds listeners here. The vote fields stay unset until setData,
     * which must run before any option or join interaction.
     */
    public VoteDetailView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Opens the topic linked to the option at position. If the request cannot be built, or the
     * profile lookup refreshes or errors, it falls back to HtmlOpener with "tid|" plus the id. It
     * starts PgsMomentTopicDetailActivity only when the loaded profile's user id matches the
     * cached page user id.
     */
    private void openTopicDetail(int position) {
        if (CollectionUtils.isEmpty(voteInfo.getOptions())) {
            return;
        }
        if (voteInfo.getOptions().get(position) != null) {
            final Context context = getContext();
            final String tid = String.valueOf(voteInfo.getOptions().get(position).getTopicId());
            final ForumTopicProfilesReq req;
            try {
                req = new ForumTopicProfilesReq(tid);
            } catch (RuntimeException e) {
                Logger.error(TAG, "ForumTopicProfilesReq init fail");
                HtmlOpener.open(context, "tid|" + tid);
                return;
            }
            // Read once before the async lookup and captured by the callback below.
            final String userId = PgsMomentCache.getInstance().getPageListModel().getUserId();
            ForumService.getInstance().getTopicProfiles(context, req, new TopicCallback() {
                @Override
                public void onTopicLoaded(TopicProfile profile) {
                    // The profile id is converted with String.valueOf because the cached id is a
                    // String.
                    if (userId.equals(String.valueOf(profile.getUserId()))) {
                        final Intent momentTopicDetailIntent =
                            new Intent(context, PgsMomentTopicDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tid", tid);
                        momentTopicDetailIntent.putExtras(bundle);
                        context.startActivity(momentTopicDetailIntent);
                    } else {
                        HtmlOpener.open(context, "tid|" + tid);
                    }
                }

                @Override
                public void onRefresh() {
                    HtmlOpener.open(context, "tid|" + tid);
                }

                @Override
                public void onError(String error) {
                    HtmlOpener.open(context, "tid|" + tid);
                }
            });
        }
    }

    /**
     * voteType 0 uses the text adapter with a 4dp top padding; 1 uses the single-select adapter;
     * type 2 and any other value use the max-select adapter. The divider is hidden for types 0 and
     * 1 and left as laid out otherwise. Each adapter gets a method reference that routes back into
     * refreshSelection.
     */
    private void setupOptionAdapter(VoteDetailBean voteDetail) {
        int voteType = voteInfo.getVoteType();
        if (voteType == 0) {
            optionAdapter.setData(voteDetail, this::updateOptionList);
            optionListView.setPadding(0, DisplayUtil.dpToPx(getContext(), 4), 0, 0);
            optionListView.setAdapter(optionAdapter);
            dividerLine.setVisibility(View.GONE);
        } else if (voteType == 1) {
            dividerLine.setVisibility(View.GONE);
            singleSelectAdapter.setDetailWithListener(voteDetail, this::updateSingleSelectOptions);
            optionListView.setAdapter(singleSelectAdapter);
        } else {
            maxSelectAdapter.setDetailWithListener(voteDetail, this::updateMaxSelectOptions);
            optionListView.setAdapter(maxSelectAdapter);
        }
    }

    private void updateOptionList(List<VoteOptionBean> list) {
        refreshSelection(list, optionAdapter);
    }

    /**
     * Counts the selected options and records their ids. It then sets the join button to enabled
     * with full alpha, or disabled with 0.38 alpha, and redraws the adapter. For example, with
     * select mode 1 and maxSelect 3, two selections leave the button disabled and the third
     * enables it.
     */
    private void refreshSelection(final List<VoteOptionBean> voteList, final BaseAdapter adapter) {
        selectedOptionIds.clear();
        int selectMode = voteInfo.getSelectMode();
        int maxSelect = voteInfo.getMaxSelectCount();
        int selectCount = 0;
        for (int i = 0; i < voteList.size(); i++) {
            if (voteList.get(i).isSelected()) {
                selectedOptionIds.add(voteList.get(i).getOptionId());
                selectCount++;
            }
        }
        if (isSelectionValid(selectCount, selectMode, maxSelect)) {
            joinButton.setClickable(true);
            joinButton.setEnabled(true);
            joinButton.setAlpha(1f);
        } else {
            joinButton.setClickable(false);
            joinButton.setEnabled(false);
            joinButton.setAlpha(0.38f);
        }
        // Redraws the rows so the checked states reflect the new selection.
        adapter.notifyDataSetChanged();
    }

    /**
     * On failure it only logs, so the view and the enabled button stay as they were. On success
     * the returned result is applied through updateResult.
     */
    private void onJoinVoteResult(boolean success, JoinVoteRes res) {
        if (!success) {
            Logger.warning(TAG, "join vote failed, The retCode is " + res.getRtnCode() + ";The message is "
                + res.getErrMsg());
            return;
        }

        Logger.info(TAG, "join vote success");
        updateResult(res.getVoteResult());
        joinLayout.setVisibility(GONE);
    }

    private boolean canJoinVote() {
        // Passing false means checkCode 2 shows a toast and blocks the vote instead of being
        // allowed.
        return checkJoinCode(getContext(), checkCode, false);
    }

    /**
     * Mode 0 needs exactly one selection, mode 1 exactly maxSelect, and mode 2 between 1 and
     * maxSelect. Example for mode 2 with maxSelect 3: 0 gives false, 2 gives true, 4 gives false.
     * Unknown modes are logged and return false.
     */
    private boolean isSelectionValid(int selectCount, int selectMode, int maxSelect) {
        switch(selectMode) {
            case 0:
                return selectCount == 1;
            case 1:
                return selectCount == maxSelect;
            case 2:
                return selectCount <= maxSelect && selectCount != 0;
            default:
                Logger.info(TAG, "selectMode :" + selectMode);
        }
        return false;
    }

    /**
     * Returns true for 0 or any code other than 1 to 3. For code 2, isHideToast true returns true
     * silently; false shows the same toast as code 3 and returns false. Codes 1 and 3 always toast
     * and return false.
     */
    public static boolean checkJoinCode(Context context, int checkCode, boolean isHideToast) {
        int resId;
        switch (checkCode) {
            case 1:
                resId = R.string.gdp_forum_base_error_400006_toast;
                break;
            case 2:
                if (isHideToast) {
                    return true;
                } else {
                    resId = R.string.gdp_forum_base_error_400008_toast;
                    break;
                }
            case 3:
                resId = R.string.gdp_forum_base_error_400008_toast;
                break;
            default:
                return true;
        }
        ToastUtil.show(context.getString(resId));
        return false;
    }

    /**
     * Single-select option clicks open the image preview, and max-select option clicks open the
     * linked topic. No click listener is set on the text-vote adapter here.
     */
    private void bindListeners() {
        singleSelectAdapter.setOptionClickListener(position -> previewImages(position));
        maxSelectAdapter.setOptionClickListener(position -> openTopicDetail(position));
        joinButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The vote is attempted only from onSuccess, after the sign-in check passes;
                // onStart just logs.
                UserService.getInstance().checkAndSignIn(getContext(),
                    PgsMomentTopicDetailActivity.class, new SuccessCallback() {
                    @Override
                    public void onStart() {
                        Logger.warning(TAG, "check user status failed");
                    }

                    @Override
                    public void onSuccess() {
                        tryJoinVote();
                    }
                });
            }
        });
        // The button starts non-clickable and dimmed until refreshSelection finds a valid
        // selection.
        joinButton.setClickable(false);
        joinButton.setAlpha(0.38f);
    }

    /**
     * Builds one ImageBean per option, in option order, so position indexes the same option in the
     * preview list.
     */
    private void previewImages(int position) {
        final Context context = getContext();
        imageBeans.clear();
        List<VoteOptionBean> voteOptionBeans = voteInfo.getOptions();
        for (int i = 0; i < voteOptionBeans.size(); i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setImgUrl(voteOptionBeans.get(i).getImageUrl());
            imageBean.setThumbnail(voteOptionBeans.get(i).getThumbnail());
            imageBeans.add(imageBean);
        }
        ImagePreviewOpener.openImagePreview(context, position, imageBeans, true);
    }

    /**
     * A null result shows the expiry text with the join area visible. A closed vote shows the
     * closed text and reaches the final line that hides the join area. An open vote shows the
     * expiry text and hides the join area only when joinState is 1.
     */
    private void updateExpireInfo(VoteDetailBean voteDetailBean) {
        final VoteResultBean voteResultBean = voteDetailBean.getVoteResult();
        setTotalPeople(voteResultBean);
        String timeStr = getContext().getString(R.string.gdp_forum_vote_end_time).trim();
        String expireStr = TimeUtils.prefixWithTime(timeStr, voteInfo.getEndTime());
        if (voteResultBean == null) {
            expireTimeText.setText(expireStr);
            joinLayout.setVisibility(VISIBLE);
            return;
        }
        if (voteResultBean.getCloseState() == 1) {
            expireTimeText.setText(getContext().getString(R.string.gdp_forum_post_vote_is_closed));
        } else {
            expireTimeText.setText(expireStr);
            if (voteResultBean.getJoinState() == 1) {
                joinLayout.setVisibility(GONE);
            } else {
                joinLayout.setVisibility(VISIBLE);
            }
            // The early return keeps open votes from falling through to the unconditional hide
            // below.
            return;
        }
        joinLayout.setVisibility(GONE);
    }

    private void updateSingleSelectOptions(List<VoteOptionBean> list) {
        refreshSelection(list, singleSelectAdapter);
    }

    private void tryJoinVote() {
        if (canJoinVote()) {
            submitVote();
        }
    }

    private void updateMaxSelectOptions(List<VoteOptionBean> list) {
        refreshSelection(list, maxSelectAdapter);
    }

    /**
     * Mode 0 uses a fixed string. Modes 1 and 2 pick a plural form by maxSelect; mode 2 formats
     * the number for the locale, so maxSelect 3 selects the plural form for 3 with localized
     * digits. Any other mode leaves the text as laid out.
     */
    private void updateSelectModeText() {
        int maxSelect = voteInfo.getMaxSelectCount();
        if (voteInfo.getSelectMode() == 0) {
            selectModeText.setText(R.string.gdp_forum_vote_single_select);
        } else if (voteInfo.getSelectMode() == 1) {
            selectModeText.setText(
                getContext().getResources().getQuantityString(R.plurals.gdp_forum_vote_multi_select, maxSelect,
                    maxSelect));
        } else if (voteInfo.getSelectMode() == 2) {
            selectModeText.setText(
                getContext().getResources().getQuantityString(R.plurals.gdp_forum_vote_max_select_option,
                    maxSelect, LayoutDirectionUtil.toLocalizedNumber(maxSelect)));
        } else {
            return;
        }
    }

    private void initViews() {
        // The layout is inflated and attached directly to this LinearLayout.
        View content = LayoutInflater.from(getContext())
                .inflate(R.layout.gdp_activity_pgs_moment_vote_detail, this);
        voteTitleText = content.findViewById(R.id.vote_title_text);
        selectModeText = content.findViewById(R.id.vote_select_mode_text);
        totalVoterText = content.findViewById(R.id.total_voter_text);
        optionListView = content.findViewById(R.id.vote_option_listview);
        expireTimeText = content.findViewById(R.id.vote_expire_time_text);
        joinButton = content.findViewById(R.id.vote_join_button);
        joinLayout = content.findViewById(R.id.ll_vote_join_layout);
        dividerLine = content.findViewById(R.id.devider_line_bottom);
        optionAdapter = new PostTextVoteAdapter(getContext());
        singleSelectAdapter = new VoteSingleSelectAdapter(getContext());
        maxSelectAdapter = new VoteOptionAdapter(getContext());
        // At the largest font scale level checked here, four text views are reset to fixed body
        // dimension sizes.
        if (FontScaleHelper.isHugeLevel2(getContext())) {
            FontScaleHelper.applyTextViewSize(getContext(), voteTitleText,
                    getContext().getResources().getDimension(R.dimen.emui_text_size_body1));
            FontScaleHelper.applyTextViewSize(getContext(), selectModeText,
                    getContext().getResources().getDimension(R.dimen.emui_text_size_body3));
            FontScaleHelper.applyTextViewSize(getContext(), totalVoterText,
                    getContext().getResources().getDimension(R.dimen.emui_text_size_body3));
            FontScaleHelper.applyTextViewSize(getContext(), expireTimeText,
                    getContext().getResources().getDimension(R.dimen.emui_text_size_body3));
        }
        bindListeners();
    }

    /**
     * Joins the selected ids with commas, with no trailing comma; for example ids 11, 15 and 20
     * become "11,15,20". The ids come from the last refreshSelection call.
     */
    private void submitVote() {
        final StringBuilder voteSelect = new StringBuilder();
        for (int i = 0; i < selectedOptionIds.size(); i++) {
            voteSelect.append(selectedOptionIds.get(i));
            if (i < selectedOptionIds.size() - 1) {
                voteSelect.append(",");
            }
        }
        final JoinVoteReq req = new JoinVoteReq();
        req.setOptionIds(voteSelect.toString());
        req.setVoteId(voteId);
        req.setTopicId(topicId);
        ForumService.getInstance().joinVote(getContext(), req, this::onJoinVoteResult);
    }

    /**
     * A null result counts as 0 people. The long count is narrowed to int only to choose the
     * plural form; the displayed number is formatted from the full long.
     */
    private void setTotalPeople(VoteResultBean voteResultBean) {
        long peopleCount = 0;
        int count = 0;
        if (voteResultBean != null) {
            peopleCount = voteResultBean.getTotalVoters();
            count = (int)peopleCount;
        }
        String localCount = NumberFormatter.formatCount(getContext(), peopleCount);
        String totalPeopleCount = getContext().getResources().getQuantityString(
            R.plurals.gdp_forum_post_vote_join_people, count, localCount);
        totalVoterText.setText(totalPeopleCount);
    }

    /**
     * Mutates the given result by setting joinState to 1 when any option result has votedState 1.
     * A null or empty option list leaves it unchanged.
     */
    private void setVoteOverAndJoin(VoteResultBean resultBean) {
        List<VoteOptionResultBean> voteOptionResultBeans = resultBean.getOptionResults();
        if (CollectionUtils.isEmpty(voteOptionResultBeans)) {
            return;
        }
        for (VoteOptionResultBean voteOptionResultBean : voteOptionResultBeans) {
            if (voteOptionResultBean.getVotedState() == 1) {
                resultBean.setJoinState(1);
                return;
            }
        }
    }

    /**
     * voteInfo must be assigned before setupOptionAdapter, which reads the vote type from it.
     */
    public void setData(VoteDetailBean detailBean, long topicId, int state) {
        voteDetail = detailBean;
        this.topicId = topicId;
        checkCode = state;
        voteInfo = detailBean.getVoteInfo();
        voteId = detailBean.getVoteId();
        setupOptionAdapter(detailBean);
        voteTitleText.setText(voteInfo.getTitle());
        updateSelectModeText();
        updateExpireInfo(detailBean);
    }

    /**
     * Called after a successful join and also public. It marks the join state, stores the result
     * into voteDetail so the adapters read it, and refreshes the adapter for the current type.
     * voteDetail must already be set by setData.
     */
    public void updateResult(VoteResultBean voteResultBean) {
        joinLayout.setVisibility(GONE);
        setTotalPeople(voteResultBean);
        setVoteOverAndJoin(voteResultBean);
        voteDetail.setVoteResult(voteResultBean);
        BaseAdapter adapter;
        Logger.info(TAG, "notifyDataSetChanged, VoteType: " + voteInfo.getVoteType());
        switch (voteInfo.getVoteType()) {
            case 0:
                optionAdapter.updateDetail(voteDetail);
                adapter = optionAdapter;
                break;
            case 1:
                singleSelectAdapter.setDetail(voteDetail);
                adapter = singleSelectAdapter;
                break;
            case 2:
                maxSelectAdapter.setDetail(voteDetail);
                adapter = maxSelectAdapter;
                break;
            // Types other than 0 to 2 are logged and return without notifying any adapter.
            default:
                Logger.info(TAG, "vote info type:" + voteInfo.getVoteType());
                return;
        }
        adapter.notifyDataSetChanged();
    }
}
