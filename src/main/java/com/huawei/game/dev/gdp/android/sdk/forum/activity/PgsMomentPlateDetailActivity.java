/*
 * Shows a forum plate detail page that is loaded over the network into a page frame, keeping a
 * loading view up until the load succeeds. onCreate resets the shared plate list and the loaded
 * flag before it starts loading, and loadPage retries on failure. A successful load marks the
 * shared page state as loaded and posts a delayed message to PlateMessageHandler, which swaps the
 * loading layout for the content and attaches ForumCore. onResume acts only after that flag is
 * set, either refreshing an empty list or restoring the saved list state. A delete-topic
 * subscription made in onCreate is released in onDestroy.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.CommentDeleteRequest;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.EventBuilder;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.ForumPageState;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.PlateDetailSignInService;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.PgsMomentPublishPostActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishPostData;
import com.huawei.game.dev.gdp.android.sdk.support.ColorUtil;
import com.huawei.game.dev.gdp.android.sdk.support.ConfigKey;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.FlowListRefreshCard;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.ForumCore;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.JsonUtils;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.PageUrlType;
import com.huawei.game.dev.gdp.android.sdk.support.PreferenceReader;
import com.huawei.game.dev.gdp.android.sdk.support.ScreenUtil;
import com.huawei.game.dev.gdp.android.sdk.support.StringFormatter;
import com.huawei.game.dev.gdp.android.sdk.support.SuccessCallback;
import com.huawei.game.dev.gdp.android.sdk.support.UserService;
import com.huawei.jmessage.api.EventCallback;
import com.huawei.page.Frame;
import com.huawei.page.PageInstanceManager;
import com.huawei.page.parser.FLPageBundleLoader;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.lang.ref.WeakReference;

/**
 * Activity widget for plate detail page.
 */
public class PgsMomentPlateDetailActivity extends BaseForumActivity {
    private static final String TAG = "PgsMomentPlateDetailActivity";

    /**
     * Handle returned by the event queue for the delete-topic subscription; onDestroy passes it to
     * unsubscribe and then zeroes it.
     */
    private int subscription;

    /**
     * Attempt counter for loadPage; it starts at 1 and grows by one on each attempt, and the
     * failure callback reads it to decide on a retry.
     */
    private int loadCount;

