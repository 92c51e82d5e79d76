/*
 * Lets the user write and submit a forum post, either as a title plus rich content or, when
 * publishData.isMoment() is true, as a moment edited in MomentEditFragment. onCreate reads a
 * PublishPostData from saved state or the launching intent, then builds the title bar, the
 * matching editor, the emoji panel and the prefilled content. Callbacks from the editor, the
 * fragment and the title length filter switch the toolbar, counter and publish button states.
 * Publishing first shows loading through a main-looper handler, then waits until every image
 * reports upload state 2, retrying failed ones, before it gathers the data and calls
 * ForumService.publishPost. The overridden finish either sets a result code or opens the topic
 * detail screen, and clears edit-mode upload files.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.publish;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.flexiblelayout.log.Log;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.OnViewClickListener;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.BaseForumActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentInitiateVotingActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentMediaSelectActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.emoji.Emoji;
import com.huawei.game.dev.gdp.android.sdk.forum.emoji.EmojiPagerAdapter;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.ForumService;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.ForumPublishPostReq;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishContentItem;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishPostData;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.view.RichTextEditor;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumApplyUploadReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;
import com.huawei.game.dev.gdp.android.sdk.forum.view.PostToolbar;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;
import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;
import com.huawei.game.dev.gdp.android.sdk.support.BaseDialog;
import com.huawei.game.dev.gdp.android.sdk.support.CharNumberListener;
import com.huawei.game.dev.gdp.android.sdk.support.CollectionUtils;
import com.huawei.game.dev.gdp.android.sdk.support.ColorUtil;
import com.huawei.game.dev.gdp.android.sdk.support.CommonDialog;
import com.huawei.game.dev.gdp.android.sdk.support.DeleteVoteCallback;
import com.huawei.game.dev.gdp.android.sdk.support.DisplayUtil;
import com.huawei.game.dev.gdp.android.sdk.support.DrawableUtils;
import com.huawei.game.dev.gdp.android.sdk.support.ErrorCodeMapper;
import com.huawei.game.dev.gdp.android.sdk.support.FileDeleteUtils;
import com.huawei.game.dev.gdp.android.sdk.support.ImageListener;
import com.huawei.game.dev.gdp.android.sdk.support.ImageNumberListener;
import com.huawei.game.dev.gdp.android.sdk.support.InputLimitListener;
import com.huawei.game.dev.gdp.android.sdk.support.LayoutUtil;
import com.huawei.game.dev.gdp.android.sdk.support.LayoutUtils;
import com.huawei.game.dev.gdp.android.sdk.support.LifecycleListener;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.MaxLengthInputFilter;
import com.huawei.game.dev.gdp.android.sdk.support.NetworkHelper;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.ScreenUtil;
import com.huawei.game.dev.gdp.android.sdk.support.StringUtils2;
import com.huawei.game.dev.gdp.android.sdk.support.ToastUtil;
import com.huawei.game.dev.gdp.android.sdk.support.UploadImageUtil;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Several listener interfaces are implemented so that RichTextEditor, MomentEditFragment and the
 * MaxLengthInputFilter can call back into this screen. The callbacks change shared fields such as
 * contentIsEmpty, overLimit and isVoteToolbarEnable, and they change toolbar states.
 */
public class PgsMomentPublishPostActivity extends BaseForumActivity implements ImageNumberListener, CharNumberListener, LifecycleListener, InputLimitListener, MomentEditFragment.EditListener, ImageListener {

    private static final String TAG = "PgsMomentPublishPostActivity";

    /**
     * What codes the main-looper handler built in createHandler understands. Loading changes go
     * through the handler, so setLoading runs on the main thread whatever thread sends the
     * message.
     */
    private static final int MESSAGE_SET_LOADING_FALSE = 0;
    private static final int MESSAGE_SET_LOADING_TRUE = 1;
    private static final int MESSAGE_SHOW_KEYBOARD = 2;
    private static final int MESSAGE_SELECT_TITLE = 3;

    /**
     * Extra key in the media picker's result intent that holds the list of selected
     * OriginalMediaBean items.
     */
    private static final String ACTIVITY_UPLOAD_IMAGE_FLAG = "selectMap";

    // 发帖结果
    private int resultCode;

    // 内容是否为空
    private boolean contentIsEmpty = true;

    // 提交
    private ViewGroup rightTitleLayout;

    private TextView titleToggleText;
    private ImageView upIcon;
    private ImageView toggleIcon;

    /**
     * Written only by setLoading. Both upload callbacks return early while it is false, so an
     * upload that ends after a failed or finished publish attempt does not restart publishing.
     */
    private boolean loading = false;
    private TextView titleText;
    private ProgressBar titleLoading;
    private ImageView titleIcon;

    // 编辑图文贴标题
    private EditText titleEditText;

    private TextView wordCountText;

    /**
     * Title length after the latest edit, recorded by the title TextWatcher and shown as
     * "count/60" in wordCountText.
     */
    private int titleLength;

    private ScrollView scrollLayout;

    // 编辑图文贴内容
    private RichTextEditor contentEditor;

    private TextView contentCountText;

    // 编辑图文贴图片数量提示
    private TextView imgLimitText;

    private ViewGroup arrowLayout;

    private ViewGroup toggleTitleLayout;

    private PostToolbar imageToolbar;

    private PostToolbar emojiToolbar;

    private PostToolbar voteToolbar;

    private HwViewPager emojiPager;

    private HwDotsPageIndicator emojiIndicator;

    /**
     * Mirrors the last vote limit callback from the editor. onTitleFocusChange reads it to restore
     * the vote toolbar state when the title loses focus.
     */
    private boolean isVoteToolbarEnable;

    private MomentEditFragment momentEditFragment;

    /**
     * A single background thread that runs sendDeleteKey, so the synchronous key injection does
     * not block the UI thread that handles the emoji click.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Turns the title counter red while true. onLimitExceeded sets it, and it is cleared when the
     * title is shorter than 60 characters or loses focus.
     */
    private boolean overLimit = false;

    /**
     * True once the title reaches 54 characters (60 * 0.9). The counter is shown only then.
     */
    private boolean nearLimit = false;

    /**
     * Caps the title at 60 characters and reports overflow to this activity through
     * onLimitExceeded. The same 60 is hard-coded in the counter text and the near-limit check, so
     * all of them must change together.
     */
    private final InputFilter inputFilter = new MaxLengthInputFilter(60, this);

    private KeyboardHelper layoutHelper;

    /**
     * The post being edited. onCreate finishes the screen when it cannot be parsed. In moment mode
     * collectPublishData swaps in a new object built by the fragment.
     */
    private PublishPostData publishData;

    /**
     * Read from the "key_is_update" extra. It decides whether the request carries a tid, which
     * labels the title bar shows, and whether finish deletes the update upload directory.
     */
    private boolean isEdit = false;

