/*
 * Presents a form for composing a forum vote (title, answer options, selection mode, result
 * display and validity period) and submits it through ForumService. onCreate inflates the layout,
 * adapts it to the PgsMomentCache mode, wires the title bar, and then fills a VoteItemAdapter with
 * the form rows. The adapter reports through onSubmitStateChanged whether the submit icon should
 * be enabled. Tapping the icon builds a VoteInfoBean from the adapter rows and sends it. On
 * success, the created vote is returned as a VoteDetailBean under the "result_data" extra with
 * RESULT_OK. The back arrow and the back key both go through handleQuit, which asks for
 * confirmation when the adapter reports unsaved changes.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.OnViewClickListener;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.ForumService;
import com.huawei.game.dev.gdp.android.sdk.forum.request.CreateVoteReq;
import com.huawei.game.dev.gdp.android.sdk.forum.response.CreateVoteRsp;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteInfoBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteOptionBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteData;
import com.huawei.game.dev.gdp.android.sdk.support.ColorUtil;
import com.huawei.game.dev.gdp.android.sdk.support.BaseDialog;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.ToastUtil;
import com.huawei.game.dev.gdp.android.sdk.support.VoteItemAdapter;
import com.huawei.game.dev.gdp.android.sdk.support.LayoutUtil;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.NetworkHelper;
import com.huawei.game.dev.gdp.android.sdk.support.TimeUtils;
import com.huawei.game.dev.gdp.android.sdk.support.CommonDialog;
import com.huawei.game.dev.gdp.android.sdk.support.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PgsMomentInitiateVotingActivity extends BaseForumActivity implements VoteItemAdapter.OnSubmitStateListener {

    /**
     * Form list; showLoading disables it while a submission is pending.
     */
    private RecyclerView voteInfoList;

    /**
     * Submit button container; hidden while loading and enabled only when the adapter says the
     * form can be submitted.
     */
    private View rightTitleLayout;

    private ImageView rightIcon;

    private ProgressBar loadingView;

    /**
     * Holds the form rows; buildVoteInfo reads them back by type when submitting.
     */
    private VoteItemAdapter adapter;

    private void initBackground() {
        RelativeLayout voteRootLayout =
            findViewById(R.id.gdp_pgs_moment_initinate_vote_layout);
        ColorUtil.setLayoutBackground(voteRootLayout);
    }

    /**
     * Called only in default mode, where the title bar gets the navigation bar colour instead of
     * tinted icons.
     */
    private void setTitleBackground() {
        View titleLayout = findViewById(R.id.gdp_pgs_moment_vote_title);
        int navigationId = R.color.emui_navigationbar_bg;
        int color = getResources().getColor(navigationId);
        titleLayout.setBackgroundColor(color);
    }

    private void initVoteList() {
        voteInfoList = findViewById(R.id.gdp_pgs_moment_vote_info);
        ScreenUtil.adaptToScreen(voteInfoList);
        // The adapter receives this activity as its context; the submit-state listener is attached
        // separately below.
        adapter = new VoteItemAdapter(this);
        voteInfoList.setLayoutManager(new LinearLayoutManager(this));
        voteInfoList.setAdapter(adapter);

        // Disable change animations for item updates
        RecyclerView.ItemAnimator itemAnimator = voteInfoList.getItemAnimator();
        // With change animations off, a row that is notified as changed rebinds in place instead
        // of cross-fading, which matters for rows that update while the user edits them.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }

        adapter.setOnSubmitStateListener(this);

        setupVoteItems();
    }

    /**
     * Rows are added in a fixed on-screen order whose type numbers are 1, 2, 4, 5, 3, 6, so the
     * screen order is not the numeric order. buildVoteInfo handles types 1 to 5 and ignores type
     * 6.
     */
    private void setupVoteItems() {
        List<VoteData> items = new ArrayList<>();
        items.add(new VoteData(1));
        items.add(createOptionsItem());
        items.add(createSelectableOption());
        items.add(createValidityOption());
        items.add(createResultOption());
        items.add(new VoteData(6));
        adapter.setItems(items);
    }

    private VoteData createOptionsItem() {
        VoteData options = new VoteData(2);
        // The options row starts with two empty entries, giving the user two blank answer fields
        // to fill in.
        options.options.add("");
        options.options.add("");
        return options;
    }

    private VoteData createSelectableOption() {
        VoteData selectableOption = new VoteData(4,
            R.string.gdp_forum_vote_selectable_option);
        VoteData.VoteChoice singleChoose = new VoteData.VoteChoice(0,
            R.string.gdp_forum_vote_single_select);
        selectableOption.choices.add(singleChoose);
        VoteData.VoteChoice multiChoose = new VoteData.VoteChoice(1,
            R.string.gdp_forum_vote_multi_select_option);
        selectableOption.choices.add(multiChoose);

        // The choice values 0, 1 and 2 are what buildVoteInfo sends as the select mode, cast to
        // int.
        VoteData.VoteChoice maxChoose = new VoteData.VoteChoice(2,
            R.string.gdp_forum_vote_max_select_item);
        selectableOption.choices.add(maxChoose);
        // maxSelect starts at 1 and is sent as the max select count together with the chosen mode.
        selectableOption.maxSelect = 1;
        return selectableOption;
    }

    private VoteData createValidityOption() {
        VoteData validityOption = new VoteData(5,
            R.string.gdp_forum_vote_validity_period);
        //One day
        long oneDay = 24 * 60L * 60L * 1000L;
        validityOption.choices.add(new VoteData.VoteChoice(oneDay,
            R.string.gdp_forum_vote_one_day));
        //One week
        long oneWeek = 7 * oneDay;
        validityOption.choices.add(new VoteData.VoteChoice(oneWeek,
            R.string.gdp_forum_vote_one_week));
        //One month
        long oneMonth = 30 * oneDay;
        validityOption.choices.add(new VoteData.VoteChoice(oneMonth,
            R.string.gdp_forum_vote_one_month));
        // The value -1 marks the custom-period choice rather than a duration.
        validityOption.choices.add(new VoteData.VoteChoice(-1,
            R.string.gdp_forum_vote_customization));
        long today = System.currentTimeMillis();
        // The default validTime is TimeUtils.endOfDay applied to this moment plus one day. Only
        // validTime is sent by buildVoteInfo; the choice durations are not read there.
        validityOption.validTime = TimeUtils.endOfDay(today + oneDay);
        return validityOption;

    }

    private VoteData createResultOption() {
        VoteData resultOption = new VoteData(3,
            R.string.gdp_forum_vote_result);
        // Result values 0 and 1 are cast to int and sent as the result type.
        resultOption.choices.add(new VoteData.VoteChoice(0L,
            R.string.gdp_forum_vote_instant_display));
        resultOption.choices.add(new VoteData.VoteChoice(1L,
            R.string.gdp_forum_vote_roting_closed_display));
        return resultOption;
    }

    private void initViews() {
        int color = getResources().getColor(R.color.gdp_protocol_webview_background_color);
        getWindow().getDecorView().setBackgroundColor(color);
        View titleLayout = findViewById(R.id.gdp_pgs_moment_vote_title);
        ScreenUtil.adaptToScreen(titleLayout);
        bindBackArrow(titleLayout);
        setTitleText(titleLayout);
        // Must run before initVoteList, because it assigns rightTitleLayout and rightIcon, which
        // setRightEnabled dereferences.
        initRightTitle(titleLayout);
    }

    private void bindBackArrow(View titleLayout) {
        ViewGroup iconLayout = titleLayout.findViewById(R.id.hiappbase_arrow_layout);
        iconLayout.setOnClickListener(v -> onArrowClick(v));
    }

    private void onArrowClick(View v) {
        handleQuit();
    }

    private void setTitleText(View titleLayout) {
        TextView title = titleLayout.findViewById(R.id.title_text);
        title.setText(R.string.gdp_forum_vote_create_title);
    }

    private void initRightTitle(View titleLayout) {
        rightTitleLayout = titleLayout.findViewById(R.id.hiappbase_right_title_layout);
        rightTitleLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                submitVote();
            }
        });
        rightIcon = rightTitleLayout.findViewById(R.id.icon2);
        // Submit starts disabled until the adapter reports that submission is possible.
        setRightEnabled(false);
        loadingView = titleLayout.findViewById(R.id.title_loading);
    }

    private void handleQuit() {
        if (adapter.hasChanges()) {
            // The dialog is tagged with the class name and its buttons route to onQuitDialogClick.
            BaseDialog dialog = new CommonDialog("PgsMomentInitiateVotingActivity",
                R.string.gdp_forum_vote_quit_tips, this);
            dialog.setButtonListener((activity, d, which) -> onQuitDialogClick(activity, d, which));
            dialog.show();
        } else {
            // This path is taken only when there are no changes, so onBackPressed falls through to
            // super rather than calling back into handleQuit.
            onBackPressed();
        }
    }

    private void onQuitDialogClick(Activity activity, DialogInterface dialog, int which) {
        // Only the positive button finishes the activity; any other button leaves the form open.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    private void submitVote() {
        // The network is checked before showLoading, so an offline tap never hides the submit
        // button.
        if (!NetworkHelper.isNetworkConnected(this)) {
            ToastUtil.showToast(getString(R.string.gdp_forum_base_no_network_warning));
            return;
        }
        // Loading is shown before validation, so an invalid form must restore the button itself,
        // as the branch below does.
        showLoading(true);
        VoteInfoBean voteInfo = buildVoteInfo();
        CreateVoteReq createVoteReq = new CreateVoteReq();
        // When validation fails, only a log is written and the user stays on the form.
        if (!createVoteReq.isValid(voteInfo)) {
            Logger.e("PgsMomentInitiateVotingActivity", "create vote info failed");
            showLoading(false);
            return;
        }
        ForumService forumService = ForumService.getInstance();
        // showLoading(false) is called only inside the callback, on the UI thread. The submit
        // button stays hidden until the service answers.
        forumService.createVote(this, createVoteReq,
            (success, rsp) -> runOnUiThread(() -> onCreateVoteResult(voteInfo, success, rsp)));
    }

    private void onCreateVoteResult(VoteInfoBean voteInfo, boolean success,
                                    CreateVoteRsp rsp) {
        showLoading(false);
        // On failure the result is only logged; loading is already cleared, so the user can retry
        // with the same inputs.
        if (!success) {
            Logger.e("PgsMomentInitiateVotingActivity", "create vote info failed,"
                + " The retCode is " + rsp.getRtnCode() + ";The message is " + rsp.getErrMsg());
            return;
        }
        Logger.i("PgsMomentInitiateVotingActivity", "create vote info success");
        // The returned detail combines the server's vote id with the locally built VoteInfoBean,
        // not with data read back from the server.
        VoteDetailBean voteDetail = new VoteDetailBean(rsp.getVoteId(), voteInfo, true);
        setResult(Activity.RESULT_OK, new Intent().putExtra("result_data", voteDetail));
        finish();
    }

    private VoteInfoBean buildVoteInfo() {
        VoteInfoBean info = new VoteInfoBean();
        // The vote type is always sent as 0.
        info.setVoteType(0);
        for (VoteData item : adapter.getItems()) {
            switch (item.type) {
                case 1:
                    info.setTitle(item.title);
                    break;
                case 2:
                    List<VoteOptionBean> optionList = new ArrayList<>();
                    for (int i = 0; i < item.options.size(); i++) {
                        VoteOptionBean option = new VoteOptionBean();
                        option.setContent(item.options.get(i));
                        // Serial numbers are 1-based in list order; for example, options ["A",
                        // "B"] become serials 1 and 2.
                        option.setSerialNum(i + 1);
                        optionList.add(option);
                    }
                    info.setOptions(optionList);
                    break;
                case 3:
                    // selectedIndex indexes this row's choices, and the chosen choice's value is
                    // what gets sent.
                    info.setResultType((int)item.choices.get(item.selectedIndex).value);
                    break;
                case 4:
                    info.setSelectMode((int)item.choices.get(item.selectedIndex).value);
                    info.setMaxSelectCount(item.maxSelect);
                    break;
                case 5:
                    info.setValidTime(item.validTime);
                    break;
                // Type 6 and any other unknown type contribute nothing to the request.
                default:
                    /*No operation*/
            }
        }
        return info;
    }

    private void adjustLayoutByLogin() {
        // The layout params are edited in place without calling setLayoutParams. This works
        // because it runs in onCreate, before the first layout pass.
        if (PgsMomentCache.getInstance().isDefaultMode()) {
            LinearLayout layout = findViewById(
                R.id.gdp_pgs_moment_vote_layout);
            RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams)layout.getLayoutParams();
            // In default mode the form is narrowed to LayoutUtil.getGridWidth with 3 and gets
            // horizontal padding and a coloured title bar.
            layoutParams.width = LayoutUtil.getGridWidth(this, 3);
            setVoteInfoPadding();
            setTitleBackground();
        } else {
            LinearLayout.LayoutParams adjustLayoutParams =
                (LinearLayout.LayoutParams)((RecyclerView)findViewById(R.id.gdp_pgs_moment_vote_info))
                    .getLayoutParams();
            // In the other mode, the list params go through the inherited adjustLayoutParams, and
            // the cancel icon and title text are tinted instead.
            adjustLayoutParams(adjustLayoutParams);
            ImageView leftIcon = findViewById(R.id.up);
            TextView titleText = findViewById(R.id.title_text);

            ColorUtil.tintIcon(leftIcon, R.drawable.gdp_ic_public_cancel, false);
            ColorUtil.setTextTint(this, titleText, false);
        }
    }

    private void setVoteInfoPadding() {
        View voteInfoLayout = findViewById(R.id.gdp_pgs_moment_vote_info);
        int padding = getResources().getDimensionPixelSize(R.dimen.emui_dimens_element_horizontal_large);
        voteInfoLayout.setPadding(padding, 0, padding, 0);
    }

    private void showLoading(boolean isLoading) {
        // The spinner and the submit button are always shown opposite each other, so a pending
        // submission cannot be tapped again.
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        rightTitleLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        voteInfoList.setEnabled(!isLoading);
    }

    private void setRightEnabled(boolean isEnabled) {
        rightTitleLayout.setEnabled(isEnabled);
        if (isEnabled) {
            ColorUtil.tintIcon(rightIcon, R.drawable.gdp_ic_public_ok, true);
        } else {
            // The disabled state uses the overload with an extra value of 51; the enabled state
            // uses the plain tint.
            ColorUtil.tintIcon(rightIcon, R.drawable.gdp_ic_public_ok,
                false, 51);
        }
    }

    @Override
    public void onSubmitStateChanged(boolean canSubmit) {
        setRightEnabled(canSubmit);
    }

    @Override
    public void onBackPressed() {
        // With changes pending, the back key shows the same confirmation as the back arrow instead
        // of leaving immediately.
        if (adapter.hasChanges()) {
            handleQuit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gdp_activity_pgs_moment_initinate_voting);
        setupStatusBar(findViewById(R.id.gdp_pgs_moment_initinate_vote_layout));
        // Layout mode adjustments run before the views are wired, so the size and padding changes
        // apply from the first layout.
        adjustLayoutByLogin();
        initBackground();
        initViews();
        // This runs last because the adapter's listener calls setRightEnabled, which needs the
        // title views set up by initViews.
        initVoteList();
    }
}
