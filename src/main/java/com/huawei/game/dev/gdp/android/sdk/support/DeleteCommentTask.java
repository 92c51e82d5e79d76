/*
 * Builds a CommonDialog with the delete-post message and a tag unique to each post, and runs the
 * callback only for the positive button.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.game.dev.gdp.android.sdk.R;

/**
 * Asks whether to delete the post; onConfirm runs when the user confirms.
 */
public class DeleteCommentTask extends CommonDialog {
    public DeleteCommentTask(Context context, long postId, Runnable onConfirm) {
        // The tag joins the prefix and the id, so post 42 gives "DeleteCommentTask42".
        super("DeleteCommentTask" + postId, R.string.gdp_forum_operation_is_delete_post, context);
        setButtonListener((activity, dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onConfirm.run();
            }
        });
    }
}
