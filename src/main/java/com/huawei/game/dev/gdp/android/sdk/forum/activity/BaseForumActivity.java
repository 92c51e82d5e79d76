/*
 * Shared base for the forum screens. It colours the root and the status bar from the theme held in
 * PgsMomentCache, and in the default theme it sizes page containers to a three-column grid width.
 * It loads server-driven pages into a container through a Frame and a PageInstanceManager. Each
 * load failure asks shouldRetry with the next attempt number; the answer either starts a fresh
 * load or passes the error to handleLoadFailure, which routes to a status screen or shows a toast.
 * Subclasses call initPageLayout or initStatusPage after super.onCreate, then adjust layouts and
 * call loadForumPage with attempt 1.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.jumpdispatcher.JumpDispatcher;
import com.huawei.game.dev.gdp.android.sdk.forum.jumpdispatcher.JumpProtocol;
import com.huawei.game.dev.gdp.android.sdk.support.ActionReporter;
import com.huawei.game.dev.gdp.android.sdk.support.ForumCore;
import com.huawei.game.dev.gdp.android.sdk.support.LayoutUtil;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.NetworkHelper;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.ScreenUtil;
import com.huawei.game.dev.gdp.android.sdk.video.impl.VideoPlayerManager;
import com.huawei.page.Frame;
import com.huawei.page.PageInstanceManager;
import com.huawei.page.exception.FLPageException;
import com.huawei.page.parser.FLPageBundleLoader;

/**
 * Base of the forum screens: theme colours, column sizes and page load retries.
 */
public class BaseForumActivity extends AppCompatActivity {
    /**
     * A page load is tried this many times before the failure is shown.
     */
    private static final int MAX_LOAD_TIMES = 3;

