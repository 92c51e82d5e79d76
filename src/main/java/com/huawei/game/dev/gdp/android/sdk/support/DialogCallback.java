/*
 * Receives a dialog button press together with the hosting activity and the pressed button's
 * identifier.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.content.DialogInterface;

public interface DialogCallback {
    void onButtonClick(Activity activity, DialogInterface dialog, int which);
}
