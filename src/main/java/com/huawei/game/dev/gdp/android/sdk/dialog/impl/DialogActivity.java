/*
 * Hosts one builder-driven dialog in an activity with no title bar. The id in its Intent selects
 * the builder that ActivityDialogBuilder.show stored, and a ConfigurableDialogFragment is shown
 * with that builder. If the Intent or the builder is missing, the activity finishes at once;
 * otherwise the fragment finishes it when the dialog is dismissed.
 */
package com.huawei.game.dev.gdp.android.sdk.dialog.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.huawei.game.dev.gdp.android.sdk.support.ActionReporter;
import com.huawei.game.dev.gdp.android.sdk.support.DialogUtils;
import com.huawei.game.dev.gdp.android.sdk.support.IdObjectStore;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;

import java.lang.ref.WeakReference;

public class DialogActivity extends FragmentActivity {

    private static final String TAG = "DialogActivity";

    /**
     * get task_id
     */
    public static final String DIALOG_TASK_ID = "dialog_activity_task_id";

    private ActivityDialogBuilder builder;

    private long taskId;

    private void showDialog() {
        if (builder == null) {
            return;
        }

        ConfigurableDialogFragment dialog = new ConfigurableDialogFragment();
        dialog.setBuilder(builder);
        // An empty builder tag falls back to "DialogActivity"; the builder's dismiss and tag
        // lookup must use the same value.
        DialogUtils.showDialog(dialog, this, TextUtils.isEmpty(builder.tag) ? TAG : builder.tag);
    }

    @Override
    public void finish() {
        ActionReporter.reportFinish(this);

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, so the window has no title bar before any content is
        // attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        ActionReporter.reportCreate(this);

        Intent intent = getIntent();

        if (intent == null) {
            Logger.d(TAG, "intent is null");
            finish();

            return;
        }

        try {
            // A missing extra yields 0; the lookup below then decides whether anything is shown.
            taskId = intent.getLongExtra(DIALOG_TASK_ID, 0);
        } catch (Exception e) {
            Logger.d(TAG, "getLongExtra error, e" + e);
        }

        Object object = IdObjectStore.getInstance().get(taskId);
        // Anything other than an ActivityDialogBuilder under this id is treated as not found.
        builder = (object instanceof ActivityDialogBuilder) ? (ActivityDialogBuilder) object: null;

        if (builder != null) {
            showDialog();

            return;
        }

        Logger.d(TAG, "can not find builder:" + taskId);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (builder != null && builder.fragmentRef != null) {
            // Clearing the weak reference stops the builder's live setters and tag lookups from
            // reaching a fragment of this destroyed activity.
            builder.fragmentRef.clear();
        }

        // Releases the store entry added by ActivityDialogBuilder.show; without it the builder
        // stays reachable from the store after the activity is gone. A configuration change keeps
        // it, so the recreated activity finds the builder again.
        if (!isChangingConfigurations()) {
            IdObjectStore.getInstance().remove(taskId);
        }
        ActionReporter.reportFinish(this);
    }
}
