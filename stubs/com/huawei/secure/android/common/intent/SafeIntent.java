/*
 * Stand-in for the secure common library (com.huawei.secure.android.common.intent): an intent
 * whose extras read as null when they cannot be unparcelled, instead of throwing.
 */
package com.huawei.secure.android.common.intent;

import android.content.Intent;
import android.os.Bundle;

public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        super(intent != null ? intent : new Intent());
    }

    @Override
    public Bundle getExtras() {
        try {
            return super.getExtras();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
