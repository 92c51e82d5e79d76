package com.huawei.game.dev.gdp.android.sdk.support;

import android.view.View;

/**
 * 视图点击监听器
 */
public interface ViewClickListener {
    /**
     * 视图被点击时触发的回调
     *
     * @param view 被点击的视图对象
     */
    void onViewClick(View view);
}