    private Handler handler;

    /**
     * Set from "key_is_instant_publish". In moment mode it makes onCreate start uploads for the
     * images already in the data, and it makes finish skip both the result code and the topic
     * detail screen.
     */
    private boolean isInstantPublish = false;

    /**
     * Sets up the title-plus-content editor. It registers this activity for the editor's vote,
     * character, empty-content and image-count callbacks. It also sizes the image and vote
     * toolbars to one grid column and ends with bindListeners, which needs titleEditText and
     * voteToolbar already found.
     */
    private void initTitleAndContentViews() {
        wordCountText = findViewById(R.id.title_count_text);
        contentCountText = findViewById(R.id.content_count_text);
        titleEditText = findViewById(R.id.title_edit_text);
        contentEditor = findViewById(R.id.content_edit_text);
        contentEditor.setOnVoteNumberListener(this);
        contentEditor.setOnCharNumberListener(this);
        contentEditor.setOnContentIsEmptyListener(this);
        imgLimitText = findViewById(R.id.img_limit_text);

        LinearLayout linearLayout = findViewById(R.id.insert_vote_layout_container);
        voteToolbar = findViewById(R.id.insert_vote_layout);
        scrollLayout = findViewById(R.id.publish_scroll_layout);
        ScreenUtil.adaptScrollView(scrollLayout);
        linearLayout.setVisibility(View.VISIBLE);

        // One column width from DisplayUtil, shared by the image and vote toolbars so both buttons
        // are the same size.
        int standWidth = DisplayUtil.calcColumnWidth(this, 1);
        contentEditor.setOnImageNumberListener(this);
        initImageButton(standWidth);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) voteToolbar.getLayoutParams();
        params1.gravity = Gravity.CENTER;
        params1.width = standWidth;
        voteToolbar.setLayoutParams(params1);
        bindListeners();
    }

    /**
     * Sets up moment mode. It hides the classic scroll editor, shows the moment container and
     * hides the type toggle when editing. voteToolbar is never looked up in this path, which is
     * why setLoading picks imageToolbar when the fragment exists.
     */
    private void initEditFragment() {
        if (isEdit) {
            View view2 = findViewById(R.id.hiappbase_toggle_title_layout);
            view2.setVisibility(View.GONE);
        }
        View scrollView = findViewById(R.id.publish_scroll_layout);
        scrollView.setVisibility(View.GONE);
        int standWidth = DisplayUtil.calcColumnWidth(this, 1);
        // The image toolbar is also needed in moment mode, because setLoading and the picker entry
        // point both use imageToolbar.
        initImageButton(standWidth);

        View nsvView = findViewById(R.id.nsv_publish_moment);
        nsvView.setVisibility(View.VISIBLE);

        // The fragment is added under a fixed tag in a container that becomes visible only in
        // moment mode; a recreated screen keeps the restored one.
        momentEditFragment = (MomentEditFragment) getSupportFragmentManager().findFragmentByTag("EDIT_DYNAMIC_FRAGMENT");
        if (momentEditFragment == null) {
            momentEditFragment = MomentEditFragment.newInstance(publishData);
            getSupportFragmentManager().beginTransaction().add(R.id.container_publish_moment, momentEditFragment, "EDIT_DYNAMIC_FRAGMENT").commit();
        }
    }

    /**
     * Hides the platform action bar in favour of the custom post_title view, paints the window
     * background, then builds the title bar before wiring its clicks, because bindTitleClicks uses
     * the views that initTitleBar finds.
     */
    private void initActionBar() {
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Window window = this.getWindow();
        View decorView = window.getDecorView();

        decorView.setBackgroundColor(getResources().getColor(R.color.gdp_color_sub_background));
        initTitleBar();
        bindTitleClicks();
    }

    /**
     * Finds the title bar views and chooses labels from publishData.isMoment() and isEdit. For
     * example, a moment being edited shows gdp_forum_edit_moment. The classic form hides the
     * toggle entirely, so only new moments can switch type.
     */
    private void initTitleBar() {
        View topTitleView = findViewById(R.id.post_title);
        ScreenUtil.adaptView(topTitleView);

        arrowLayout = topTitleView.findViewById(R.id.hiappbase_arrow_layout);
        LayoutUtils.setupTitleButton(arrowLayout);

        upIcon = topTitleView.findViewById(R.id.up);
        titleText = topTitleView.findViewById(R.id.title_text);

        rightTitleLayout = topTitleView.findViewById(R.id.hiappbase_right_title_layout);
        LayoutUtils.setupTitleButton(rightTitleLayout);

        toggleTitleLayout = topTitleView.findViewById(R.id.hiappbase_toggle_title_layout);
        LayoutUtils.setupTitleButton(toggleTitleLayout);
        titleToggleText = topTitleView.findViewById(R.id.title_text_toggle);
        if (publishData.isMoment()) {
            titleText.setText(isEdit ? R.string.gdp_forum_edit_moment : R.string.gdp_forum_publish_moment);
            rightTitleLayout.setContentDescription(getResources().getString(isEdit ? R.string.gdp_forum_edit_moment : R.string.gdp_forum_publish_moment));
            if (!isEdit) {
                titleToggleText.setText(R.string.gdp_forum_option_publish_post_title);
            }
        } else {
            titleText.setText(isEdit ? R.string.gdp_forum_option_update_post_title : R.string.gdp_forum_option_publish_post_title);
            rightTitleLayout.setContentDescription(getResources().getString(isEdit ? R.string.gdp_forum_option_update_post_title : R.string.gdp_forum_option_publish_post_title));

            toggleTitleLayout.setVisibility(View.GONE);
            titleToggleText.setVisibility(View.GONE);
        }

        titleIcon = rightTitleLayout.findViewById(R.id.icon2);

        titleLoading = topTitleView.findViewById(R.id.title_loading);
        // The publish button starts disabled, because nothing has been typed yet.
        updatePublishButton(true);

        toggleIcon = topTitleView.findViewById(R.id.toggleIcon);
        tintIcons();
    }

    /**
     * Wires the cancel arrow, the type toggle and the publish button. The toggle asks for
     * confirmation only when the moment fragment already holds text or images; otherwise it
     * restarts the screen at once.
     */
    private void bindTitleClicks() {
        arrowLayout.setOnClickListener(this::onCancelClick);

        toggleTitleLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (momentEditFragment != null && momentEditFragment.getContentEditText().getText().length() != 0 || (momentEditFragment != null && momentEditFragment.getImageCount() != 0)) {
                    showToggleDialog();
                } else {
                    restartPublishActivity();
                }
            }
        });

        rightTitleLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                onPublishClicked();
            }
        });
    }

    /**
     * Shows the emoji pager and its page dots. onEmojiPanelVisibility hides them again when the
     * keyboard appears, so the keyboard and the emoji panel take turns.
     */
    private void showToolbars() {
        emojiPager.setVisibility(View.VISIBLE);
        emojiIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Injects a DEL key press through Instrumentation so the focused field deletes one character
     * just as the keyboard would. It is called only from the executor thread.
     */
    private static void sendDeleteKey() {
        Instrumentation inst = new Instrumentation();
        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
    }

    /**
     * Opens the vote editor with request code 10001. handleVoteResult reads the result when the
     * same code comes back.
     */
    private void startVoteActivity() {
        Intent intent = new Intent();
        intent.setClass(this, PgsMomentInitiateVotingActivity.class);
        startActivityForResult(intent, 10001);
    }

    private void removeLayoutListener() {
        layoutHelper.removeLayoutListener();
    }

    /**
     * Refills the classic editor from publishData, which is used for editing and after the screen
     * is recreated. Moment mode returns at once because the fragment receives the data in
     * newInstance.
     */
    private void fillPublishData() {
        if (publishData.isMoment()) {
            return;
        }
        if (titleEditText != null) {
            titleEditText.setText(publishData.getTitle());
        }
        contentEditor.setContentList(publishData.getContentList());

        // The title is focused 100 ms later so that setContentList has finished, and the cursor
        // then goes to position 0 of the title.
        Message message = Message.obtain();
        message.what = MESSAGE_SELECT_TITLE;
        handler.sendMessageDelayed(message, 100L);
    }

    /**
     * Opens the topic detail screen for publishData's tid under the "tid" extra. After a
     * successful publish that tid is the one returned by the server.
     */
    private void openTopicDetail() {
        Intent it = new Intent(PgsMomentPublishPostActivity.this, PgsMomentTopicDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("tid", publishData.getTid());
        it.putExtras(extras);
        Logger.info(TAG, "publish post successful, tid=" + publishData.getTid());
        startActivity(it);
    }

    /**
     * Entry point of the publish button. It checks again for empty input, because
     * updatePublishButton keeps the button clickable while disabled. A moment counts as empty when
     * there is no fragment or the fragment reports empty content; a classic post counts as empty
     * when its trimmed title is blank.
     */
    private void onPublishClicked() {
        boolean isEmpty;
        if (publishData.isMoment()) {
            isEmpty = momentEditFragment == null || momentEditFragment.isContentEmpty();
        } else {
            isEmpty = isTitleEmpty();
        }
        if (isEmpty) {
            Logger.warn(TAG, "titleIsEmpty");
            return;
        }
        if (!NetworkHelper.isNetworkConnected(this)) {
            ToastUtil.show(getString(R.string.gdp_forum_base_no_network_warning));
            return;
        }

        // The loading message is handled on a later main-loop turn, but checkAndPublish runs right
        // away. Upload callbacks arriving afterwards see loading set and can continue the publish.
        sendLoadingMessage(true);
        checkAndPublish();
    }

    /**
     * Sends the collected publishData. The tid is put on the request only in edit mode, so a new
     * post gets its tid from onSuccess.
     */
    private void publishPost() {
        ForumPublishPostReq req = new ForumPublishPostReq();
        if (isEdit) {
            req.setTid(publishData.getTid());
        }
        ForumService.getInstance().publishPost(this, req, publishData, isEdit, new DeleteVoteCallback() {
            @Override
            public void onError() {
                Logger.error(TAG, "publish post error");
                // Both failure paths store 5 as the result and clear loading. onError shows no
                // toast, while onFailure maps the code to a message.
                resultCode = 5;
                sendLoadingMessage(false);
            }

            @Override
            public void onFailure(int code) {
                Logger.error(TAG, "publish post failed");
                resultCode = 5;
                sendLoadingMessage(false);
                // Codes 3004 and 400015 have their own toasts. Any other code goes through
                // ErrorCodeMapper with the generic publish-failed text as fallback.
                if (code == 3004) {
                    ToastUtil.show(getString(ErrorCodeMapper.getErrorMessageRes(isEdit ? "edit" : "post", 3004)));
                    return;
                }
                if (code == 400015) {
                    ToastUtil.show(getString(R.string.gdp_forum_option_publish_over_limit));
                    return;
                }
                ErrorCodeMapper.showErrorToast(getApplicationContext(), code, R.string.gdp_forum_option_publish_fail);
            }

            @Override
            public void onSuccess(long tid) {
                Logger.info(TAG, "publish post success");
                // The tid must be stored before finish, because finish sees resultCode -1 and
                // opens the topic detail screen with publishData's tid.
                publishData.setTid(tid);
                // Marks the cached vote page for refresh and deletes this page's cached upload
                // files in the background. The files are found by the same page-list id that
                // uploadImage used.
                PgsMomentCache.getInstance().getPageVoteModel().setNeedRefresh(true);
                UploadImageUtil.deleteAsync(true, PgsMomentCache.getInstance().getPageListModel().getId());
                resultCode = -1;
                ToastUtil.show(isEdit ? getString(R.string.gdp_forum_base_modify_success_toast) : getString(R.string.gdp_forum_base_publish_success_toast));
                finish();
            }

            @Override
            public void onComplete() {
                Logger.info(TAG, "publish post complete");
            }
        });
    }

    // 根据内容和标题是否为空，更新右上角提交按钮状态
    private void updatePublishEnabled() {
        // The button is disabled when the content is empty or the title is blank. contentIsEmpty
        // is kept by the editor's onContentEmpty and onContentNotEmpty callbacks.
        updatePublishButton(contentIsEmpty || isTitleEmpty());
    }

    /**
     * Copies what is on screen into publishData before a publish or a state save. It does nothing
     * when publishData is null.
     */
    private void collectPublishData() {
        if (this.publishData == null) {
            return;
        }
        if (publishData.isMoment() && momentEditFragment != null) {
            // In moment mode the fragment builds a new PublishPostData, which replaces the current
            // object rather than filling it in.
            publishData = momentEditFragment.buildPublishData();
            return;
        }

        if (titleEditText != null) {
            // The title is passed through StringUtils2.sanitize before it is stored. The content
            // list, content string, attachment string and votes string are all taken from
            // contentEditor.
            publishData.setTitle(StringUtils2.sanitize(titleEditText.getText().toString()));
        }
        if (contentEditor != null) {
            List<PublishContentItem> myDataList = contentEditor.getContentDataListContent();
            publishData.setContentList(myDataList);
            publishData.setContent(contentEditor.getContentString(true));
            attachMediaString();
            publishData.setVotes(contentEditor.getVotesString());
        }
    }

    /**
     * Run by the MESSAGE_SELECT_TITLE handler case. It puts the cursor at the start of the title.
     */
    private void focusTitle() {
        if (titleEditText != null) {
            titleEditText.requestFocus();
            titleEditText.setSelection(0);
        }
    }

    // Focus on the title and show keyboard
    private void scheduleShowKeyboard() {
        // A 50 ms delay lets the layout attach before showSoftInput2 asks the input method to
        // open. The message is dropped when the handler does not exist yet.
        Message message2 = Message.obtain();
        message2.what = MESSAGE_SHOW_KEYBOARD;
        if (handler != null) {
            handler.sendMessageDelayed(message2, 50L);
        }
    }

    /**
     * Tints the cancel icon, the title texts and the toggle icon through ColorUtil. Each view is
     * null-checked because initTitleBar may not have found it.
     */
    private void tintIcons() {
        if (upIcon != null) {
            ColorUtil.tintIcon(upIcon, R.drawable.gdp_ic_public_cancel, true);
        }
        if (titleText != null) {
            ColorUtil.tintText(this, titleText, true);
        }
        if (titleToggleText != null) {
            ColorUtil.tintText(this, titleToggleText, true);
        }
        if (toggleIcon != null) {
            ColorUtil.tintIcon(toggleIcon, R.drawable.gdp_ic_text_light, true);
        }
    }

    /**
     * 显示键盘
     */
    private void showSoftInput2() {
        // Focuses the title and asks InputMethodManager to show the keyboard for it. It does
        // nothing when the system service is not an InputMethodManager.
        if (titleEditText != null) {
            this.titleEditText.requestFocus();
            Object obj = getSystemService(Context.INPUT_METHOD_SERVICE);
            if (obj instanceof InputMethodManager) {
                InputMethodManager imm = (InputMethodManager) obj;
                imm.showSoftInput(titleEditText, 0);
            }
        }
    }

    // 校验上传图片并发帖
    private void checkAndPublish() {
        // Publishing goes ahead only when every image is uploaded. Otherwise the retry and upload
        // callbacks call this method again once an upload reports state 2.
        if (!checkUploadsFinished()) {
            return;
        }
        collectPublishData();
        publishPost();
    }

    /**
     * Starts a new instance of this screen with a fresh PublishPostData(0) and without edit or
     * instant flags, after finishing the current one. The content typed so far is not carried
     * over.
     */
    private void restartPublishActivity() {
        finish();
        Intent intent = new Intent(this, PgsMomentPublishPostActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_publish_data", new PublishPostData(0));
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    /**
     * Instant publish path in moment mode. It starts uploading every image item already in the
     * data, flagged as an update when editing. It does nothing for a null or empty content list.
     */
    private void uploadExistingImages() {
        List<PublishContentItem> contentList = publishData.getContentList();
        if (contentList != null && !contentList.isEmpty()) {
            List<UploadImageData> list = new ArrayList<>();
            for (PublishContentItem item : contentList) {
                UploadImageData imageData = item.getImageData();
                imageData.setUpdate(isEdit);
                uploadImage(imageData);
                list.add(imageData);
            }
        }
    }

    // 处理选择图片的结果：上传所选图片并加入内容
    private void handleUploadImageResult(int requestCode, int resultCode, Intent intent) {
        Logger.info(TAG, "handler UploadImage from ActivityResult");
        // Accepts only a successful result for request 10002, the code openMediaSelect uses. Vote
        // results are ignored here.
        if (Activity.RESULT_OK != resultCode || 10002 != requestCode) {
            Logger.warn(TAG, "resultCode is not RESULT_OK or requestCode is not ACTIVITY_UPLOAD_IMAGE_REQUEST_CODE");
            return;
        }
        if (intent == null) {
            Logger.warn(TAG, "intent of ActivityResult is null.");
            return;
        }
        // The picker returns a serializable list under "selectMap". A null or empty list stops
        // here with a warning.
        List<? extends OriginalMediaBean> medias = (List) intent.getSerializableExtra(ACTIVITY_UPLOAD_IMAGE_FLAG);
        if (medias == null || medias.size() == 0) {
            Logger.warn(TAG, "medias is empty.");
            return;
        }
        List<UploadImageData> list = new ArrayList<>();
        for (OriginalMediaBean originalMediaBean : medias) {
            // Items with no file path are skipped. Each remaining image starts uploading at once
            // and is then given to the fragment (moment mode) or inserted into the rich editor
            // (classic mode).
            if (originalMediaBean != null && !TextUtils.isEmpty(originalMediaBean.get_data_())) {
                UploadImageData uploadImageData = new UploadImageData(originalMediaBean);
                uploadImageData.setUpdate(isEdit);
                uploadImage(uploadImageData);
                if (publishData != null && publishData.isMoment()) {
                    list.add(uploadImageData);
                } else {
                    contentEditor.addImage(uploadImageData);
                }
            } else {
                Logger.warn(TAG, "originalMediaBean == null or originalMediaBean.getData is empty");
            }

        }
        // The fragment gets all new moment images in one setImages call, after the loop.
        if (!CollectionUtils.isEmpty(list) && momentEditFragment != null) {
            momentEditFragment.setImages(list);
        }
    }

    /**
     * Handles the quit-vote dialog. Only the positive button leaves the screen, and it does so
     * with result 3, as a plain cancel does.
     */
    private void onQuitDialogConfirm(Activity c, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            resultCode = 3;
            doFinishOrPublish();
        }
    }

    /**
     * Focus changes on the title refresh the counter and the image and vote toolbar states. Losing
     * focus clears overLimit, so the red counter state does not come back the next time the title
     * gets focus.
     */
    private void onTitleFocusChange(View v, boolean hasFocus) {
        updateWordCountView(hasFocus);
        boolean isVisible = imgLimitText.isShown();
        imageToolbar.setDisable(!hasFocus && !isVisible);
        voteToolbar.setDisable(!hasFocus && !isVoteToolbarEnable);
        if (!hasFocus) {
            overLimit = false;
        }
    }

    private void setTintedIcon(ImageView imageView, Drawable drawable) {
        if (imageView != null && drawable != null) {
            imageView.setImageDrawable(DrawableUtils.tintDrawable(drawable, getResources().getColor(R.color.gdp_color_fourth)));
        }
    }

    /**
     * Chooses the field for the emoji: the fragment's content field in moment mode, otherwise the
     * title if focused, else the last focused block of the rich editor.
     */
    private void insertEmoji(Emoji emoji) {
        EditText edit = null;
        if (publishData.isMoment()) {
            if (momentEditFragment != null) {
                edit = momentEditFragment.getContentEditText();
            }
            if (edit == null) {
                return;
            }
        } else {
            if (titleEditText.isFocused()) {
                edit = titleEditText;
            } else {
                edit = contentEditor.getLastFocusEdit();
            }
        }

        if (emoji == null || edit == null) {
            return;
        }
        // The "del" emoji code stands for backspace and is sent as a real DEL key on the executor
        // thread, so deletion behaves like keyboard input.
        if ("del".equals(emoji.getCode())) {
            this.executor.execute(() -> sendDeleteKey());
            return;
        }

        int index = edit.getSelectionStart();
        Editable editable3 = edit.getEditableText();
        // Inserts at the cursor when it lies inside the text. A cursor at the end (index equal to
        // length) or a missing selection (-1) falls through to append. For example, text of length
        // 5 with the cursor at 5 appends.
        if (index >= 0 && index < edit.length()) {
            editable3.insert(index, emoji.getCode());
        } else {
            editable3.append(emoji.getCode());
        }
    }

    /**
     * Asks ForumService to upload one image for the current page-list id. The status reported back
     * goes to onImageUploadResult.
     */
    private void uploadImage(UploadImageData uploadImageData) {
        ForumApplyUploadReq req = new ForumApplyUploadReq();
        ForumService.getInstance().applyUpload(this, req, uploadImageData, PgsMomentCache.getInstance().getPageListModel().getId(), status -> PgsMomentPublishPostActivity.this.onImageUploadResult(status));
    }

    /**
     * Keyboard visibility callback from KeyboardHelper. It only hides the emoji panel, and only
     * when the keyboard becomes visible; showing the panel is left to onEmojiButtonClick.
     */
    private void onEmojiPanelVisibility(boolean visible, int keyboardHeight) {
        if (visible) {
            emojiPager.setVisibility(View.GONE);
            emojiIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts the vote returned for request 10001 into the rich editor. A missing bundle, a
     * missing "result_data" or an object of another type is ignored, and a RuntimeException while
     * reading the extras is logged.
     */
    private void handleVoteResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            try {
                SafeIntent safeIntent = new SafeIntent(data);
                if (safeIntent.getExtras() == null) {
                    return;
                }
                Bundle bundle = safeIntent.getExtras();
                if (bundle == null || bundle.getSerializable("result_data") == null) {
                    return;
                }
                Serializable bean = bundle.getSerializable("result_data");
                if (bean instanceof VoteDetailBean) {
                    VoteDetailBean itemData = (VoteDetailBean) bean;
                    contentEditor.addVote(itemData);
                }
            } catch (RuntimeException exception) {
                Log.e(TAG, "getIntent exception");
            }
        }
    }

    /**
     * Handles the type-toggle dialog. Only the positive button restarts the screen.
     */
    private void onToggleDialogConfirm(Activity c, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            restartPublishActivity();
        }
    }

    /**
     * Default-mode layout: sets the post_layout width to the grid width of 3 columns, paints the
     * title bar white and pads the scroll area horizontally.
     */
    private void applyPhoneLayout(View rootView) {
        View view = rootView.findViewById(R.id.post_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int standWidth = LayoutUtil.getGridWidth(this, 3);
        params.width = standWidth;
        setTitleBackground(rootView);
        adjustScrollPadding(rootView);
    }

    /**
     * Non-default-mode layout: applies the column layout adjustment to the classic scroll view,
     * the moment container and the bottom toolbar alike.
     */
    private void applyTabletLayout(View rootView) {
        View scrollView = rootView.findViewById(R.id.publish_scroll_layout);
        RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        adjustColumnLayoutParams(scrollParams);

        View nsvView = rootView.findViewById(R.id.nsv_publish_moment);
        RelativeLayout.LayoutParams nsvParams = (RelativeLayout.LayoutParams) nsvView.getLayoutParams();
        adjustColumnLayoutParams(nsvParams);

        View containerView = rootView.findViewById(R.id.bottom_layout);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
        adjustColumnLayoutParams(containerParams);
    }

    /**
     * Hides the keyboard first and shows the emoji panel 100 ms later, so the two are not on
     * screen together.
     */
    private void onEmojiButtonClick(View v) {
        hideKeyboard();
        this.handler.postDelayed(() -> showToolbars(), 100L);
    }

    /**
     * With focus, the counter is visible only when nearLimit is true. It turns red when overLimit
     * is true and gray otherwise, and the scroll view returns to the top so the title stays in
     * view. Without focus the counter is hidden.
     */
    private void updateWordCountView(boolean hasFocus) {
        if (hasFocus) {
            if (this.nearLimit) {
                this.wordCountText.setText(getResources().getString(R.string.gdp_forum_option_post_word_count, titleLength, 60));
                wordCountText.setVisibility(View.VISIBLE);
            } else {
                wordCountText.setVisibility(View.GONE);
            }

            if (this.overLimit) {
                wordCountText.setTextColor(getResources().getColor(R.color.emui_functional_red));
                AlphaAnimation animation = new AlphaAnimation(0.1f, 1);
                animation.setDuration(10);
                animation.setRepeatCount(7);
                animation.setRepeatMode(Animation.REVERSE);
            } else {
                wordCountText.setTextColor(getResources().getColor(R.color.gdp_color_gray_5));
            }

            this.scrollLayout.scrollTo(0, 0);
        } else {
            wordCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the image toolbar, centres it at the given width and routes its clicks to
     * onImageButtonClick.
     */
    private void initImageButton(int standWidth) {
        imageToolbar = findViewById(R.id.insert_img_layout);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imageToolbar.getLayoutParams();
        params2.gravity = Gravity.CENTER;
        params2.width = standWidth;
        imageToolbar.setLayoutParams(params2);
        imageToolbar.setOnClickListener(this::onImageButtonClick);
    }

    /**
     * Hides the keyboard, then opens the vote editor 50 ms later.
     */
    private void onVoteButtonClick(View v) {
        hideKeyboard();
        this.handler.postDelayed(PgsMomentPublishPostActivity.this::startVoteActivity, 50L);
    }

    /**
     * Switches the publish button between dimmed and full icon tint. Both branches keep it
     * clickable, so taps still reach onPublishClicked, which checks for empty input again. The
     * dimmed icon tint depends on PgsMomentCache's display mode.
     */
    private void updatePublishButton(boolean disable) {
        if (disable) {
            rightTitleLayout.setEnabled(false);
            rightTitleLayout.setClickable(true);
            rightTitleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            if (titleIcon == null) {
                return;
            }
            if (PgsMomentCache.getInstance().isDefaultMode()) {
                setTintedIcon(titleIcon, getDrawable(R.drawable.gdp_ic_public_email_send));
            } else {
                ColorUtil.tintIcon(titleIcon, R.drawable.gdp_ic_public_email_send, true, 102);
            }
        } else {
            rightTitleLayout.setEnabled(true);
            rightTitleLayout.setClickable(true);
            rightTitleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            if (titleIcon == null) {
                return;
            }
            ColorUtil.tintIcon(titleIcon, R.drawable.gdp_ic_public_email_send, true, 255);
        }
    }

    // 上传检查结果：上传成功继续发帖，或显示错误提示
    private void onUploadCheckResult(int checkResult) {
        // Callback for the retries started by checkUploadsFinished. It is ignored unless a publish
        // is in progress. Status 2 re-runs checkAndPublish; any other status stops loading and
        // shows a server error toast.
        Logger.warn(TAG, "checkAllUploadImage, upload image callback, isLoading: " + loading);
        if (!this.loading) {
            return;
        }
        if (checkResult == 2) {
            checkAndPublish();
            return;
        }

        Logger.warn(TAG, "checkAllUploadImage, upload image failed");
        sendLoadingMessage(false);
        ToastUtil.show(getString(R.string.gdp_forum_base_server_error_toast));
    }

    private void onSpanClick(View v) {
        contentEditor.requestFocusAtEnd();
    }

    /**
     * Posts a loading on/off message to the main-looper handler instead of calling setLoading
     * directly. The message is dropped when the handler does not exist yet.
     */
    private void sendLoadingMessage(boolean isLoading) {
        Message message = Message.obtain();
        message.what = isLoading ? MESSAGE_SET_LOADING_TRUE : MESSAGE_SET_LOADING_FALSE;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Callback for uploads started from the picker or uploadExistingImages. It only matters during
     * a publish: status 2 continues the publish check, and anything else ends loading with an
     * error toast.
     */
    private void onImageUploadResult(int uploadState) {
        if (!loading) {
            return;
        }
        if (uploadState == 2) {
            Logger.info(TAG, "upload image successful");
            checkAndPublish();
        } else {
            Logger.warn(TAG, "handlerUploadImageActivityResult, upload image failed.");
            sendLoadingMessage(false);
            ToastUtil.show(getString(R.string.gdp_forum_base_server_error_toast));
        }
    }

    // 校验所有图片是否已上传完成，上传失败的重新上传
    private boolean checkUploadsFinished() {
        // Gets the image list from the fragment in moment mode or from the rich editor otherwise.
        // A null or empty list means there is nothing to wait for.
        Logger.info(TAG, "checkAllUploadImage");
        boolean isAllUploaded = true;
        List<UploadImageData> uploadImageList = null;
        if (publishData.isMoment()) {
            if (momentEditFragment == null) {
                uploadImageList = null;
            } else {
                uploadImageList = momentEditFragment.getImages();
            }
        } else {
            uploadImageList = contentEditor.getUploadImageList();
        }
        if (uploadImageList == null || uploadImageList.size() == 0) {
            return isAllUploaded;
        }
        for (UploadImageData uploadImageData : uploadImageList) {
            // Any image not in state 2 makes the result false, and only images in state 3 are
            // re-uploaded. For example, with states 2, 3 and 1 the method returns false, retries
            // the second image and leaves the third to its pending upload callback.
            if (uploadImageData.getUploadState() != 2) {
                isAllUploaded = false;
                if (uploadImageData.getUploadState() == 3) {
                    Logger.warn(TAG, "image upload failed, retry.");
                    ForumApplyUploadReq imageReq = new ForumApplyUploadReq();
                    ForumService.getInstance().applyUpload(this, imageReq, uploadImageData, PgsMomentCache.getInstance().getPageListModel().getId(), status -> PgsMomentPublishPostActivity.this.onUploadCheckResult(status));
                }
            }
        }
        return isAllUploaded;
    }

    /**
     * Removes the keyboard layout listener before leaving for the picker, then opens the picker
     * 200 ms later.
     */
    private void onImageButtonClick(View v) {
        if (layoutHelper != null) {
            layoutHelper.removeLayoutListener();
        }
        new Handler().postDelayed(() -> openMediaSelect(), 200L);
    }

    // 设置加载状态：同步更新图标、标题栏、按钮和禁用工具栏
    private void setLoading(boolean loading) {
        // Locks or unlocks the editors while a publish is running. The send button is replaced by
        // the spinner (INVISIBLE keeps its space), and the type toggle stops taking clicks.
        this.loading = loading;
        titleLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        rightTitleLayout.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        toggleTitleLayout.setClickable(!loading);
        PostToolbar toolbar;
        // The fragment decides the mode here. The moment path never sets voteToolbar, so the image
        // toolbar takes its place as the second toolbar passed !loading.
        if (momentEditFragment != null) {
            momentEditFragment.setInputEnabled(!loading);
            toolbar = imageToolbar;
        } else {
            // 禁用编辑图文贴的文本和内容输入
            titleEditText.setEnabled(!loading);
            contentEditor.setEnable(!loading);
            // 禁用编辑图文贴添加图片
            boolean isVisible = imgLimitText.isShown();
            imageToolbar.setDisable(!loading && !isVisible);
            toolbar = voteToolbar;
        }
        toolbar.setDisable(!loading);
        emojiToolbar.setDisable(!loading);
    }

    /**
     * Back and cancel behave the same way. A new post whose editor holds votes asks for
     * confirmation first; everything else leaves with result 3 through doFinishOrPublish.
     */
    private void onCancelClick(View v) {
        if (!isEdit && publishData.isVoteSupported() && !StringUtils2.isEmpty(this.contentEditor.getVotesString())) {
            showQuitDialog();
        } else {
            resultCode = 3;
            doFinishOrPublish();
        }
    }

    /**
     * Sets the large horizontal dimension as left and right padding of the classic scroll area.
     */
    private void adjustScrollPadding(View rootView) {
        View v = rootView.findViewById(R.id.publish_scroll_layout);
        int horizontalLargeDimension = getResources().getDimensionPixelSize(R.dimen.emui_dimens_element_horizontal_large);
        v.setPadding(horizontalLargeDimension, 0, horizontalLargeDimension, 0);
    }

    private void setTitleBackground(View rootView) {
        View view = rootView.findViewById(R.id.post_title);
        view.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.emui_white));
    }

    // 根据显示模式调整布局样式
    private void adjustSoftInputLayout() {
        // Chooses the phone or column layout from PgsMomentCache's display mode. It runs in
        // onCreate and again on every configuration change.
        View rootView = findViewById(R.id.soft_input_layout);
        ColorUtil.adjustLayout(rootView);
        if (PgsMomentCache.getInstance().isDefaultMode()) {
            applyPhoneLayout(rootView);
        } else {
            applyTabletLayout(rootView);
        }
    }

    // 检查标题是否为空
    private boolean isTitleEmpty() {
        // Trims the title with StringUtils2 before testing it, so a title of only spaces counts as
        // empty. A missing title field counts as empty too.
        if (titleEditText != null) {
            String titleTrim = StringUtils2.trimText(titleEditText.getText().toString());
            return TextUtils.isEmpty(titleTrim);
        } else {
            Logger.warn(TAG, "postTitleEditText == null");
            return true;
        }
    }

    // 创建主线程 Handler：处理加载状态、键盘显示和标题焦点消息
    private void createHandler() {
        // Bound to the main looper so that loading, keyboard and focus changes touch views on the
        // UI thread. It must exist before bindListeners and fillPublishData send messages.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_SET_LOADING_FALSE) {
                    setLoading(false);
                } else if (msg.what == MESSAGE_SET_LOADING_TRUE) {
                    setLoading(true);
                } else if (msg.what == MESSAGE_SHOW_KEYBOARD) {
                    showSoftInput2();
                } else if (msg.what == MESSAGE_SELECT_TITLE) {
                    focusTitle();
                } else {
                    Logger.info(TAG, "invalid msg");
                }
            }
        };
    }

    /**
     * Confirms leaving a new post that holds votes. The answer is handled by onQuitDialogConfirm.
     */
    private void showQuitDialog() {
        BaseDialog commonDialog = new CommonDialog(TAG, R.string.gdp_forum_vote_quit_tips, PgsMomentPublishPostActivity.this);
        commonDialog.setPositiveButton(R.string.gdp_forum_vote_quit);
        commonDialog.setButtonListener((c, dialog, which) -> {
            PgsMomentPublishPostActivity.this.onQuitDialogConfirm(c, dialog, which);
        });
        commonDialog.show();
    }

    /**
     * Confirms switching post type while the moment already holds content, which would discard it.
     * The answer is handled by onToggleDialogConfirm.
     */
    private void showToggleDialog() {
        BaseDialog commonDialog = new CommonDialog(TAG, R.string.gdp_forum_toggle_publish_type_tips, PgsMomentPublishPostActivity.this);
        commonDialog.setButtonListener((c, dialog, which) -> {
            PgsMomentPublishPostActivity.this.onToggleDialogConfirm(c, dialog, which);
        });
        commonDialog.show();
    }

    /**
     * In edit mode leaving needs a network connection, and the screen stays open with a toast when
     * there is none. With a connection the topic detail screen opens before finishing.
     */
    private void doFinishOrPublish() {
        if (isEdit) {
            if (!NetworkHelper.isNetworkConnected(this)) {
                ToastUtil.show(getString(R.string.gdp_forum_base_no_network_warning));
                return;
            }

            openTopicDetail();
        }
        finish();
    }

    /**
     * Opens the image picker with request code 10002, limited to the listed image MIME types,
     * under the extra key spelled "mimeTyes".
     */
    private void openMediaSelect() {
        String[] mimeTypes = new String[]{"image/jpeg", "image/jpg", "image/png", "image/webp", "image/gif", "image/bmp"};
        Intent index = new Intent(this, PgsMomentMediaSelectActivity.class);
        index.putExtra("mediaType", "image");
        index.putExtra("mimeTyes", mimeTypes);
        // Up to 9 images in total. With the fragment present, the images it already holds are
        // subtracted; for example, 4 held images leave room for 5. Without the fragment the limit
        // is always 9.
        int maxImagesLimit = momentEditFragment != null ? 9 - momentEditFragment.getImageCount() : 9;
        index.putExtra("maxSelectSize", maxImagesLimit);
        // Maximum file size in bytes: 10485760 = 10 * 1024 * 1024, that is 10 MiB.
        index.putExtra("maxSelectFileSize", 10485760L);
        index.putExtra("isNeedBroadcast", false);
        startActivityForResult(index, 10002);
    }

    // 从 Intent（或重建时保存的状态）中解析发帖数据，支持编辑模式和即时发帖模式
    private PublishPostData parsePublishData(Bundle savedState) {

        try {
            Intent data = getIntent();
            if (data == null) {
                Logger.warn(TAG, "intent is null");
                return null;
            }
            // Saved state wins over the launch extras, so a recreated screen gets back the draft
            // stored in onSaveInstanceState. A null intent still returns null, even when saved
            // state exists.
            Bundle saveInstanceState = savedState != null ? savedState : data.getExtras();
            if (saveInstanceState == null) {
                Logger.warn(TAG, "savedInstanceState is null");
                return null;
            }
            Serializable ret = saveInstanceState.getSerializable("key_publish_data");
            if (!(ret instanceof PublishPostData)) {
                Logger.warn(TAG, "serializable is null.");
                return null;
            }
            publishData = (PublishPostData) ret;
            // Both flags are read from the same bundle as the data. Each defaults to false when
            // absent.
            isEdit = saveInstanceState.getBoolean("key_is_update", false);
            isInstantPublish = saveInstanceState.getBoolean("key_is_instant_publish", false);
        } catch (RuntimeException e) {
            Logger.error(TAG, "get publish data from bundle failed");
        }


        // After a RuntimeException this returns whatever publishData already held, which is null
        // on the first call from onCreate.
        return this.publishData;
    }

    /**
     * Stores the rich editor's attachment string on publishData during collectPublishData.
     */
    private void attachMediaString() {
        publishData.setAttachment(contentEditor.getAttachmentString());
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard for the window of the focused view. It does nothing when no view has
        // focus.
        Object service = getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service instanceof InputMethodManager && getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) service;
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * Sets up the emoji button at one column width, starting with setDisable(true). It also builds
     * the emoji pager and links the dot indicator to it.
     */
    private void initEmojiPanel() {
        View view2 = findViewById(R.id.insert_emoji_layout);
        emojiToolbar = (PostToolbar) view2;
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view2.getLayoutParams();
        layoutParams1.gravity = Gravity.CENTER;
        int mediumWidth = DisplayUtil.calcColumnWidth(this, 1);
        layoutParams1.width = mediumWidth;
        emojiToolbar.setLayoutParams(layoutParams1);
        emojiToolbar.setDisable(true);
        emojiToolbar.setOnClickListener(this::onEmojiButtonClick);

        HwViewPager pager = findViewById(R.id.vp_emoji);
        emojiPager = pager;

        ScreenUtil.adaptView(pager);
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(this);
        // Each emoji tap goes to insertEmoji, which also handles the delete emoji.
        adapter.setOnEmojiClickListener(emoji -> {
            PgsMomentPublishPostActivity.this.insertEmoji(emoji);
        });

        emojiPager.setAdapter(adapter);
        emojiIndicator = findViewById(R.id.indicator_layout);
        emojiIndicator.setViewPager(emojiPager);
    }

    // 初始化事件监听：点击、文本变化和焦点变化
    private void bindListeners() {
        // Wires the vote button, the title watcher, the focus listener and the 60-character
        // filter. It then schedules the keyboard for the title.
        voteToolbar.setOnClickListener(this::onVoteButtonClick);
        titleEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                titleLength = s.length();
                // Compares against 54.0. For example, a length of 54 shows the counter and 53
                // hides it.
                nearLimit = titleLength >= 60 * 0.9;
                // Only the filter callback onLimitExceeded sets overLimit. Dropping below 60
                // characters clears it so the counter turns back to gray.
                if (titleLength < 60) {
                    overLimit = false;
                }
                updateWordCountView(true);
                // Each title edit re-evaluates the publish button, because a blank title disables
                // it.
                updatePublishEnabled();
            }
        });
        titleEditText.setOnFocusChangeListener(this::onTitleFocusChange);
        titleEditText.setFilters(new InputFilter[]{this.inputFilter});
        scheduleShowKeyboard();

        View spaceView = findViewById(R.id.span_view);
        spaceView.setOnClickListener(this::onSpanClick);

    }

    /**
     * Fragment request to add images. It follows the same path as the image button: drop the
     * layout listener, then open the picker after 200 ms.
     */
    @Override
    public void onImageAddRequested() {
        if (layoutHelper != null) {
            layoutHelper.removeLayoutListener();
        }
        new Handler().postDelayed(this::openMediaSelect, 200);
    }

    /**
     * Fragment report on whether its content can be published. The publish button is disabled when
     * enable is false.
     */
    @Override
    public void onLoadingChanged(boolean enable) {
        updatePublishButton(!enable);
    }

    /**
     * The editor's vote count is under its limit. The vote button state follows it, and the flag
     * is kept for onTitleFocusChange.
     */
    @Override
    public void onVoteNumberUnderLimit() {
        this.isVoteToolbarEnable = false;
        voteToolbar.setDisable(true);
    }

    /**
     * Shows the content counter as "count/10000" while the editor reports the character limit.
     */
    @Override
    public void onCharNumberReachLimit(int contentLength) {
        contentCountText.setText(getResources().getString(R.string.gdp_forum_option_post_word_count, contentLength, 10000));
        contentCountText.setVisibility(View.VISIBLE);
    }

    /**
     * Fragment callback: setDisable receives the negation of isImageFull.
     */
    @Override
    public void onImageListChanged(boolean isImageFull) {
        imageToolbar.setDisable(!isImageFull);
    }

    /**
     * Image count under the limit: hides the limit hint. onTitleFocusChange and setLoading read
     * that hint's visibility through isShown.
     */
    @Override
    public void onImageNumberUnderLimit() {
        imgLimitText.setVisibility(View.GONE);
        imageToolbar.setDisable(true);
    }

    @Override
    public void onCharNumberUnderLimit() {
        contentCountText.setVisibility(View.GONE);
    }

    /**
     * Decides what leaving the screen does. Missing data or instant publish finishes immediately.
     * Result -1 (the value of Activity.RESULT_OK, set only by onSuccess) opens the topic detail
     * screen instead of setting a result, and any other code is passed to setResult.
     */
    @Override
    public void finish() {
        if (publishData == null) {
            super.finish();
            return;
        }
        if (isInstantPublish) {
            super.finish();
            return;
        }
        if (resultCode != -1) {
            setResult(resultCode);
        } else {
            openTopicDetail();
        }
        // In edit mode the page's update upload directory is deleted on every exit from here.
        if (isEdit) {
            FileDeleteUtils.delete(new File(UploadImageUtil.getUpdateDir(true, PgsMomentCache.getInstance().getPageListModel().getId())));
        }
        super.finish();

    }

    @Override
    public void onContentEmpty() {
        contentIsEmpty = true;
        updatePublishEnabled();
    }

    @Override
    public void onContentNotEmpty() {
        contentIsEmpty = false;
        updatePublishEnabled();
    }

    /**
     * Called by the title's MaxLengthInputFilter when input would go past 60 characters. It
     * redraws the counter in its over-limit state.
     */
    @Override
    public void onLimitExceeded() {
        overLimit = true;
        updateWordCountView(true);
    }

    @Override
    public void onImageNumberReachLimit() {
        imgLimitText.setVisibility(View.VISIBLE);
        imageToolbar.setDisable(false);
    }

    @Override
    public void onVoteNumberReachLimit() {
        this.isVoteToolbarEnable = true;
        voteToolbar.setDisable(false);
    }

    /**
     * Both handlers run for every result, and each returns early unless its own request code
     * (10001 vote, 10002 images) matches.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        handleVoteResult(requestCode, resultCode, intent);
        handleUploadImageResult(requestCode, resultCode, intent);
    }

    /**
     * The system back key follows the same rules as the cancel arrow.
     */
    @Override
    public void onBackPressed() {
        if (!isEdit && publishData.isVoteSupported() && !StringUtils2.isEmpty(contentEditor.getVotesString())) {
            showQuitDialog();
        } else {
            resultCode = 3;
            doFinishOrPublish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustSoftInputLayout();
    }

    /**
     * Setup order matters. Layout and the keyboard helper come first. publishData must be parsed
     * before the title bar reads isMoment and isEdit, and the handler must exist before the
     * editors schedule messages. initEmojiPanel and fillPublishData run last, after the editor
     * views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gdp_activity_pgs_moment_publish_post);
        RelativeLayout field = findViewById(R.id.soft_input_layout);
        initSoftInputLayout(field);
        adjustSoftInputLayout();
        layoutHelper = new KeyboardHelper(this, findViewById(R.id.post_layout));

        publishData = parsePublishData(savedInstanceState);
        if (publishData == null) {
            Logger.warn(TAG, "publishPostData is null");
            // Marks the launch as failed and closes. finish returns early when publishData is
            // null.
            this.resultCode = 1;
            finish();
            return;
        }
        createHandler();
        initActionBar();
        if (publishData.isMoment()) {
            initEditFragment();
            // Only instant moments start uploading the images they already carry. Other posts
            // upload images as they are picked.
            if (isInstantPublish) {
                uploadExistingImages();
            }
        } else {
            initTitleAndContentViews();
        }
        initEmojiPanel();
        fillPublishData();
        // From here on, keyboard visibility changes reach onEmojiPanelVisibility.
        layoutHelper.setKeyboardListener((visible, keyboardHeight) -> onEmojiPanelVisibility(visible, keyboardHeight));
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
        if (layoutHelper != null) {
            Logger.info(TAG, "onPause, removeLayoutListener");
            // The keyboard layout listener is removed 300 ms after pausing, after hideKeyboard
            // above has been called. onResume adds it back.
            new Handler().postDelayed(PgsMomentPublishPostActivity.this::removeLayoutListener, 300L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (layoutHelper != null) {
            layoutHelper.addLayoutListener();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The on-screen edits are copied into publishData first, so the restored screen refills
        // the editors with them.
        collectPublishData();
        outState.putSerializable("key_publish_data", publishData);
        // Stored as a boxed Boolean, and read back in parsePublishData with getBoolean. The
        // instant-publish flag is not saved.
        outState.putSerializable("key_is_update", isEdit);
        super.onSaveInstanceState(outState);
    }


}
