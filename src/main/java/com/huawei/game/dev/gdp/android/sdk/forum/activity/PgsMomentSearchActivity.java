/*
 * The search screen: the layout has back and search buttons, and the keyboard's search action also
 * runs a search. search stores the keyword and page 1 in the shared PageBannerModel from
 * PgsMomentCache, then shows the result container and loads the search page from attempt 1. The
 * back key goes to a playing video first.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.PageBannerModel;
import com.huawei.game.dev.gdp.android.sdk.support.PageUrlType;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.video.impl.VideoPlayerManager;

/**
 * Activity widget for searching posts: a keyword input over the list of matching posts.
 */
public class PgsMomentSearchActivity extends BaseForumActivity {
    private static final String TAG = "PgsMomentSearchActivity";

    private EditText keywordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPageLayout(R.layout.gdp_activity_pgs_moment_search, R.id.gdp_pgs_moment_search_layout);
        adjustPageLayout(R.id.gdp_pgs_moment_search_layout, R.id.gdp_pgs_moment_search_page, false);
        findViewById(R.id.gdp_pgs_moment_search_back).setOnClickListener(v -> finish());
        findViewById(R.id.gdp_pgs_moment_search_button).setOnClickListener(v -> search());
        keywordEdit = findViewById(R.id.gdp_pgs_moment_search_edit);
        keywordEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action runs a search. Other actions return false and keep
            // their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    /**
     * Every search starts again from the first page; the list cards page on from there.
     */
    private void search() {
        String keyword = keywordEdit.getText().toString().trim();
        // A blank or whitespace-only keyword does nothing, and any earlier results stay on screen.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
            keywordEdit.getWindowToken(), 0);
        // Playback of any video in the earlier results stops before they are replaced.
        VideoPlayerManager.getInstance().stopPlayback();
        PageBannerModel model = PgsMomentCache.getInstance().getPageBannerModel();
        // The model is shared, so the keyword and the page reset replace whatever the last search
        // left there.
        model.setKeyword(keyword);
        model.setPage(1);
        // The result container is made visible before the page loads into it.
        findViewById(R.id.gdp_pgs_moment_search_page).setVisibility(View.VISIBLE);
        loadForumPage(TAG, PageUrlType.SEARCH_PAGE.getUrl(PgsMomentCache.getInstance().getAppId(),
            PgsMomentCache.getInstance().isConsoleMode()), R.id.gdp_pgs_moment_search_page, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reaches a playing video before it closes the screen.
        return onKeyDownWithVideo(keyCode, event);
    }
}
