/*
 * Extends the option adapter so that a tap on an option's image forwards a click to its text view
 * and reuses the text's click handling.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.view.View;

/**
 * Vote options that carry an image (shown by the base adapter above the text); a tap on the image
 * acts as a tap on the text (the preview).
 */
public class VoteSingleSelectAdapter extends VoteOptionAdapter {
    public VoteSingleSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewHolder(BaseViewHolder holder, View view, int position) {
        super.initViewHolder(holder, view, position);
        // The cast requires every holder here to be a VoteOptionHolder.
        holder.getImageView().setOnClickListener(v -> ((VoteOptionHolder) holder).optionText.performClick());
    }
}
