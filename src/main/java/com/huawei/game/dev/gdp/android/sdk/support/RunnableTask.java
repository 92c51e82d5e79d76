/*
 * Marker interface that adds nothing to Runnable; implementers supply only run.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public interface RunnableTask extends Runnable {
}
