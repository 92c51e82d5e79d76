/*
 * List adapter for poll options built on the gdp_activity_pgs_moment_vote_item layout, with
 * options and context taken from BaseListAdapter. initViewHolder finds the row's text and
 * container views, enlarges the text at the largest font scale and wires a click on the option
 * text. bindOption fills the text for a position and sets padding according to whether the row
 * shows an image. Clicks are reported to the listener with the holder's position.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * 投票选项Adapter
 */
public class VoteOptionAdapter extends BaseListAdapter {
    /**
     * Null until setOptionClickListener is called; clicks are ignored until then.
     */
    private OnOptionClickListener optionListener;

    public VoteOptionAdapter(Context context) {
        super(context, R.layout.gdp_activity_pgs_moment_vote_item);
    }

    /**
     * The content description matches the visible text, so screen readers announce the option as
     * shown.
     */
    private void setTextAndDescription(HwTextView timeView, String contentMsg) {
        timeView.setText(contentMsg);
        timeView.setContentDescription(contentMsg);
    }

    @Override
    protected BaseViewHolder createViewHolder() {
        // Supplies the VoteOptionHolder type that both overrides below check for before casting.
        return new VoteOptionHolder();
    }

    /**
     * 投票选项点击监听
     */
    public void setOptionClickListener(OnOptionClickListener optionClickListener) {
        this.optionListener = optionClickListener;
    }

    @Override
    protected void bindOption(BaseViewHolder holder, int position) {
        super.bindOption(holder, position);
        if (holder instanceof VoteOptionHolder) {
            VoteOptionHolder voteHolder = (VoteOptionHolder) holder;
            // The option content becomes both the text and its description for this position.
            setTextAndDescription(voteHolder.optionText, options.get(position).getContent());
            LinearLayout.LayoutParams containerParams;
            // Padding depends on image visibility, so the base bindOption must have set that
            // visibility before this check.
            if (voteHolder.getImageView().getVisibility() == View.GONE) {
                // 选项无图时，上下padding为12dp
                voteHolder.textAndIcon
                    .setPadding(0, DisplayUtil.dpToPx(context, 12), 0, DisplayUtil.dpToPx(context, 12));
                // Both branches use the same container params.
                containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                // 选项其他状态下，上padding应该为8，下padding为0
                voteHolder.textAndIcon.setPadding(0, DisplayUtil.dpToPx(context, 8), 0, 0);
                containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Applied after the padding, replacing the params the container had from the layout or
            // from an earlier bind.
            voteHolder.container.setLayoutParams(containerParams);
        }
    }

    @Override
    protected void initViewHolder(BaseViewHolder holder, View view, int position) {
        super.initViewHolder(holder, view, position);
        if (holder instanceof VoteOptionHolder) {
            VoteOptionHolder voteHolder = (VoteOptionHolder) holder;
            voteHolder.optionText = view.findViewById(R.id.vote_option_post_text);
            voteHolder.textAndIcon = view.findViewById(R.id.vote_post_text_and_icon);
            voteHolder.container = view.findViewById(R.id.vote_option_post_container);
            // At FontScaleHelper's huge level 2, the option text is sized from the
            // emui_text_size_body2 dimension.
            if (FontScaleHelper.isHugeLevel2(context)) {
                FontScaleHelper.applyTextViewSize(context, voteHolder.optionText, context.getResources().getDimension(R.dimen.emui_text_size_body2));
            }
            // optionListener is read at click time, so a listener set after rows exist still takes
            // effect.
            voteHolder.optionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (optionListener != null) {
                        // The position of the latest bind is reported.
                        optionListener.onOptionClick(voteHolder.getPosition());
                    }
                }
            });
        }
    }

    /**
     * 投票选项Holder
     */
    public static class VoteOptionHolder extends BaseViewHolder {
        /**
         * Public fields, assigned in initViewHolder and read in bindOption; they are null until
         * initViewHolder runs.
         */
        public HwTextView optionText;
        public LinearLayout container;
        public LinearLayout textAndIcon;
    }

    /**
     * 选项点击监听器
     */
    public interface OnOptionClickListener {
        /**
         * 选项点击监听
         * @param position 点击选项所在postion
         */
        void onOptionClick(int position);
    }
}