    /**
     * Handler that receives the delayed "page loaded" message; onDestroy clears its queue.
     */
    private PlateMessageHandler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPageLayout(R.layout.gdp_activity_pgs_moment_plate_detail, R.id.gdp_pgs_moment_plate_layout);
        showPageLayouts();
        ImageView backImageView = findViewById(R.id.gdp_pgs_moment_titlecard_back);
        TextView loadingTextView = findViewById(R.id.gdp_textview_loading);
        HwProgressBar loadingImageView = findViewById(R.id.animationLoadingBar);
        showLoadingText(loadingTextView);
        FloatingActionButton addBtn = findViewById(R.id.gdp_pgs_moment_plate_addcard);
        // The loading text and progress bar are tinted with the cached theme colour, parsed as a
        // colour string.
        loadingTextView.setTextColor(Color.parseColor(PgsMomentCache.getInstance().getThemeColor()));
        ColorUtil.setProgressColor(loadingImageView, Color.parseColor(PgsMomentCache.getInstance().getThemeColor()));
        ColorUtil.setIconDrawable(backImageView, R.drawable.gdp_ic_public_back, false);
        // In console mode a close button is shown as well; onConfigurationChanged repeats this
        // after a configuration change.
        if (PgsMomentCache.getInstance().isConsoleMode()) {
            setupCloseButton();
        }
        updateButtonMargin(addBtn);
        getLifecycle().addObserver(new PlateDetailSignInService(getActivityResultRegistry()));
        setupServiceProvider();
        // Created before loadPage because the success callback posts to this handler.
        messageHandler = new PlateMessageHandler(this);
        // The list and the loaded flag are reset before loading so onResume skips restoring state
        // until this load succeeds.
        PgsMomentCache.getInstance().getPlateListManager().reset();
        PgsMomentCache.getInstance().getForumPageState().setLoaded(false);
        loadCount = 1;
        loadPage();
        subscribeDeleteTopic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The early return means a resume that comes before onSuccess (such as the first one after
        // onCreate) does nothing.
        ForumPageState forumPageState = PgsMomentCache.getInstance().getForumPageState();
        if (!forumPageState.isLoaded()) {
            return;
        }
        String eventType = PgsMomentCache.getInstance().getEventInfo().getEventType();
        String bizId = PgsMomentCache.getInstance().getEventInfo().getBizId();
        // Each resume after loading records a fresh current event with the cached event type, biz
        // id and the current time.
        PgsMomentCache.getInstance().setCurrentEvent(EventBuilder.create().setEventType(eventType).setBizId(bizId)
            .setTimestamp(System.currentTimeMillis()).build());
        // When a refresh was requested, the flag is cleared first and the list is reloaded only if
        // it is empty; otherwise the saved list state is restored and the stored open-topic info
        // is published again as JSON.
        if (forumPageState.isNeedRefresh()) {
            forumPageState.setNeedRefresh(false);
            if (PgsMomentCache.getInstance().getPlateListManager().getItemCount() == 0) {
                FlowListRefreshCard.refreshPageList(this);
            }
        } else {
            PgsMomentCache.getInstance().getPlateListManager()
                .restoreState(PgsMomentCache.getInstance().getForumPageState());

            EventBusManager.getInstance().publish(ForumEventType.CUSTOM_CLICK_OPEN_TOPIC_ON_PLATE_PAGE.getValue(),
                JsonUtils.toJson(PgsMomentCache.getInstance().getForumPageState().getOpenTopicInfo()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "PgsMomentPlateDetailActivity, onDestroy");
        // Shared colour helpers and event registrations are released when the page goes away.
        ColorUtil.release();
        EventBusManager.getInstance().unregisterEvents();
        if (messageHandler != null) {
            // Passing null removes every pending message and callback, so a delayed "loaded"
            // message cannot run after destruction.
            messageHandler.removeCallbacksAndMessages(null);
        }
        EventBusManager eventBusManager = EventBusManager.getInstance();
        // Ends the delete-topic subscription made in subscribeDeleteTopic and zeroes the stored
        // handle.
        eventBusManager.getEventQueue().unsubscribe(subscription);
        subscription = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.info(TAG, "onBackPressed click key back");
        }
        // The back key is only logged here; the actual handling, for back and for every other key,
        // is left to onKeyDownWithVideo.
        return onKeyDownWithVideo(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the user's sign-in through UserService and, on success, opens the publish-post
     * screen.
     */
    public void addBtnClick(View view) {
        UserService.getInstance().checkAndSignIn(this, PgsMomentPlateDetailActivity.class, new SuccessCallback() {
            @Override
            public void onStart() {
                Logger.error(TAG, "check user status failed");
            }

            @Override
            public void onSuccess() {
                try {
                    Intent intent = new Intent(PgsMomentPlateDetailActivity.this, PgsMomentPublishPostActivity.class);
                    Bundle bundle = new Bundle();
                    // The publish data travels as a Serializable extra under "key_publish_data";
                    // any exception raised while starting the activity is logged rather than
                    // thrown.
                    PublishPostData data = new PublishPostData(2);
                    bundle.putSerializable("key_publish_data", data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.error(TAG, "publish post error:" + e.toString());
                }
            }
        });
    }

    public void backBtnClick(View view) {
        finish();
    }

    /**
     * When the activity is kept across a configuration change, the page layouts and the
     * console-mode close button are set up again for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showPageLayouts();
        if (PgsMomentCache.getInstance().isConsoleMode()) {
            setupCloseButton();
        }
    }

    /**
     * Adjusts the page frame and the loading title card inside the plate layout, passing false as
     * the third argument; the reply page passes true.
     */
    private void showPageLayouts() {
        int pageId = R.id.gdp_pgs_moment_plate_page;
        int tittleCardId = R.id.gdp_pgs_moment_loading_titlecard;
        adjustPageLayout(R.id.gdp_pgs_moment_plate_layout, pageId, false);
        adjustPageLayout(R.id.gdp_pgs_moment_plate_layout, tittleCardId, false);
    }

    private void setupServiceProvider() {
        TextView serviceProviderTextView = findViewById(R.id.gdp_pgs_moment_service_provider);
        String serviceProvider = getString(R.string.gdp_service_provider);
        // At the largest font scale level the label is reset to the body3 text size so it fits.
        if (FontScaleHelper.isHugeLevel2(this)) {
            FontScaleHelper.applyTextViewSize(this, serviceProviderTextView,
                getResources().getDimension(R.dimen.emui_text_size_body3));
        }
        serviceProviderTextView.setText(StringFormatter.format(this, serviceProvider));
        serviceProviderTextView.setTextColor(Color.parseColor(PgsMomentCache.getInstance().getThemeColor()));
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Builds a page frame whose bundle comes from the network URL for the plate detail page,
     * chosen by app id and console mode, then renders it into the page container.
     */
    private void loadPage() {
        Logger.info(TAG, " load Page times : " + loadCount);
        Frame frame = new Frame(this);
        FLPageBundleLoader loader = FLPageBundleLoader.createBundleFromNetworkLoader(this,
            PageUrlType.PLATE_DETAIL_PAGE.getUrl(PgsMomentCache.getInstance().getAppId(),
                PgsMomentCache.getInstance().isConsoleMode()));
        PageInstanceManager instanceManager = PageInstanceManager.builder(this).enableAutoManage(this)
            .setPageBundleLoader(loader).setEventListener(new PageInstanceManager.PageInstanceEventListener() {
                @Override
                public void onSuccess() {
                    PgsMomentCache.getInstance().getForumPageState().setLoaded(true);
                    // Here 1000 is the message type that PlateMessageHandler checks for, not a
                    // delay.
                    sendDelayedMessage(1000);
                }

                @Override
                public void onFailure(Exception error) {
                    // On failure the current loadCount decides the retry; because it is raised
                    // right after build, the first failure sees 2, the next 3, and so on. A retry
                    // calls loadPage again, which adds another frame to the container.
                    if (shouldRetry(error, loadCount)) {
                        loadPage();
                    } else {
                        handleLoadFailure(TAG, error);
                    }
                }

                private void sendDelayedMessage(int messageType) {
                    Message message = new Message();
                    message.what = messageType;
                    // The delay is read from preferences with a default of 1000, in milliseconds
                    // as sendMessageDelayed expects, so by default the loading view stays about
                    // one second after success.
                    int delayTime = PreferenceReader.getInt(ConfigKey.DELAY_SHOW_TIME, 1000);
                    messageHandler.sendMessageDelayed(message, delayTime);
                }
            }).build();
        // Raised before rendering, so the failure callback reads the already incremented value.
        loadCount++;

        frame.render(instanceManager);
        FrameLayout pageFrameLayout = findViewById(R.id.gdp_pgs_moment_plate_page);
        pageFrameLayout.addView(frame);
    }

    private void setupCloseButton() {
        ImageView backImage = findViewById(R.id.gdp_pgs_moment_plate_home_logo);
        ImageView closeImage = findViewById(R.id.gdp_pgs_moment_plate_public_close);
        ColorUtil.setIconDrawable(closeImage, R.drawable.gdp_ic_public_close, false);
        backImage.setVisibility(View.VISIBLE);
        closeImage.setVisibility(View.VISIBLE);
        closeImage.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Keeps only a weak reference to the activity so that a queued message does not hold it in
     * memory; messages that arrive after it has been collected are ignored.
     */
    private static class PlateMessageHandler extends Handler {
        private final WeakReference<PgsMomentPlateDetailActivity> activityRef;

        public PlateMessageHandler(PgsMomentPlateDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            PgsMomentPlateDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // the page has finished loading: hide the loading view and show the content
            if (message.what == 1000) {
                RelativeLayout loadingLayout = activity.findViewById(R.id.gdp_pgs_moment_loading_layout);
                loadingLayout.setVisibility(View.GONE);
                RelativeLayout plateDetailLayout = activity.findViewById(R.id.gdp_pgs_moment_plate_detail_layout);
                plateDetailLayout.setVisibility(View.VISIBLE);
                // ForumCore is attached only here, after the content becomes visible, whereas the
                // reply page attaches right after rendering.
                ForumCore.getInstance().attach(PgsMomentCache.getInstance().getGameInfo(), activity);
            }
        }
    }

    private void subscribeDeleteTopic() {
        EventBusManager eventBusManager = EventBusManager.getInstance();
        // Delete-topic events from the shared event queue go to handleDeleteTopicMessage; the
        // returned handle is kept for onDestroy.
        subscription = eventBusManager.getEventQueue().subscribe(ForumEventType.CUSTOM_DELETE_TOPIC.getValue(),
            message -> {
                handleDeleteTopicMessage(message);
            }
        );
    }

    private static void handleDeleteTopicMessage(EventCallback.Message message) throws RemoteException {
        // The payload is JSON for a CommentDeleteRequest; a payload that does not parse to an
        // object, or one whose id is 0, is ignored.
        String payload = message.getPayload(String.class);
        CommentDeleteRequest request = JsonUtils.fromJson(payload, CommentDeleteRequest.class);
        if (request == null) {
            return;
        }

        if (request.getId() == 0L) {
            return;
        }

        long uid = request.getId();
        // Removes the entry with that id from the shared page list.
        FlowListRefreshCard.deleteFromPageList(uid);
    }

    private void updateButtonMargin(FloatingActionButton floatingActionButton) {
        // In console mode the button keeps the margin from the layout; otherwise its right margin
        // matches the screen's horizontal padding.
        if (PgsMomentCache.getInstance().isConsoleMode()) {
            return;
        }

        int margin = ScreenUtil.getHorizontalPadding(this);
        // The cast relies on the button's parent being a RelativeLayout.
        RelativeLayout.LayoutParams seekParams = (RelativeLayout.LayoutParams) floatingActionButton.getLayoutParams();
        seekParams.rightMargin = margin;
        floatingActionButton.setLayoutParams(seekParams);
    }

    private void showLoadingText(TextView loadingText) {
        if (FontScaleHelper.isHugeLevel2(this)) {
            FontScaleHelper.applyTextViewSize(this, loadingText,
                getResources().getDimension(R.dimen.emui_text_size_body3));
        }
        // As in setupServiceProvider, the largest font scale level falls back to the body3 size
        // before the text is set.
        loadingText.setText(R.string.gdp_loading);
    }
}