    /**
     * Forum screens report their start and end, so the title bar's close button can end them all.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionReporter.reportCreate(this);
    }

    @Override
    protected void onDestroy() {
        // The finish is reported before super.onDestroy, mirroring onCreate, which reports after
        // super.onCreate.
        ActionReporter.reportFinish(this);
        super.onDestroy();
    }

    /**
     * Keeps the content inside the screen's horizontal margins.
     */
    protected void applyLayoutPadding(View view) {
        // Only the start and end padding are replaced, and the view keeps its own top and bottom
        // padding. Relative padding also keeps the margins on the right sides in right-to-left
        // layouts.
        int padding = ScreenUtil.getHorizontalPadding(this);
        view.setPaddingRelative(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    /**
     * A custom theme paints the root in its background colour; the status bar follows.
     */
    protected void adaptRootLayout(View root) {
        if (!PgsMomentCache.getInstance().isDefaultMode()) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, so the
            // cached background colour must be a valid colour string.
            root.setBackgroundColor(Color.parseColor(PgsMomentCache.getInstance().getBackgroundColor(false)));
        }
        setupStatusBar(root);
    }

    protected void setupStatusBar(View root) {
        String color = PgsMomentCache.getInstance().getStatusBarColor();
        // An explicit status bar colour wins. A custom theme without one falls back to its
        // background colour. In the default theme without one, the window's colour is left as it
        // is.
        if (color == null && !PgsMomentCache.getInstance().isDefaultMode()) {
            color = PgsMomentCache.getInstance().getBackgroundColor(false);
        }
        if (color != null) {
            getWindow().setStatusBarColor(Color.parseColor(color));
        }
    }

    /**
     * The default theme shows the page in a three-column width, other themes fill the root. The
     * reply page also fills the height so its input card sits at the bottom.
     */
    protected void adjustPageLayout(int rootId, int pageId, boolean isReplyPage) {
        View page = findViewById(rootId).findViewById(pageId);
        ViewGroup.LayoutParams params = page.getLayoutParams();
        params.width = PgsMomentCache.getInstance().isDefaultMode() ? getColumnWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        if (isReplyPage) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The changed params must be set back on the view so that the new width and height take
        // effect in the next layout.
        page.setLayoutParams(params);
    }

    protected void adjustLayoutParams(LinearLayout.LayoutParams params) {
        params.width = getColumnWidth();
        // The column is narrower than the parent, so it is centred to keep equal space on both
        // sides.
        params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
    }

    protected void adjustColumnLayoutParams(RelativeLayout.LayoutParams params) {
        params.width = getColumnWidth();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    protected void initSoftInputLayout(RelativeLayout layout) {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so an input at the bottom
        // stays above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        adaptRootLayout(layout);
    }

    /**
     * Another attempt is made while the network is up and the attempts are not used up.
     */
    protected boolean shouldRetry(Exception error, int attempt) {
        // attempt is the number of the next try, so attempt - 1 is the try that just failed.
        Logger.warn("BaseForumActivity", "load failed, attempt " + (attempt - 1) + ": " + error);
        // With MAX_LOAD_TIMES 3: try 1 fails and shouldRetry gets 2, so it retries; try 2 fails
        // and it gets 3, so it retries; try 3 fails and it gets 4, so it stops. A page therefore
        // loads at most three times, and fewer if the network is down.
        return attempt <= MAX_LOAD_TIMES && NetworkHelper.isNetworkConnected(this);
    }

    /**
     * A page the server answers with a return code is gone: the topic page then shows the topic
     * invalid page and the plate the forum closed page, in its place.
     */
    protected void handleLoadFailure(String tag, Exception error) {
        Logger.error(tag, "load page failed: " + error);
        boolean isPlate = this instanceof PgsMomentPlateDetailActivity;
        // Only an FLPageException with a non-zero response code, on the plate or topic screen,
        // counts as a page that is gone. Every other error, or any other screen, falls through to
        // the toast.
        if (error instanceof FLPageException && ((FLPageException) error).getResponseCode() != 0
            && (isPlate || this instanceof PgsMomentTopicDetailActivity)) {
            JumpProtocol protocol = new JumpProtocol();
            protocol.setUri(isPlate ? "pgs_moment_forum_closed_activity" : "pgs_moment_topic_invalid_activity");
            // The status screen receives the current theme mode as the protocol type.
            protocol.setType(PgsMomentCache.getInstance().getMode());
            JumpDispatcher.getInstance().jump(this, protocol);
            // Finishing lets the status screen take this screen's place instead of stacking on top
            // of it.
            finish();
            return;
        }
        // With a network connection the failure reads as a server error; without one it reads as a
        // missing network.
        Toast.makeText(this, NetworkHelper.isNetworkConnected(this) ? R.string.gdp_forum_base_server_error_toast
            : R.string.gdp_forum_base_no_network_warning, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when a video leaves full screen: the forum's bars come back.
     */
    public void handleVideoBack() {
        // Clears the full-screen flag, makes the system bars visible again, and then applies the
        // theme's status bar colour again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setupStatusBar(getWindow().getDecorView());
    }

    /**
     * Renders the forum page at url into the container; a failed attempt is retried while
     * shouldRetry allows, replacing the frame of the attempt before.
     */
    protected void loadForumPage(final String tag, final String url, final int containerId, final int attempt) {
        Logger.info(tag, " load Page times : " + attempt);
        // Every attempt builds a new Frame and a new PageInstanceManager, so a retry shares only
        // the url and the container with the attempt that failed.
        Frame frame = new Frame(this);
        PageInstanceManager instanceManager = PageInstanceManager.builder(this).enableAutoManage(this)
            .setPageBundleLoader(FLPageBundleLoader.createBundleFromNetworkLoader(this, url))
            .setEventListener(new PageInstanceManager.PageInstanceEventListener() {
                @Override
                public void onSuccess() {
                    Logger.info(tag, "LoadPage Success");
                }

                @Override
                public void onFailure(Exception error) {
                    // The listener calls loadForumPage again with attempt + 1, so the attempt
                    // number carried through this chain is what bounds the retries.
                    if (shouldRetry(error, attempt + 1)) {
                        loadForumPage(tag, url, containerId, attempt + 1);
                    } else {
                        handleLoadFailure(tag, error);
                    }
                }
            }).build();
        frame.render(instanceManager);
        FrameLayout container = findViewById(containerId);
        // Clearing the container first drops the frame of the earlier attempt, so a retry replaces
        // that frame instead of stacking a new one on it.
        container.removeAllViews();
        container.addView(frame);
        ForumCore.getInstance().attach(PgsMomentCache.getInstance().getGameInfo(), this);
    }

    /**
     * The routed protocol of this screen, or null when it was started without one.
     */
    protected JumpProtocol getProtocol() {
        Bundle extras = getIntent().getExtras();
        // The extras may be absent, and a "_protocol" value of any other type counts as no
        // protocol.
        Object protocol = extras == null ? null : extras.get("_protocol");
        return protocol instanceof JumpProtocol ? (JumpProtocol) protocol : null;
    }

    /**
     * A status screen: its layout with a back button and nothing to load.
     */
    protected void initStatusPage(int layoutId) {
        initPageLayout(layoutId, R.id.gdp_status_page_layout);
        findViewById(R.id.gdp_status_page_back).setOnClickListener(v -> finish());
        JumpProtocol protocol = getProtocol();
        Logger.info("BaseForumActivity", "status page for " + (protocol == null ? null : protocol.getSource()));
    }

    /**
     * A forum screen without a title bar: its layout, with the root in the theme's colours.
     */
    protected void initPageLayout(int layoutId, int rootId) {
        // requestWindowFeature must come before setContentView, or Android throws, so a subclass
        // calling this must not have set its content view yet.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        adaptRootLayout(findViewById(rootId));
    }

    /**
     * The key handling of the screens that show videos: back goes to a playing video first, and the
     * screen closes only when the player did not use it.
     */
    protected boolean onKeyDownWithVideo(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // handleBack returning false means no video used the key, so the screen closes. Either
            // way the back key is consumed.
            if (!VideoPlayerManager.getInstance().handleBack()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private int getColumnWidth() {
        // Three columns of LayoutUtil's grid, measured for this screen.
        return LayoutUtil.getGridWidth(this, 3);
    }
}
