/*
 * ListView adapter for vote options. A subclass supplies a BaseViewHolder through
 * createViewHolder, and each row is bound either as a single or multi checkbox or, once results
 * may be shown, as a result row with ticket count, percentage and progress bar.
 * setDetailWithListener must run before rows appear, because getCount stays 0 until voteInfo and
 * options are set; setDetail replaces only the detail and result. Clicks change the shared options
 * list in place, and every change is reported with the whole list through
 * VoteOptionsCallback.onVoteOptionsLoaded.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteInfoBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteOptionBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteOptionResultBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteResultBean;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
    protected Context context;

    private final int layoutResId;

    private VoteDetailBean voteDetail;

    private VoteInfoBean voteInfo;

    protected List<VoteOptionBean> options;

    private VoteResultBean voteResult;

    private VoteOptionsCallback listener;

    /**
     * Holds the result for the row being bound. bindOptionState sets it and bindResultView reads
     * it, so it holds the value of the last row bound.
     */
    private VoteOptionResultBean optionResult;

    /**
     * Upper limit on checked options in multi-select mode, taken from the vote info.
     */
    private int maxSelect;

    public BaseListAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public void setDetail(VoteDetailBean voteDetail) {
        this.voteDetail = voteDetail;
        this.voteResult = voteDetail.getVoteResult();
    }

    /**
     * Pulls options, result and maxSelect from the detail, then reports the options to the
     * listener at once so the caller sees the starting checked state. vd and its vote info must be
     * non-null.
     */
    public void setDetailWithListener(VoteDetailBean vd, VoteOptionsCallback listener) {
        this.voteDetail = vd;
        this.listener = listener;
        this.voteInfo = this.voteDetail.getVoteInfo();
        this.options = this.voteInfo.getOptions();
        this.voteResult = this.voteDetail.getVoteResult();
        this.maxSelect = this.voteInfo.getMaxSelect();
        if (this.listener != null)
            this.listener.onVoteOptionsLoaded(this.options);
    }

    /**
     * Restores both checkboxes from the option's checked flag and records the row position in the
     * holder. It shows and loads the image only when the option has an image URL, then applies the
     * vote state.
     */
    protected void bindOption(BaseViewHolder holder, int position) {
        holder.getSingleCheckBox().setChecked(this.options.get(position).isChecked());
        holder.getMultiCheckBox().setChecked(this.options.get(position).isChecked());
        holder.setPosition(position);
        String imageUrl = this.options.get(position).getImageUrl();
        holder.getImageView().setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.load(imageUrl, new ImageRequestOptions.Builder().setImageView(holder.getImageView()).build());
        }
        bindOptionState(holder, position);
    }

    /**
     * Runs once per newly inflated row and looks up every view into the holder. When
     * FontScaleHelper.isHugeLevel2 is true, it sets the count and ratio text to the body3 size.
     */
    protected void initViewHolder(BaseViewHolder holder, View convertView, int position) {
        holder.setSingleCheckBox(convertView.findViewById(R.id.vote_option_checkbox_single));
        holder.setMultiCheckBox(convertView.findViewById(R.id.vote_option_checkbox_multi));
        HwTextView count = convertView.findViewById(R.id.vote_option_count);
        holder.setCountView(count);
        HwTextView ratio = convertView.findViewById(R.id.vote_option_ratio);
        holder.setRatioView(ratio);
        if (FontScaleHelper.isHugeLevel2(this.context)) {
            FontScaleHelper.applyTextViewSize(this.context, count, this.context
                    .getResources().getDimension(R.dimen.emui_text_size_body3));
            FontScaleHelper.applyTextViewSize(this.context, ratio, this.context
                    .getResources().getDimension(R.dimen.emui_text_size_body3));
        }
        holder.setProgressBar(convertView.findViewById(R.id.vote_option_ratio_progressbar));
        holder.setResultContainer(convertView.findViewById(R.id.vote_option_result_container));
        holder.setImageView(convertView.findViewById(R.id.vote_option_image));
        holder.getMultiCheckBox().setEnabled(true);
        // The listeners read holder.getPosition() at click time rather than capturing this
        // position, because bindOption rebinds a recycled holder to other positions.
        holder.getSingleCheckBox().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseListAdapter.this.onOptionClicked(holder, holder.getPosition());
            }
        });
        holder.getMultiCheckBox().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseListAdapter.this.onOptionChecked(holder, holder.getPosition());
            }
        });
    }

    /**
     * Results show when the vote has finished, or when the user has voted and either the
     * result-visible type is 0 or the detail status is 1. For example, finishFlag 0, votedFlag 1,
     * visible type 1 and status 0 give false, so the row stays a checkbox row. voteResult must be
     * non-null here.
     */
    public boolean shouldShowResult() {
        return (1 == this.voteResult.getFinishFlag() || (1 == this.voteResult.getVotedFlag() && (this.voteInfo
                .getResultVisibleType() == 0 || 1 == this.voteDetail.getStatus())));
    }

    /**
     * selectType 0 shows only the single checkbox, and any other value shows only the multi
     * checkbox. The result container is hidden either way.
     */
    private void updateCheckboxVisibility(BaseViewHolder holder) {
        if (this.voteInfo.getSelectType() == 0) {
            holder.getSingleCheckBox().setVisibility(View.VISIBLE);
            holder.getMultiCheckBox().setVisibility(View.GONE);
        } else {
            holder.getMultiCheckBox().setVisibility(View.VISIBLE);
            holder.getSingleCheckBox().setVisibility(View.GONE);
        }
        holder.getResultContainer().setVisibility(View.GONE);
    }

    /**
     * Turns the row into a result row. With no optionResult, tickets and the plural quantity are
     * 0. The percent is tickets*100/totalCount truncated, e.g. 7 of 30 tickets gives 700/30 = 23,
     * and a zero total sets 0 instead of dividing. The progress drawable shows whether the user
     * voted for this option (selfVoteFlag 1).
     */
    private void bindResultView(BaseViewHolder viewHolder, long totalCount) {
        long tickets = 0L;
        int voteFlag = 0;
        int option = 0;
        if (this.optionResult != null) {
            tickets = this.optionResult.getCount();
            // getQuantityString takes an int quantity, so the count is narrowed here while tickets
            // keeps the long value for formatting and percentages.
            option = (int)this.optionResult.getCount();
            voteFlag = this.optionResult.getSelfVoteFlag();
        }
        viewHolder.getResultContainer().setVisibility(View.VISIBLE);
        viewHolder.getSingleCheckBox().setVisibility(View.GONE);
        viewHolder.getMultiCheckBox().setVisibility(View.GONE);
        String numberText = this.context.getResources().getQuantityString(R.plurals.gdp_froum_post_vote_join_ticket, option,
                        NumberFormatter.formatCount(this.context, tickets));
        viewHolder.getCountView().setText(numberText);
        viewHolder.getCountView().setContentDescription(numberText);
        viewHolder.getRatioView().setText(NumberFormatter.formatPercent(tickets, totalCount));
        viewHolder.getRatioView().setContentDescription(NumberFormatter.formatPercent(tickets, totalCount));
        if (totalCount != 0L) {
            int percent = (int)(tickets * 100L / totalCount);
            viewHolder.getProgressBar().setProgress(percent);
        } else {
            viewHolder.getProgressBar().setProgress(0);
        }
        viewHolder.getProgressBar().setProgressDrawable((1 == voteFlag) ?
                this.context.getResources()
                        .getDrawable(R.drawable.gdp_forum_post_vote_selfvote_postandimage_progressbar) :
                this.context.getResources()
                        .getDrawable(R.drawable.gdp_forum_post_vote_unselfvote_postandimage_progressbar));
    }

    /**
     * Acts only when results exist, taking the result at the same index as the option, so both
     * lists must share order and the results must be at least as long. If results may be shown,
     * the row becomes a result row and returns. If the user voted but results are hidden (visible
     * type 1), the checkboxes are disabled and mirror the user's own picks. Otherwise they stay
     * enabled.
     */
    private void bindOptionState(BaseViewHolder holder, int position) {
        if (this.voteResult != null && !CollectionUtils.isEmpty(this.voteResult.getOptionResults())) {
            List<VoteOptionResultBean> optionResultList = this.voteResult.getOptionResults();
            if (!CollectionUtils.isEmpty(optionResultList))
                this.optionResult = optionResultList.get(position);
            if (shouldShowResult()) {
                bindResultView(holder, this.voteResult.getTotalCount());
                return;
            }
            if (this.voteResult.getVotedFlag() == 1 &&
                    this.voteInfo.getResultVisibleType() == 1) {
                holder.getMultiCheckBox().setEnabled(false);
                holder.getSingleCheckBox().setEnabled(false);
                if (this.optionResult != null && 1 == this.optionResult.getSelfVoteFlag()) {
                    holder.getSingleCheckBox().setChecked(true);
                    holder.getMultiCheckBox().setChecked(true);
                } else {
                    holder.getSingleCheckBox().setChecked(false);
                    holder.getMultiCheckBox().setChecked(false);
                }
            } else {
                holder.getMultiCheckBox().setEnabled(true);
                holder.getSingleCheckBox().setEnabled(true);
            }
        }
        updateCheckboxVisibility(holder);
    }

    /**
     * Returns zero until setDetailWithListener has supplied the detail, vote info and options.
     */
    public int getCount() {
        if (this.voteDetail == null || this.voteInfo == null || this.options == null)
            return 0;
        return this.options.size();
    }

    /**
     * The adapter exposes no item objects or ids; rows are bound straight from the options list.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Reuses a row only if its tag is a BaseViewHolder. Otherwise it inflates layoutResId without
     * a parent, wires a new holder and tags the view. Every call rebinds, so recycled rows show
     * the current position's state.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView != null && convertView
                .getTag() instanceof BaseViewHolder) {
            holder = (BaseViewHolder)convertView
                    .getTag();
        } else {
            holder = createViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(this.layoutResId, null);
            initViewHolder(holder, convertView, position);
            convertView.setTag(holder);
        }
        bindOption(holder, position);
        return convertView;
    }

    protected abstract BaseViewHolder createViewHolder();

    /**
     * Single-choice click: stores the checkbox state on the clicked option and clears every other
     * option, so at most one stays checked, then reports the list.
     */
    private void onOptionClicked(BaseViewHolder holder, int position) {
        this.options.get(position).setChecked(holder.getSingleCheckBox().isChecked());
        for (int i = 0; i < this.options.size(); i++) {
            if (i == position) {
                boolean optionState = this.options.get(position).isChecked();
                this.options.get(position).setChecked(optionState);
            } else {
                this.options.get(i).setChecked(false);
            }
        }
        if (this.listener != null)
            this.listener.onVoteOptionsLoaded(this.options);
    }

    /**
     * Multi-choice click: applies the new state, counts checked options and, if the count exceeds
     * maxSelect, unchecks the option and its checkbox again. With maxSelect 2 and two options
     * already checked, checking a third counts 3 > 2, so the third reverts.
     */
    private void onOptionChecked(BaseViewHolder holder, int position) {
        boolean optionState;
        if (holder.getMultiCheckBox().isChecked()) {
            this.options.get(position).setChecked(true);
        } else {
            this.options.get(position).setChecked(false);
        }
        int checkedCount = 0;
        for (int i = 0; i < this.options.size(); i++) {
            if (this.options.get(i).isChecked())
                checkedCount++;
        }
        if (checkedCount > this.maxSelect) {
            optionState = false;
            this.options.get(position).setChecked(optionState);
        } else {
            optionState = holder.getMultiCheckBox().isChecked();
            this.options.get(position).setChecked(optionState);
        }
        holder.getMultiCheckBox().setChecked(this.options.get(position).isChecked());
        if (this.listener != null)
            this.listener.onVoteOptionsLoaded(this.options);
    }
}
