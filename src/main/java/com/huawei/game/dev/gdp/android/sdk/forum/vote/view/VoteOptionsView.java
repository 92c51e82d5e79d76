/*
 * Edits the option list of a vote: a vertical view with a header, one editable row per entry of
 * VoteData.options, and an add button, capped at 20 rows. setData must run first, since the click
 * and text handlers read voteData. After that, adds, deletes and text edits write straight back
 * into that same options list. viewTexts maps each row view to its non-empty text, which is how
 * duplicates are found; while repeatedText is set, only the rows holding that text stay editable
 * and the add button is disabled. Each change is reported to the optional OptionChangeListener
 * with the row count and two flags.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteData;
import com.huawei.game.dev.gdp.android.sdk.support.DrawableUtils;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.LayoutDirectionUtil;
import com.huawei.game.dev.gdp.android.sdk.support.StringUtils2;
import com.huawei.uikit.hwedittext.widget.HwCounterTextLayout;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 添加投票选项
 *
 */
public class VoteOptionsView extends LinearLayout {

    /**
     * Holds only row views, each tagged with its OptionHolder; a child's position equals its index
     * in voteData.options, since rows are added and removed together with data entries.
     */
    private final LinearLayout optionsContainer;
    /**
     * Row view to current text; rows with empty text have no entry, so a size equal to the row
     * count means every row is filled.
     */
    private final HashMap<View, String> viewTexts = new HashMap<>();
    private VoteData voteData;
    private View addOptionLayout;
    private OptionChangeListener changeListener;
    /**
     * Text shared by two or more rows, or null when there is no duplicate.
     */
    private String repeatedText = null;

