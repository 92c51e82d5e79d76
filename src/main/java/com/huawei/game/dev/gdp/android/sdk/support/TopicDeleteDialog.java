/*
 * Passes CommonDialog a string built from the topic id, such as "TopicDeleteDialog42" for topic
 * 42, along with the question text. The button listener runs onConfirm only for the positive
 * button, so any other button does nothing here.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.game.dev.gdp.android.sdk.R;

/**
 * Asks whether to delete the topic; onConfirm runs when the user confirms.
 */
public class TopicDeleteDialog extends CommonDialog {
    public TopicDeleteDialog(Context context, long topicId, Runnable onConfirm) {
        super("TopicDeleteDialog" + topicId, R.string.gdp_forum_operation_is_delete_topic, context);
        setButtonListener((activity, dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onConfirm.run();
            }
        });
    }
}
