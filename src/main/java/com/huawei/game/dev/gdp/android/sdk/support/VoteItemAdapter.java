/*
 * Builds the create-vote form rows from VoteData, choosing a row by type: 1 is a title EditText, 2
 * is a VoteOptionsView, and 3 to 5 are a header with radio choices. Edits write straight back into
 * the VoteData objects, so getItems returns the form's current values. The submit state joins two
 * inputs: optionsReady, which the options view's callback sets, and a title check rerun on every
 * change.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteData;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.view.TextWatcherAdapter;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.view.VoteOptionsView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The rows of the create-vote form (see VoteData): the title, the options, and the choice rows
 * (select mode, validity, result display). Submit is allowed once the title and every option are
 * filled in without duplicates.
 */
public class VoteItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;

    private List<VoteData> items = new ArrayList<>();

    private OnSubmitStateListener onSubmitStateListener;

    /**
     * Last enableAdd value reported by the options view; it stays false until the view reports.
     */
    private boolean optionsReady;

    /**
     * Set by any radio or max-select change and never cleared, so hasChanges stays true from then
     * on.
     */
    private boolean choiceChanged;

    public VoteItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<VoteData> items) {
        // The list is kept, not copied, so the caller's VoteData objects receive the edits.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<VoteData> getItems() {
        return items;
    }

    public void setOnSubmitStateListener(OnSubmitStateListener listener) {
        this.onSubmitStateListener = listener;
    }

    public boolean hasChanges() {
        // Returns true as soon as any title row has text or any row has a non-empty option.
        // Whitespace counts here, unlike in notifySubmitState.
        for (VoteData item : items) {
            if (item.type == 1 && !TextUtils.isEmpty(item.title)) {
                return true;
            }
            for (String option : item.options) {
                if (!TextUtils.isEmpty(option)) {
                    return true;
                }
            }
        }
        return choiceChanged;
    }

    private void notifySubmitState() {
        boolean hasTitle = false;
        for (VoteData item : items) {
            // The title is trimmed, so a title made only of spaces keeps submit disabled; any one
            // title row with text is enough.
            hasTitle |= item.type == 1 && item.title != null && !item.title.trim().isEmpty();
        }
        if (onSubmitStateListener != null) {
            onSubmitStateListener.onSubmitStateChanged(hasTitle && optionsReady);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 2 gets the options view; every other type gets an empty vertical row that is filled
        // at bind time.
        if (viewType == 2) {
            view = new VoteOptionsView(context, null);
        } else {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            view = row;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoteData data = items.get(position);
        if (data.type == 2) {
            VoteOptionsView optionsView = (VoteOptionsView) holder.itemView;
            // The listener is set before the data, as the options view reports without a null check.
            optionsView.setOnOptionChangeListener((childCount, enableDelete, enableAdd) -> {
                // enableAdd is taken as the readiness of the options; childCount and enableDelete
                // are not used.
                optionsReady = enableAdd;
                notifySubmitState();
            });
            optionsView.setData(data);
            return;
        }
        LinearLayout row = (LinearLayout) holder.itemView;
        // A recycled row still holds its old children, so they are cleared before new ones are
        // added.
        row.removeAllViews();
        if (data.type == 1) {
            EditText title = new EditText(context);
            title.setHint(R.string.gdp_forum_vote_title_hint);
            title.setText(data.title);
            title.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    data.title = s.toString();
                    notifySubmitState();
                }
            });
            row.addView(title);
        } else if (data.type >= 3 && data.type <= 5) {
            bindChoices(row, data);
        }
    }

    private void bindChoices(LinearLayout row, VoteData data) {
        TextView header = new TextView(context);
        header.setText(data.titleRes);
        row.addView(header);
        RadioGroup group = new RadioGroup(context);
        for (int i = 0; i < data.choices.size(); i++) {
            RadioButton button = new RadioButton(context);
            // Ids start at 1. Index i maps to id i + 1, and the listener maps back with checkedId
            // - 1, so selectedIndex 2 checks the third button, id 3.
            button.setId(i + 1);
            button.setText(data.choices.get(i).textRes);
            group.addView(button);
        }
        // Checking before the change listener is attached keeps the initial state from counting as
        // a user change.
        group.check(data.selectedIndex + 1);
        row.addView(group);
        NumberPicker maxPicker = new NumberPicker(context);
        if (data.type == 4) {
            // The select mode other than single choice takes the most choices a voter may make.
            maxPicker.setMinValue(1);
            maxPicker.setMaxValue(20);
            // A stored maxSelect of 0 or less is shown as 1, the lowest value the picker allows.
            maxPicker.setValue(Math.max(1, data.maxSelect));
            maxPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
                data.maxSelect = newVal;
                choiceChanged = true;
            });
            // Hidden while index 0 is selected; the listener below hides it again whenever the
            // picked choice's value is 0.
            maxPicker.setVisibility(data.selectedIndex == 0 ? View.GONE : View.VISIBLE);
            row.addView(maxPicker);
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            data.selectedIndex = checkedId - 1;
            choiceChanged = true;
            // The choice's value drives the rest. In type 4, a value of 0 means one selection. In
            // type 5, the value is a span added to now, or -1 to pick a date.
            long value = data.choices.get(data.selectedIndex).value;
            if (data.type == 4) {
                // A value of 0 forces maxSelect to 1; otherwise the picker's current value is
                // kept, so a picker showing 3 gives maxSelect 3.
                data.maxSelect = value == 0 ? 1 : maxPicker.getValue();
                maxPicker.setVisibility(value == 0 ? View.GONE : View.VISIBLE);
            } else if (data.type == 5 && value == -1) {
                Calendar calendar = Calendar.getInstance();
                // The dialog opens on today. validTime changes only when a date is set, so
                // cancelling keeps the old value.
                new DatePickerDialog(context, (picker, year, month, day) -> {
                    calendar.set(year, month, day);
                    data.validTime = TimeUtils.endOfDay(calendar.getTimeInMillis());
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            } else if (data.type == 5) {
                // The value is added to the current time in milliseconds, and the sum goes through
                // TimeUtils.endOfDay.
                data.validTime = TimeUtils.endOfDay(System.currentTimeMillis() + value);
            }
        });
    }

    public interface OnSubmitStateListener {
        void onSubmitStateChanged(boolean canSubmit);
    }
}
