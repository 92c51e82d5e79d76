/*
 * Stand-in for the outside card-engine library (flexible page): fetches a page bundle, the JSON that
 * says which cards a page shows (see PageInstanceManager), by HTTP GET from a URL.
 */
package com.huawei.page.parser;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.page.exception.FLPageException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FLPageBundleLoader {
    private final String url;

    private FLPageBundleLoader(String url) {
        this.url = url;
    }

    public static FLPageBundleLoader createBundleFromNetworkLoader(Context context, String url) {
        return new FLPageBundleLoader(url);
    }

    /** The bundle, fetched on a background thread. */
    public Task<JSONObject> load() {
        TaskCompletionSource<JSONObject> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    source.setException(new FLPageException(-1, code, "bundle " + url + ": HTTP " + code));
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                source.setResult(new JSONObject(body.toString("UTF-8")));
            } catch (IOException e) {
                source.setException(new FLPageException(-1, "bundle " + url + ": " + e));
            } catch (JSONException e) {
                source.setException(new FLPageException(5, "bundle " + url + ": " + e.getMessage()));
            }
        }).start();
        return source.getTask();
    }
}
