/*
 * Stand-in for the OAID helper library (cn.ew.util.oaid), which asks the phone maker's id service
 * for the device's advertising id (OAID). No such service here: the id is derived from the
 * device's ANDROID_ID and build fingerprint, the same on every call on one device. It always
 * calls back, at once: onFailure when the device gives nothing to derive it from.
 */
package cn.ew.util.oaid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class OaidHelper {
    private OaidHelper() {
    }

    public static void getOaid(Context context, OaidListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId) && TextUtils.isEmpty(Build.FINGERPRINT)) {
            listener.onFailure(new IllegalStateException("no device id to derive the OAID from"));
            return;
        }
        String seed = androidId + "/" + Build.FINGERPRINT;
        listener.onSuccess(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
