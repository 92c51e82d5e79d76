/*
 * Runs once per launch and closes itself: the SUPER_* meta-data values become the arguments of
 * MainActivity.start, and the launcher then finishes without showing anything of its own.
 */
package com.cyreza.demo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Objects;

/**
 * The app's launcher: reads the demo's SDK credentials from the manifest meta-data and hands them to
 * {@link MainActivity#start}.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle meta = new Bundle();
        try {
            // Objects.toString with a null default keeps a missing key null rather than the text
            // null, which init then rejects; getInt gives 0 for a missing debug mode.
            meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // own package: always found
        }
        // aapt stores a numeric meta-data value as a number, so each value is read as an Object
        MainActivity.start(this, Objects.toString(meta.get("SUPER_APP_ID"), null),
                Objects.toString(meta.get("SUPER_SIGN_KEY"), null),
                Objects.toString(meta.get("SUPER_PACKET_ID"), null), meta.getInt("SUPER_DEBUG_MODE"));
        finish();
    }
}
