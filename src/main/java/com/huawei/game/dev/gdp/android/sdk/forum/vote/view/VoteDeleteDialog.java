/*
 * Builds the confirmation dialog for deleting a vote. The constructor gives the base dialog a
 * title, a delete-labelled positive button drawn in the delete colour, and a cancel button.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.view;

import android.content.Context;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.support.BaseDialog;

/**
 * 删除确认对话框
 */
public class VoteDeleteDialog extends BaseDialog {

    /**
     * 构造方法，初始化信息
     *
     * @param context {@link Context}
     */
    public VoteDeleteDialog(Context context) {
        super(context);
        setTitleRes(R.string.gdp_forum_vote_delete_title);
        setPositiveButton(R.string.gdp_forum_post_popmenu_delete);
        setPositiveButtonColor(R.color.gdp_dialog_delete_color);
        setNegativeButton(R.string.gdp_dialog_cancel);
    }

    @Override
    protected String getTitle() {
        // Fixed identifying string handed to the base dialog; it is separate from the localized
        // title resource set in the constructor.
        return "VoteDeleteDialog";
    }
}