    public VoteOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.gdp_forum_voting_options_view, this);
        View inflateLayout = findViewById(R.id.aguikit_subheader_layout_background);
        // Zeroes only the start and end padding of the header, keeping its top and bottom padding.
        inflateLayout.setPaddingRelative(0, inflateLayout.getPaddingTop(), 0,
                inflateLayout.getPaddingBottom());

        TextView leftTitle = inflateLayout.findViewById(R.id.aguikit_subheader_title_left);
        TextView desc = inflateLayout.findViewById(R.id.aguikit_subheader_title_description);
        leftTitle.setText(R.string.gdp_forum_vote_option);
        // The description states the minimum option count, 2, which matches the rule that delete
        // buttons hide at two options.
        desc.setText(context.getString(R.string.gdp_forum_vote_option_min_keep,
                LayoutDirectionUtil.formatNumber(2.0)));
        if (FontScaleHelper.isHugeLevel2(context)) {
            FontScaleHelper.applyTextViewSize(context, leftTitle, context.getResources().getDimension(R.dimen.emui_text_size_subtitle2));
            FontScaleHelper.applyTextViewSize(context, desc, context.getResources().getDimension(R.dimen.emui_text_size_body2));
        }
        // Unlimited lines let the description wrap fully, which matters when the enlarged font
        // above is applied.
        desc.setMaxLines(Integer.MAX_VALUE);

        optionsContainer = findViewById(R.id.ll_options);
        initAddButton(context);
    }

    /**
     * The tag holds the row's position, read on click and by the text watcher. The icon is hidden
     * at two or fewer options, so deleting can't take the list below two; during setData the
     * options list is already complete, so the full count is seen.
     */
    private ImageView initDeleteButton(int index, View rowBackView) {
        ImageView ivDel = rowBackView.findViewById(R.id.gdp_pgs_moment_vote_item_delete);
        ivDel.setImageDrawable(DrawableUtils.tintDrawable(getContext().getResources()
                        .getDrawable(R.drawable.gdp_forum_ic_public_close_filled),
                getContext().getResources().getColor(R.color.emui_functional_red)));
        ivDel.setTag(index);
        ivDel.setOnClickListener(this::onDeleteClick);
        if (voteData.options.size() <= 2) {
            ivDel.setVisibility(View.GONE);
        } else {
            ivDel.setVisibility(View.VISIBLE);
        }

        return ivDel;
    }

    /**
     * Undoes checkDuplicates: re-enables every row's input, clears its error, and restores the add
     * button's opacity and clickability.
     */
    private void enableAllItems() {
        int childCount = optionsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Object tag = optionsContainer.getChildAt(i).getTag();
            if (tag instanceof OptionHolder) {
                OptionHolder view = (OptionHolder) tag;
                view.editText.setEnabled(true);
                view.errorTip.setError("");
            }
        }
        addOptionLayout.setAlpha(1.0f);
        addOptionLayout.setEnabled(true);
    }

    /**
     * Removes entry idx from the data list, viewTexts and the container together so positions stay
     * aligned. The text is taken from viewTexts before the view goes; if it was the duplicated
     * text the lock is lifted, e.g. rows "A" and "A", deleting one leaves "A" unique.
     */
    private void removeOption(int idx) {
        View child = optionsContainer.getChildAt(idx);
        voteData.options.remove(idx);
        String str = viewTexts.remove(child);
        optionsContainer.removeViewAt(idx);

        int childCount = optionsContainer.getChildCount();
        if (repeatedText != null && repeatedText.equals(str)) {
            enableAllItems();
            repeatedText = null;
        }

        if (changeListener != null) {
            // Third flag is true only when viewTexts has an entry for every remaining row, i.e.
            // none is empty.
            changeListener.onOptionsChanged(childCount, true,
                    viewTexts.size() == childCount);
        }

        // Needed after removal: rows after idx move up one, and their delete tags, which the text
        // watchers use as the data index, must follow.
        refreshIndexes();
    }

    private void initAddButton(Context context) {
        addOptionLayout = findViewById(R.id.forum_add_item_option_layout);
        TextView tvAdd = addOptionLayout.findViewById(R.id.tv_add_option);
        if (FontScaleHelper.isHugeLevel2(context)) {
            FontScaleHelper.applyTextViewSize(context, tvAdd, getContext().getResources().getDimension(R.dimen.emui_text_size_body2));
        }
        addOptionLayout.setOnClickListener(this::onAddClick);
        ImageView ivAdd = addOptionLayout.findViewById(R.id.forum_add_item_option_img);
        ivAdd.setImageDrawable(DrawableUtils.tintDrawable(getContext().getResources()
                        .getDrawable(R.drawable.gdp_forum_ic_public_add),
                context.getResources().getColor(R.color.emui_functional_blue)));
    }

    /**
     * Ignored before setData or once 20 options exist. The third flag is false because the new row
     * starts empty.
     */
    private void onAddClick(View view) {
        if (voteData == null || voteData.options.size() >= 20) {
            return;
        }

        voteData.options.add("");
        addOptionView("");
        refreshIndexes();
        if (changeListener != null) {
            changeListener.onOptionsChanged(optionsContainer.getChildCount(), true, false);
        }
    }

    /**
     * Keeps the data list, viewTexts and the duplicate lock in step with one row's input. The data
     * index comes from the delete button's tag, which refreshIndexes keeps current; the bounds
     * check skips the write when the tag is out of range.
     */
    private void bindTextWatcher(EditText edtOption, View ivDel, View view) {
        TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String inputString = s.toString();
                if (ivDel.getTag() instanceof Integer) {
                    int index = (int) ivDel.getTag();
                    if (voteData.options.size() > index && index >= 0) {
                        voteData.options.set(index, inputString);
                    }
                }
                String oldText = viewTexts.get(view);
                // Skips work when the text equals what viewTexts already holds for this row; empty
                // input always passes, since empty rows have no entry.
                if (TextUtils.isEmpty(inputString) || !inputString.equals(oldText)) {
                    boolean enableChange = false;
                    // Runs before this row's entry is replaced, and a match with its own old text
                    // was excluded above, so a hit means another row has the same text. Example:
                    // rows "A" and "B", typing "A" into the second leaves only those two rows
                    // editable.
                    if (!TextUtils.isEmpty(inputString) && viewTexts.containsValue(inputString)) {
                        viewTexts.put(view, inputString);
                        repeatedText = inputString;
                        checkDuplicates(inputString);
                    } else {
                        // Only the duplicated rows are editable during a lock, so a non-duplicate
                        // edit here ends it; enableChange makes updateSubmitState report even if
                        // this row had text before.
                        if (repeatedText != null) {
                            repeatedText = null;
                            enableAllItems();
                            enableChange = true;
                        }
                        if (!TextUtils.isEmpty(inputString)) {
                            viewTexts.put(view, inputString);
                        } else {
                            viewTexts.remove(view);
                        }
                    }

                    updateSubmitState(inputString, oldText, enableChange);
                }
            }
        };

        // The watcher in the input's tag marks it as bound, so onFocusChanged attaches it only
        // once.
        edtOption.setTag(textWatcher);
        edtOption.addTextChangedListener(textWatcher);
    }

    /**
     * The watcher is attached on the first focus gain, so setText calls made while building rows
     * never trigger it.
     */
    private void onFocusChanged(EditText edtOption, ImageView ivDel, View view, View edt, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }

        Object textWatcher = edtOption.getTag();
        if (textWatcher == null) {
            bindTextWatcher(edtOption, ivDel, view);
        }
    }

    /**
     * The new row's position is the current child count, which equals its data index because
     * setData and onAddClick both have the data entry in place before calling this.
     */
    private void addOptionView(String option) {
        int index = optionsContainer.getChildCount();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gdp_forum_voting_option_item, null);
        OptionHolder holder = new OptionHolder(view);
        view.setTag(holder);
        EditText edtOption = view.findViewById(R.id.gdp_pgs_moment_vote_item_edit_info);

        if (FontScaleHelper.isHugeLevel2(getContext())) {
            FontScaleHelper.applyTextViewSize(getContext(), edtOption, getContext().getResources().getDimension(R.dimen.emui_text_size_body1));
        }
        edtOption.setText(option);
        View ivDel = initDeleteButton(index, view);

        HwCounterTextLayout binding = view.findViewById(R.id.gdp_pgs_moment_vote_item_layout);
        binding.setPaddingRelative(0, 0, 0, 0);
        ForumErrorTipTextLayout tip = view.findViewById(R.id.gdp_pgs_moment_vote_item_error_tip_linear);
        tip.bind(edtOption, R.id.gdp_pgs_moment_vote_item_layout);

        edtOption.setText(option);
        edtOption.setHint(getContext().getString(R.string.gdp_forum_vote_option_index_hint, LayoutDirectionUtil.formatNumber(index + 1)));

        // A value already stored marks a duplicate among loaded options; setData applies the lock
        // once all rows exist. Empty options never match, since empty texts are not stored.
        if (viewTexts.containsValue(option)) {
            repeatedText = option;
        }
        if (!TextUtils.isEmpty(option)) {
            viewTexts.put(view, option);
        }
        edtOption.setOnFocusChangeListener((edt, hasFocus) -> {
            onFocusChanged(edtOption, (ImageView) ivDel, view, edt, hasFocus);
        });
        optionsContainer.addView(view);
    }

    /**
     * Reports a text edit with the second flag false. When the text is non-empty, no duplicate
     * remains, and the row was empty or a lock was just lifted, the third flag tells whether every
     * row holds text. A filled, unlocked row that stays filled reports nothing; an emptied row or
     * a new duplicate reports false.
     */
    private void updateSubmitState(String str, String oldText, boolean enableChange) {
        if (changeListener == null) {
            return;
        }
        if (!StringUtils2.isEmpty(str) && repeatedText == null) {
            // As oldText is non-empty here, this returns unless a lock was just lifted. Example:
            // editing "A" to "AB" sends nothing, because the filled-row count is unchanged.
            if (!StringUtils2.isEmpty(oldText) && (!enableChange || StringUtils2.isEmpty(oldText))) {
                return;
            }
            // the third flag is only reported when no stored option text is empty
            boolean hasEmptyText = false;
            Iterator<String> it = viewTexts.values().iterator();
            while (it.hasNext()) {
                String text = it.next();
                if (StringUtils2.isEmpty(text)) {
                    hasEmptyText = true;
                    break;
                }
            }
            if (!hasEmptyText) {
                // The listener was checked for null at the start of this method.
                changeListener.onOptionsChanged(optionsContainer.getChildCount(), false,
                        viewTexts.size() == optionsContainer.getChildCount());
                return;
            }
        }
        changeListener.onOptionsChanged(optionsContainer.getChildCount(), false, false);
    }

    /**
     * Re-syncs the add button and every row with the current count: each row gets hint number i +
     * 1 and delete tag i.
     */
    private void refreshIndexes() {
        int childCount = optionsContainer.getChildCount();
        addOptionLayout.setVisibility(childCount >= 20 ? View.GONE : View.VISIBLE);

        for (int i = 0; i < childCount; i++) {
            Object tag = optionsContainer.getChildAt(i).getTag();
            if (!(tag instanceof OptionHolder)) {
                continue;
            }
            OptionHolder holder = (OptionHolder) tag;
            if (voteData.options.size() <= 2) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }

            holder.editText.setHint(getContext().getString(R.string.gdp_forum_vote_option_index_hint, LayoutDirectionUtil.formatNumber(i + 1)));
            holder.deleteButton.setTag(i);
        }
    }

    /**
     * The tag was last set by initDeleteButton or refreshIndexes, so it is the row's current
     * position.
     */
    private void onDeleteClick(View view) {
        removeOption((int) view.getTag());
    }

    /**
     * Locks editing to rows whose stored text equals name: they show the repeat error and stay
     * enabled, every other row is cleared and disabled, and the add button is dimmed and disabled.
     * Empty names are ignored.
     */
    private void checkDuplicates(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        int childCount = optionsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = optionsContainer.getChildAt(i);
            Object tag = view.getTag();
            if (!(tag instanceof OptionHolder)) {
                continue;
            }
            OptionHolder holder = (OptionHolder) tag;
            if (viewTexts.containsKey(view) &&
                    name.equals(viewTexts.get(view))) {
                holder.errorTip.setError(getContext().getString(R.string.gdp_forum_vote_repeat_options));
                holder.editText.setEnabled(true);
            } else {
                holder.errorTip.setError("");
                holder.editText.setEnabled(false);
            }
        }

        // The disabled alpha is read from a dimen resource as a plain float through TypedValue.
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.emui_disabled_alpha, typedValue, true);
        float alpha = typedValue.getFloat();
        addOptionLayout.setAlpha(alpha);
        addOptionLayout.setEnabled(false);
    }

    /**
     * data must be non-null; it is kept by reference, so later edits change its options list. The
     * map and the duplicate state are reset before rows are rebuilt.
     */
    public void setData(VoteData data) {
        voteData = data;
        // Rebuilds every row from the given data; viewTexts and repeatedText are reset first.
        viewTexts.clear();
        repeatedText = null;
        optionsContainer.removeAllViews();
        addOptionLayout.setVisibility(
                data.options.size() >= 20 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < data.options.size(); i++) {
            addOptionView(data.options.get(i));
        }

        // With no duplicate among the loaded options nothing is reported; otherwise the lock is
        // applied and both flags are sent as false.
        if (repeatedText == null) {
            return;
        }

        checkDuplicates(repeatedText);
        if (changeListener != null) {
            changeListener.onOptionsChanged(optionsContainer.getChildCount(), false, false);
        }
    }

    public void setOnOptionChangeListener(OptionChangeListener listener) {
        changeListener = listener;
    }

    /**
     * The second flag is true only for add and delete; the third is true only when every row holds
     * text and, for text edits, no duplicate is flagged.
     */
    public interface OptionChangeListener {
        void onOptionsChanged(int childCount, boolean enableDelete, boolean enableAdd);
    }

    /**
     * Caches one row's input, delete icon and error tip; stored as the row view's tag so the loops
     * over the container can reach them.
     */
    private static class OptionHolder {
        final EditText editText;

        final ImageView deleteButton;

        final ForumErrorTipTextLayout errorTip;

        OptionHolder(View itemView) {
            editText = itemView.findViewById(R.id.gdp_pgs_moment_vote_item_edit_info);
            if (FontScaleHelper.isHugeLevel2(itemView.getContext())) {
                FontScaleHelper.applyTextViewSize(itemView.getContext(), editText, itemView.getContext().getResources().getDimension(R.dimen.emui_text_size_body1));
            }
            this.deleteButton = itemView.findViewById(R.id.gdp_pgs_moment_vote_item_delete);
            this.errorTip = itemView.findViewById(R.id.gdp_pgs_moment_vote_item_error_tip_linear);
            this.errorTip.bind(editText, R.id.gdp_pgs_moment_vote_item_layout);
        }
    }
}
