/*
 * Builds the topic screen. It lays out the page at full height, attaches a KeyboardHelper and a
 * lifecycle-bound TopicDetailSignInService, then sets the topic id, an empty offset and sort mode
 * 1 in the shared PageVoteModel before loading the topic page. The keyboard's layout listener is
 * added in onResume and removed in onPause, so it runs only while the screen is in front.
 * dispatchTouchEvent checks each press before the page gets it.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.jumpdispatcher.JumpProtocol;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.TopicDetailSignInService;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.KeyboardHelper;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.PageUrlType;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;

/**
 * Activity widget for topic detail page: the topic, its posts and the reply input.
 */
public class PgsMomentTopicDetailActivity extends BaseForumActivity {
    private static final String TAG = "PgsMomentTopicDetailActivity";

    private KeyboardHelper keyboardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPageLayout(R.layout.gdp_activity_pgs_moment_topic_detail, R.id.gdp_pgs_moment_topic_layout);
        // The helper is created here because onResume adds its listener and must find it set.
        keyboardHelper = new KeyboardHelper(this, findViewById(R.id.gdp_pgs_moment_topic_page));
        adjustPageLayout(R.id.gdp_pgs_moment_topic_layout, R.id.gdp_pgs_moment_topic_page, true);
        // The service observes this activity's lifecycle and is given the activity's result
        // registry.
        getLifecycle().addObserver(new TopicDetailSignInService(getActivityResultRegistry()));
        // The topic id comes as the routed protocol's source, or as "tid" (Long or String).
        JumpProtocol protocol = getProtocol();
        Bundle extras = getIntent().getExtras();
        // The protocol's source wins over the extra. A Long "tid" of 42 becomes "42", and a
        // missing "tid" becomes the string "null", not null.
        String tid = protocol != null ? protocol.getSource() : extras == null ? null : String.valueOf(extras.get("tid"));
        PgsMomentCache.getInstance().getPageVoteModel().setTid(tid);
        // The model is shared, so the offset is reset each time the screen opens.
        PgsMomentCache.getInstance().getPageVoteModel().setOffset("");
        // the sort card opens on newest first
        PgsMomentCache.getInstance().getPageVoteModel().setSortMode(1);
        loadForumPage(TAG, PageUrlType.TOPIC_DETAIL_PAGE.getUrl(PgsMomentCache.getInstance().getAppId(),
            PgsMomentCache.getInstance().isConsoleMode()), R.id.gdp_pgs_moment_topic_page, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyboardHelper.addLayoutListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        keyboardHelper.removeLayoutListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focus = getCurrentFocus();
        // A press above the open reply input closes it instead of reaching the page.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText
            && PgsMomentCache.getInstance().getPageVoteModel().shouldShowInput()) {
            // location[1] is the input's top edge in window coordinates. For example, with the
            // input's top at 1500, a press at y 800 closes the input.
            int[] location = {0, 0};
            focus.getLocationInWindow(location);
            if (ev.getY() <= location[1]) {
                EventBusManager.getInstance().publish(ForumEventType.CUSTOM_INPUT_FOCUS_TOPIC_PAGE.getValue(),
                    "TopicReplyInputCard");
                // Returning true consumes the press, so the page never receives it.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reaches a playing video before it closes the screen.
        return onKeyDownWithVideo(keyCode, event);
    }
}
