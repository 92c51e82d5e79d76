package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Callbacks from the media picker's adapters to the picker screen.
 */
public interface StatusListener {
    void onGroupsReady();

    void onFinishSelection();

    void onMediaClicked(int paramInt);

    void onGroupSelected(String paramString);

    void onSelectionChanged(int paramInt);
}
