/*
 * Subclasses override only the callback they use, such as afterTextChanged, and inherit empty
 * bodies for the other two.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.vote.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that does nothing, for callers that need only one of its methods.
 */
public class TextWatcherAdapter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
