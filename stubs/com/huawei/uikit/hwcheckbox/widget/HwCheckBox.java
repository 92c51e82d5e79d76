/*
 * Stand-in for the UI kit widget HwCheckBox (com.huawei.uikit.hwcheckbox.widget): a plain check box.
 */
package com.huawei.uikit.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class HwCheckBox extends CheckBox {
    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
