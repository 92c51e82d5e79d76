/*
 * Confirmation dialog that sends a delete request for one comment id through ForumService when the
 * positive button is pressed, then reports the outcome by toast. The constructor stores the id and
 * callback before it wires the button listener, so the listener always sees both. On success the
 * optional Callback2 is also notified; a failure only logs and shows an error toast.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.ForumService;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumDeleteCommentReq;

/**
 * 删除评论弹框
 */
public class DeleteCommentDialog extends CommonDialog {
    /**
     * Zero means no id: the delete click then shows the server error toast and sends nothing.
     */
    private long commentId;

    private Callback2 callback;

    /**
     * 删除评论弹框构造器
     * 
     * @param context   上下文
     * @param commentId 评论id
     * @param callback  回调
     */
    public DeleteCommentDialog(Context context, long commentId, Callback2 callback) {
        super("DeleteCommentDialog", R.string.gdp_forum_operation_is_delete_comment, context);
        this.commentId = commentId;
        this.callback = callback;
        setupButtons();
    }

    /**
     * Every button other than the positive one is ignored, so negative or neutral clicks do
     * nothing here.
     */
    private void onDeleteClicked(Activity a, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (commentId == 0L) {
                Logger.warn("DeleteCommentDialog", "get empty cid");
                String errorMsg = getContext().getString(R.string.gdp_forum_base_server_error_toast);
                ToastUtil.show(errorMsg);
                return;
            }
            // The request carries the id as a decimal string; for example, 42L becomes "42".
            ForumDeleteCommentReq request = new ForumDeleteCommentReq(String.valueOf(commentId));

            ForumService.getInstance().deleteComment(getContext(), request, new ResultCallback() {
                @Override
                public void onSuccess() {
                    // The caller's callback runs before the success toast; when the callback is
                    // null, only the toast appears.
                    notifySuccess();
                    String successMsg = getContext().getString(R.string.gdp_forum_base_delete_success_toast);
                    ToastUtil.show(successMsg);
                }

                @Override
                public void onFailure() {
                    Logger.error("DeleteCommentDialog", "delete comment failed");
                    String errorMsg = getContext().getString(R.string.gdp_forum_base_server_error_toast);
                    ToastUtil.show(errorMsg);
                }
            });
        }
    }

    private void setupButtons() {
        setButtonListener((a, dialog, which) -> DeleteCommentDialog.this.onDeleteClicked(a, dialog, which));
    }

    @Override
    protected String getTitle() {
        return "DeleteCommentDialog";
    }

    private void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Told when the comment was deleted.
     */
    public interface Callback2 {
        /**
         * Called from notifySuccess after the service reports a successful delete.
         */
        void onSuccess();
    }
}
