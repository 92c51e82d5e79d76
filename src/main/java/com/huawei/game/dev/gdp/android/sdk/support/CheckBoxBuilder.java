/*
 * Checkbox builder that adds text and checked-change listener setters; each returns the builder
 * for chaining.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.widget.CompoundButton;

public interface CheckBoxBuilder extends CompoundBaseBuilder {

    CheckBoxBuilder setText2(String text);

    CheckBoxBuilder setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener);
}
