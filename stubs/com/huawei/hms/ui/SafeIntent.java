/*
 * Stand-in for the base library (com.huawei.hms.ui): an intent whose int extras read as the
 * default when they cannot be unparcelled, instead of throwing.
 */
package com.huawei.hms.ui;

import android.content.Intent;

public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent != null ? intent : new Intent());
    }

    @Override
    public int getIntExtra(String name, int defaultValue) {
        try {
            return super.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
