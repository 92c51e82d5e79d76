package com.huawei.game.dev.gdp.android.sdk.forum.page.card.platesfilter.widget;

/**
 * 板块筛选头部回调
 */
interface SubHeadCallback {

    /**
     * 通知初始化阶段结束
     */
    void onInitFinished();
}
