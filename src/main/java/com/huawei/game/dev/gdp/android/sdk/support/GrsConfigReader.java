/*
 * Reads the whole asset into memory, decodes it as UTF-8, parses one JSON object and returns the
 * string under key. Any read or parse failure is logged and gives null.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a service's base URL from an asset JSON object: {"GXES": "http://host:port", ...}.
 */
public final class GrsConfigReader {
    private GrsConfigReader() {
    }

    public static String readValue(Context context, String assetName, String key) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // The loop ends when read returns -1 at end of stream.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            // The null fallback makes a missing key return null instead of an empty string, and a
            // value that is not a string is returned in its string form.
            return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8)).optString(key, null);
        } catch (IOException | JSONException e) {
            Logger.warn("GrsConfigReader", "read " + assetName + " failed: " + e.getMessage());
            return null;
        }
    }
}
