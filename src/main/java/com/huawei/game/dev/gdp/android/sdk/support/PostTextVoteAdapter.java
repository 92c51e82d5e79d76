/*
 * List adapter for a text poll that shows either selectable options or per-option results. setData
 * loads options, result, maxSelect and voteMode from a VoteDetailBean and must run before the list
 * renders, since binding reads voteDetail. Every row gets the same view type from isResultMode:
 * type 0 rows bind through bindOption and type 1 rows through bindResult. On choice rows, clicks
 * go to handleSingleSelect (voteMode 0) or toggleOption (voteMode 1 or 2), and both keep
 * selectedList in step with each option's selected flag. After each click the callback receives
 * the whole option list.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteOptionBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteOptionResultBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteResultBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteSelectedBean;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PostTextVoteAdapter extends BaseAdapter {
    /**
     * Options shown by position; bindResult assumes index i here matches index i of the result's
     * optionResults.
     */
    private List<VoteOptionBean> options = new ArrayList();

    private VoteResultBean result = new VoteResultBean();

    private Context context;

    private int maxSelect;

    private VoteDetailBean voteDetail;

    private VoteOptionsCallback callback;

    /**
     * 0 means single choice; 1 and 2 allow several choices up to maxSelect; with any other value a
     * click only notifies the callback.
     */
    private int voteMode;

    /**
     * Ids of the chosen options, kept alongside the selected flag on each VoteOptionBean.
     */
    private List<VoteSelectedBean> selectedList = new ArrayList();

    public PostTextVoteAdapter(Context context) {
        this.context = context;
    }

    /**
     * Multi-choice click handler. A selected option is unselected and its id removed from
     * selectedList. An unselected option is added only while fewer than maxSelect are chosen: with
     * maxSelect 3 and three chosen, a fourth click is ignored and the row keeps its look.
     */
    private void toggleOption(int position, OptionHolder holder) {
        int i = 0;

        if (this.options.get(position).isSelected()) {
            setPressBackground(holder);
            // remove from the list
            this.options.get(position).setSelected(false);
            for (i = 0; i < this.selectedList.size(); i++)
                if (this.options.get(position).getId() == this.selectedList.get(i).getOptionId())
                    this.selectedList.remove(i);
            return;
        }
        if (this.selectedList.size() >= this.maxSelect)
            return;

        setSelectedBackground(holder);

        // add to the list
        this.options.get(position).setSelected(true);
        VoteSelectedBean voteSelectedBean = new VoteSelectedBean();
        voteSelectedBean.setOptionId(this.options.get(position).getId());
        this.selectedList.add(voteSelectedBean);

    }

    /**
     * Dispatches on the view type from getView; each case uses only the holder built for that
     * type, and the other holder is null.
     */
    private void bindItem(int viewType, OptionHolder optionHolder, ResultHolder resultHolder, int position) {
        switch (viewType) {
            case 0:
                bindOption(optionHolder, position);
                return;
            case 1:
                bindResult(resultHolder, position);
                return;
        }
        Logger.info("PostTextVoteAdapter", "itemViewType == " + viewType);
    }

    /**
     * Fills a result row with the option text, vote count and percentage, and a progress bar whose
     * drawable marks the user's own vote. The count is formatted, then placed in a plural string
     * chosen by the raw count cast to int. Progress is the truncated share of the total: 3 of 8
     * votes gives 37.5 and shows 37, and a total of 0 shows 0. With no option results, the count
     * and self-vote stay 0.
     */
    private void bindResult(ResultHolder paramResultHolder, int paramInt) {
        if (paramResultHolder == null)
            return;
        long l1 = this.result.getTotal();
        List<VoteOptionResultBean> list = this.result.getOptionResults();

        long l2 = 0L;
        int i = 0;
        if (!CollectionUtils.isEmpty(list) && list.size() > 0) {
            l2 = list.get(paramInt).getVoteCount();
            i = list.get(paramInt).getSelfVote();
        }

        if (paramResultHolder.optionName != null)
            paramResultHolder.optionName.setText(this.options.get(paramInt).getText());
        if (paramResultHolder.percentage != null) {
            String str = NumberFormatter.formatCount(this.context, l2);
            Resources resources = this.context.getResources();
            int j = R.plurals.gdp_froum_post_vote_join_ticket;
            int k = (int) l2;
            str = resources.getQuantityString(j, k, new Object[] {str});
            str = str + " / " + NumberFormatter.formatPercent(l2, l1);
            paramResultHolder.percentage.setText(str);
            paramResultHolder.percentage.setContentDescription(str);
        }
        if (paramResultHolder.progressBar != null) {
            if (i == 1) {
                paramResultHolder.progressBar.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.gdp_forum_post_vote_selfvote_progressbar));
            } else {
                paramResultHolder.progressBar.setProgressDrawable(this.context.getResources().getDrawable(R.drawable.gdp_forum_post_vote_unselfvote_progressbar));
            }
            // paramInt is reused for the progress value because the option index is no longer
            // needed.
            paramInt = 0;
            if (l1 != 0L)
                paramInt = (int) ((float) l2 / (float) l1 * 100.0F);
            paramResultHolder.progressBar.setProgress(paramInt);
        }
    }

    private void setPressBackground(OptionHolder holder) {
        holder.container.setBackground(this.context.getDrawable(R.drawable.gdp_post_text_vote_click_press_bg));
    }

    /**
     * Binds a choice row. When the result mode and the vote type are both 1, the row is not
     * clickable and the options the user voted for are marked selected from the results; otherwise
     * a click handler is installed. The background is then always reset from the selected flag,
     * because recycled views keep the look of the row they showed before.
     */
    private void bindOption(final OptionHolder holder, final int position) {
        if (holder == null || holder.container == null) {
            return;
        }

        if (this.result.getMode() == 1 && this.voteDetail.getVoteInfo().getType() == 1) {
            holder.container.setClickable(false);
            if (1 == ((VoteOptionResultBean) this.result.getOptionResults().get(position)).getSelfVote()) {
                this.options.get(position).setSelected(true);
                setSelectedBackground(holder);
            }

        } else {

            holder.container.setClickable(true);
            holder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (PostTextVoteAdapter.this.voteMode == 0) {
                        PostTextVoteAdapter.this.handleSingleSelect(PostTextVoteAdapter.this.options, position, holder);

                    } else if (PostTextVoteAdapter.this.voteMode == 1 || PostTextVoteAdapter.this.voteMode == 2) {
                        PostTextVoteAdapter.this.toggleOption(position, holder);
                    }


                    // The callback hears about every click, even one that changed nothing, such as
                    // a click past maxSelect.
                    if (PostTextVoteAdapter.this.callback != null) {
                        PostTextVoteAdapter.this.callback.onVoteOptionsLoaded(PostTextVoteAdapter.this.options);
                    }
                }
            });
        }
        if (this.options.get(position).isSelected()) {
            setSelectedBackground(holder);
        } else {
            setPressBackground(holder);
        }

        if (holder.optionName != null) {
            holder.optionName.setText(this.options.get(position).getText());
            holder.optionName.setContentDescription(this.options.get(position).getText());

        }
    }

    /**
     * Single-choice click handler with four cases. Clicking the chosen option clears the choice.
     * Clicking another when one is chosen unselects the old one by id, records the new one and
     * refreshes the list. With nothing in selectedList, a flagged option is unselected and an
     * unflagged one is selected. For example, with A chosen, clicking B leaves only B flagged and
     * selectedList holding B's id.
     */
    private void handleSingleSelect(List<VoteOptionBean> optionList, int position, OptionHolder holder) {
        long clickedId = optionList.get(position).getId();
        if (this.selectedList.size() > 0 && this.selectedList.get(0).getOptionId() == clickedId) {
            deselect(optionList, position, holder);
        } else if (this.selectedList.size() > 0 && this.selectedList.get(0).getOptionId() != clickedId) {
            for (int i = 0; i < optionList.size(); i++) {
                if (optionList.get(i).getId() == this.selectedList.get(0).getOptionId()) {
                    optionList.get(i).setSelected(false);
                    break;
                }
            }
            this.selectedList.clear();
            select(optionList, position, holder);
            // Only the clicked row's holder is updated directly, so a refresh is needed to redraw
            // the old row's background.
            notifyDataSetChanged();
        } else if (optionList.get(position).isSelected()) {
            deselect(optionList, position, holder);
        } else {
            select(optionList, position, holder);
        }
    }

    private void setSelectedBackground(OptionHolder holder) {
        holder.container.setBackground(this.context.getDrawable(R.drawable.gdp_post_text_vote_select_bg));
    }

    /**
     * Clears the whole selectedList, which suits single choice, where it holds at most one id.
     */
    private void deselect(List<VoteOptionBean> optionList, int position, OptionHolder holder) {
        setPressBackground(holder);
        optionList.get(position).setSelected(false);
        this.selectedList.clear();
    }

    private void select(List<VoteOptionBean> optionList, int position, OptionHolder holder) {
        setSelectedBackground(holder);
        optionList.get(position).setSelected(true);
        VoteSelectedBean voteSelectedBean = new VoteSelectedBean();
        voteSelectedBean.setOptionId(optionList.get(position).getId());
        this.selectedList.add(voteSelectedBean);
    }

    /**
     * Swaps in new detail, result and options for a refresh; maxSelect, voteMode, callback and
     * selectedList keep their earlier values.
     */
    public void updateDetail(VoteDetailBean voteDetail) {
        this.voteDetail = voteDetail;
        this.result = voteDetail.getResult();
        this.options = this.voteDetail.getVoteInfo().getOptions();
    }

    /**
     * Takes all state from voteDetail and appends the options already flagged selected to
     * selectedList without clearing it first. It then reports the options to the callback once.
     */
    public void setData(VoteDetailBean voteDetail, VoteOptionsCallback callback) {
        this.callback = callback;
        this.voteDetail = voteDetail;
        this.options = voteDetail.getVoteInfo().getOptions();
        this.result = voteDetail.getResult();
        this.maxSelect = voteDetail.getVoteInfo().getMaxSelect();
        this.voteMode = voteDetail.getVoteInfo().getVoteMode();
        // collect the options that are already selected
        Iterator iterator = this.options.iterator();
        while (iterator.hasNext()) {
            VoteOptionBean voteOptionBean = (VoteOptionBean) iterator.next();
            if (voteOptionBean.isSelected()) {
                VoteSelectedBean voteSelectedBean = new VoteSelectedBean();
                voteSelectedBean.setOptionId(voteOptionBean.getId());
                this.selectedList.add(voteSelectedBean);
            }
        }
        if (callback != null) {
            callback.onVoteOptionsLoaded(this.options);
        }
    }

    /**
     * True when the user has already voted, or when the result mode is 1 and either the vote type
     * is 0 or the status is 1. For example, voted 0, mode 1, type 1 and status 0 give false, so
     * the options stay selectable. A null result, detail or vote info gives false.
     */
    public boolean isResultMode() {
        return (this.result != null && this.voteDetail != null && this.voteDetail
                .getVoteInfo() != null && (
                1 == this.result.getVoted() ||
                        1 == this.result.getMode() &&
                                (this.voteDetail.getVoteInfo().getType() == 0 ||
                                        1 == this
                                                .voteDetail.getStatus())));
    }

    /**
     * Mode 0 counts options; any other mode counts option results, and a null result or result
     * list counts as 0.
     */
    public int getCount() {
        if (this.result != null && this.result.getMode() == 0)
            return this.options.size();
        if (this.result != null && this.result.getOptionResults() != null)
            return this.result.getOptionResults().size();
        return 0;
    }

    /**
     * Uses the same mode test as getCount; result must not be null here.
     */
    public Object getItem(int position) {
        return (this.result.getMode() == 0) ? this.options.get(position) : this.result.getOptionResults().get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores position: the whole list is either choice rows (0) or result rows (1).
     */
    public int getItemViewType(int position) {
        return isResultMode() ? 1 : 0;
    }

    /**
     * Inflates a new row and stores its holder in the tag, or reuses convertView and its tag. The
     * cast holds because the list recycles only views of the same type, which getViewTypeCount
     * allows for. When FontScaleHelper reports huge level 2, fixed text sizes are applied, but
     * only to newly inflated rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionHolder optionHolder;
        View view;
        ResultHolder resultHolder = null;
        int viewType = getItemViewType(position);
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);

        if (convertView == null) {
            switch (viewType) {
                case 0:
                    optionHolder = new OptionHolder();
                    view = layoutInflater.inflate(R.layout.gdp_activity_pgs_moment_votetext_item_view, null);
                    optionHolder.optionName = view.findViewById(R.id.post_vote_options_name);
                    optionHolder.container = view.findViewById(R.id.post_vote_container);
                    if (FontScaleHelper.isHugeLevel2(this.context))
                        FontScaleHelper.applyTextViewSize(this.context, optionHolder.optionName, this.context
                                .getResources().getDimension(R.dimen.emui_text_size_body2));
                    view.setTag(optionHolder);
                    break;
                case 1:
                    optionHolder = null;
                    resultHolder = new ResultHolder();
                    view = layoutInflater.inflate(R.layout.gdp_activity_pgs_moment_votetext_result_item_view, null);
                    resultHolder.optionName = view.findViewById(R.id.post_vote_result_options_name);
                    resultHolder.progressBar = view.findViewById(R.id.post_vote_proportion_progressbar);
                    resultHolder.percentage = view.findViewById(R.id.post_vote_percentage);
                    if (FontScaleHelper.isHugeLevel2(this.context)) {
                        FontScaleHelper.applyTextViewSize(this.context, resultHolder.optionName, this.context.getResources().getDimension(R.dimen.emui_text_size_body2));
                        FontScaleHelper.applyTextViewSize(this.context, resultHolder.percentage, this.context.getResources().getDimension(R.dimen.emui_text_size_body3));
                    }
                    view.setTag(resultHolder);
                    break;
                default:
                    Logger.info("PostTextVoteAdapter", "itemViewType == " + viewType);
                    optionHolder = null;
                    view = convertView;
                    break;
            }
        } else {
            switch (viewType) {
                case 0:
                    OptionHolder holder1 = (OptionHolder) convertView.getTag();
                    view = convertView;
                    optionHolder = holder1;
                    break;
                case 1:
                    ResultHolder holder = (ResultHolder) convertView.getTag();
                    optionHolder = null;
                    view = convertView;
                    resultHolder = holder;
                    break;
                default:
                    Logger.info("PostTextVoteAdapter", "itemViewType == " + viewType);
                    optionHolder = null;
                    view = convertView;
                    break;
            }
        }
        bindItem(viewType, optionHolder, resultHolder, position);
        return view;
    }

    /**
     * Must cover both types 0 and 1 so recycled views match their holders.
     */
    public int getViewTypeCount() {
        return 2;
    }

    private static class OptionHolder {
        public LinearLayout container;

        public TextView optionName;

        private OptionHolder() {
        }
    }

    private static class ResultHolder {
        public TextView optionName;

        public HwProgressBar progressBar;

        public TextView percentage;

        private ResultHolder() {
        }
    }
}
