package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Marker type with no members.
 */
public abstract interface Marker {}
