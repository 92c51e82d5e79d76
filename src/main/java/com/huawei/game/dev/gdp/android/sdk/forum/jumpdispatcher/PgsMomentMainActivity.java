/*
 * Acts as a short-lived entry screen. onCreate draws a themed loading layout, registers the page
 * service and events, reads the JumpProtocol from its Intent, stores its type as the shared mode
 * in PgsMomentCache, hands it to JumpDispatcher and then finishes itself. Every label takes its
 * text color from the same cached color string. Because finish runs inside onCreate, the screen
 * does not stay on the back stack, whether or not the jump succeeded.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.jumpdispatcher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.BaseForumActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.PageServiceManager;
import com.huawei.game.dev.gdp.android.sdk.support.ColorUtil;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.StringFormatter;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.io.Serializable;

/**
 * 游戏社区【moment】跳转内部页面的MainActivity
 */
public class PgsMomentMainActivity extends BaseForumActivity {
    private static final String TAG = "PgsMomentMainActivity";

    private void showLoadingText(TextView loadingTextView) {
        // Only at the isHugeLevel2 font scale is the size replaced with the body3 dimension; other
        // scales keep the size set in the layout.
        if (FontScaleHelper.isHugeLevel2(this)) {
            FontScaleHelper.applyTextViewSize(this, loadingTextView, getResources().getDimension(R.dimen.emui_text_size_body3));
        }
        loadingTextView.setText(R.string.gdp_loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if it is called
        // after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gdp_activity_main);
        applyLayoutPadding(findViewById(R.id.gdp_pgs_main_layout));
        ImageView back = findViewById(R.id.gdp_pgs_main_titlecard_back);
        TextView loadingTextView = findViewById(R.id.gdp_textview_loading);
        HwProgressBar animationLoadingBar = findViewById(R.id.animationLoadingBar);
        showLoadingText(loadingTextView);
        // Color.parseColor throws IllegalArgumentException when the cached string is not a
        // recognised color, which would abort onCreate.
        loadingTextView.setTextColor(Color.parseColor(PgsMomentCache.getInstance().getTextColor()));
        ColorUtil.setProgressColor(animationLoadingBar, Color.parseColor(PgsMomentCache.getInstance().getTextColor()));
        ColorUtil.setIconDrawable(back, R.drawable.gdp_ic_public_back, false);
        showServiceProvider();
        PageServiceManager.getInstance().register(this);
        EventBusManager.getInstance().registerEvents();
        JumpProtocol jumpProtocol = parseProtocol();
        if (null == jumpProtocol) {
            Logger.warn(TAG, "protocol is null.");
        } else {
            // The mode is written before jump, so it is already set when the target Activity is
            // launched.
            PgsMomentCache.getInstance().setMode(jumpProtocol.getType());
            JumpDispatcher.getInstance().jump(this, jumpProtocol);
        }
        // Runs on every path (success, failed jump or null protocol), so this screen always hides
        // its loading layout and closes.
        hideLoadingLayout();
        finish();
    }

    private JumpProtocol parseProtocol() {
        try {
            Intent intent = getIntent();
            if (null == intent) {
                Logger.warn(TAG, "intent is null, can not dispatch pages.");
                return null;
            }

            Bundle extras = intent.getExtras();
            if (null == extras) {
                Logger.warn(TAG, "extra is null.");
                return null;
            }

            // The key is fixed at "_protocol", the same default that JumpDispatcher uses; a
            // missing key or a value of another type gives null.
            Serializable serializable = extras.getSerializable("_protocol");
            if (!(serializable instanceof JumpProtocol)) {
                Logger.warn(TAG, "serializable is not an instance of Protocol.");
                return null;
            }

            JumpProtocol jumpProtocol = (JumpProtocol) serializable;
            return jumpProtocol;
        } catch (RuntimeException re) {
            Logger.error(TAG, "check moment params failed :" + re.getMessage());
            return null;
        }
    }

    private void hideLoadingLayout() {
        findViewById(R.id.gdp_pgs_main_loading_layout).setVisibility(View.GONE);
    }

    private void showServiceProvider() {
        // The theme color goes on the loading layout, the same view that hideLoadingLayout later
        // sets to GONE.
        ColorUtil.applyThemeColor(findViewById(R.id.gdp_pgs_main_loading_layout));
        TextView serviceProvider = findViewById(R.id.gdp_pgs_main_service_provider);
        serviceProvider.setTextColor(Color.parseColor(PgsMomentCache.getInstance().getTextColor()));
        String text = getString(R.string.gdp_service_provider);
        if (FontScaleHelper.isHugeLevel2(this)) {
            FontScaleHelper.applyTextViewSize(this, serviceProvider, getResources().getDimension(R.dimen.emui_text_size_body3));
        }
        serviceProvider.setText(StringFormatter.formatText(this, text));
    }
}
