/*
 * Derives a string key for an IntentFilter by writing it to a Parcel, taking the marshalled bytes,
 * and hashing them with SHA-256 into lowercase hex.
 */
package com.huawei.jmessage;

import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.flexiblelayout.log.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A utility class for Intent filter
 */
public class IntentFilterUtils {
    private static final String TAG = "IntentFilterUtils";

    public static String hash(IntentFilter filter) {
        return sha256Hex(marshall(filter));
    }

    private static String sha256Hex(byte[] value) {
        // Stays empty if SHA-256 is unavailable, so every filter then hashes to the same empty
        // key.
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            result = HexUtils.toHex(digest.digest(value));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException when getting SHA-256.", e);
        }
        return result;
    }

    private static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] result = parcel.marshall();
        // The parcel goes back to the pool only after its bytes have been copied out.
        parcel.recycle();
        return result;
    }
}
