/*
 * Shows the reply detail page for one post, loaded over the network into a page frame, and keeps
 * shared reply state in PgsMomentCache. onCreate clears that state, stores the post id from the
 * "pid" extra and an empty comment id, and then starts loading with retries. While the input is
 * showing, a touch that lands on or above the focused text field is consumed and turned into an
 * input-focus event. The keyboard layout listener is added in onResume and removed in onPause.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.ReplyDetailSignInService;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.KeyboardHelper;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.ForumCore;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.PageUrlType;
import com.huawei.page.Frame;
import com.huawei.page.PageInstanceManager;
import com.huawei.page.parser.FLPageBundleLoader;

/**
 * Activity widget for reply detail page.
 */
public class PgsMomentReplyDetailActivity extends BaseForumActivity {
    private static final String TAG = "PgsMomentReplyDetailActivity";

    private KeyboardHelper keyboardHelper;
    /**
     * Attempt counter for loadReplyPage; it starts at 1 and is raised after each build, so the
     * failure callback sees 2 on the first failure.
     */
    private int loadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPageLayout(R.layout.gdp_activity_pgs_moment_reply_detail, R.id.gdp_pgs_moment_reply_layout);
        keyboardHelper = new KeyboardHelper(this, findViewById(R.id.gdp_pgs_moment_reply_page));
        setupReplyLayout();
        // Shared reply state is cleared first so nothing from a previous reply page carries over.
        PgsMomentCache.getInstance().getReplyPageState().reset();
        getLifecycle().addObserver(new ReplyDetailSignInService(getActivityResultRegistry()));
        try {
            Bundle bundle =  getIntent().getExtras();
            if (bundle != null) {
                // The post id is stored as the text of the "pid" extra; failures while reading the
                // intent are only logged, and loading goes on.
                PgsMomentCache.getInstance().getReplyPageState().setPostId(String.valueOf(bundle.get("pid")));
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, "getIntent exception");
        }
        PgsMomentCache.getInstance().getReplyPageState().setCommentId("");
        loadCount = 1;
        loadReplyPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (keyboardHelper != null) {
            // The layout listener is attached only while the page is in the foreground and removed
            // again in onPause.
            keyboardHelper.addLayoutListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (keyboardHelper != null) {
            keyboardHelper.removeLayoutListener();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View currentFocus = getCurrentFocus();
        // Only ACTION_DOWN is checked. An intercepted touch publishes a focus event naming
        // "CommentsReplyInputCard" and returns true, so no view receives that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && shouldInterceptTouch(currentFocus, ev)) {
            EventBusManager.getInstance().publish(ForumEventType.CUSTOM_INPUT_FOCUS_TOPIC_PAGE.getValue(),
                "CommentsReplyInputCard");
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // true when the touch lands above the focused input field while the input is showing
    private boolean shouldInterceptTouch(View viewFocus, MotionEvent event) {
        boolean isWinPhotoRotation = PgsMomentCache.getInstance().getReplyPageState().isInputShowing();
        if (!(viewFocus instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        viewFocus.getLocationInWindow(location);
        // A touch at or above the top edge of the field counts: with the field's top at y 1200, a
        // touch at y 900 or exactly at 1200 is intercepted, while one at 1300 passes through. This
        // holds only if the input is showing.
        return !(event.getY() > location[1]) && isWinPhotoRotation;
    }

    private void setupReplyLayout() {
        int replyPageId = R.id.gdp_pgs_moment_reply_page;
        int replyLayoutId = R.id.gdp_pgs_moment_reply_layout;
        // Passes true as the third argument, where the plate page passes false.
        adjustPageLayout(replyLayoutId, replyPageId, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key always closes the page and is consumed; every other key goes to the
            // default handling.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void loadReplyPage() {
        Logger.info(TAG, " load Page times : " + loadCount);
        Frame frame = new Frame(this);
        FLPageBundleLoader loader = FLPageBundleLoader.createBundleFromNetworkLoader(this,
            PageUrlType.REPLY_DETAIL_PAGE.getUrl(PgsMomentCache.getInstance().getAppId(),
                PgsMomentCache.getInstance().isConsoleMode()));
        PageInstanceManager instanceManager = PageInstanceManager.builder(this).enableAutoManage(this)
            .setPageBundleLoader(loader).setEventListener(new PageInstanceManager.PageInstanceEventListener() {
                @Override
                public void onSuccess() {
                    Logger.info(TAG, "LoadPage Success");
                    // A successful load sets the shared pageLoaded flag, and a final failure
                    // clears it after handleLoadFailure.
                    PgsMomentCache.getInstance().getReplyPageState().setPageLoaded(true);
                }

                @Override
                public void onFailure(Exception error) {
                    if (shouldRetry(error, loadCount)) {
                        loadReplyPage();
                    } else {
                        handleLoadFailure(TAG, error);
                        PgsMomentCache.getInstance().getReplyPageState().setPageLoaded(false);
                    }
                }
            }).build();
        loadCount++;
        frame.render(instanceManager);
        FrameLayout pageFrameLayout = findViewById(R.id.gdp_pgs_moment_reply_page);
        pageFrameLayout.addView(frame);
        // ForumCore is attached as soon as rendering starts, without waiting for the load to
        // succeed.
        ForumCore.getInstance().attach(PgsMomentCache.getInstance().getGameInfo(), this);
    }
}
