/*
 * Wraps the developer-and-player auth call as a RunnableTask: run calls the PgsAuthService
 * singleton with the stored init params and hands the resulting Response to the callback on the
 * same thread, with no error handling in between.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.api.bean.MomentInitParam;
import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;

/**
 * 执行开发者和玩家校验的任务，并将结果通过 AuthCallback 回调返回
 */
public class DeveloperAuthTask implements RunnableTask {

    private static final String TAG = DeveloperAuthTask.class.getSimpleName();

    private final MomentInitParam momentInitParam;

    private final AuthCallback callback;

    /**
     * Neither argument is checked here; a null callback only fails once run reaches the result
     * hand-off.
     */
    public DeveloperAuthTask(MomentInitParam momentInitParam, AuthCallback callback) {
        this.momentInitParam = momentInitParam;
        this.callback = callback;
    }

    /**
     * 执行校验并回调结果
     */
    @Override
    public void run() {
        Logger.info(TAG, "DeveloperAndPlayerAuthTask start.");
        // 调用业务服务类来执行实际的开发者认证逻辑
        Response response = PgsAuthService.getInstance().developerAndPlayerAuth(momentInitParam);
        // 将认证的结果返回给调用方
        callback.onResult(response);
    }
}
