/*
 * Stand-in for the outside card-engine library (flexible layout): the view a layout draws its rows in.
 */
package com.huawei.flexiblelayout.view;

import android.view.View;

public class LayoutView {
    private final View view;

    public LayoutView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
