package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Callbacks for reporting the progress and end of a long-running task.
 */
public interface StatusListener {
    void onCancel();

    void onComplete();

    void onError(int paramInt);

    void onMessage(String paramString);

    void onProgress(int paramInt);
}
