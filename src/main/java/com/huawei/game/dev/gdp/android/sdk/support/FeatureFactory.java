package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

/**
 * 播放器工厂类，用于创建自定义的 MediaPlayerBase 和 BaseVideoController。
 */
public abstract class FeatureFactory {
    /**
     * 创建一个自定义的 MediaPlayerBase。
     *
     * @param context  Context
     * @param typeName 类型名称
     * @return MediaPlayerBase
     */
    public abstract MediaPlayerBase createByName(Context context, String typeName);

    /**
     * 创建一个自定义的 BaseVideoController。
     *
     * @param context  Context
     * @param typeCode 类型编码
     * @return BaseVideoController
     */
    public abstract BaseVideoController createById(Context context, int typeCode);
}
