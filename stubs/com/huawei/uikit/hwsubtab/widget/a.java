/*
 * Stand-in for the UI kit's sub-tab (com.huawei.uikit.hwsubtab.widget.a): one tab of an
 * HwSubTabWidget, with its title and its position there.
 */
package com.huawei.uikit.hwsubtab.widget;

public class a {
    final CharSequence text;
    int position = -1;

    public a(HwSubTabWidget widget, CharSequence text) {
        this.text = text;
    }

    /** The tab's position in its widget, or -1 before it is added. */
    public int b() {
        return position;
    }
}
