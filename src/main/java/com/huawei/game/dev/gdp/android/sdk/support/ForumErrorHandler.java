/*
 * Watches HTTP responses once register hands this handler to HttpClient, and turns failures of
 * jfas-service requests into log entries and toasts. A non-200 response or a null body logs and
 * shows the generic server-error toast. A body whose isSuccess is false is logged, then mapped
 * through ErrorCodeMapper to a toast string that is shown only when the mapping is non-zero and
 * the request has a context. Requests for other services are ignored. The single instance lives in
 * a nested holder class.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.response.ForumCommonRsp;
import com.huawei.game.dev.gdp.android.sdk.http.HttpCallback;
import com.huawei.game.dev.gdp.android.sdk.http.HttpClient;
import com.huawei.game.dev.gdp.android.sdk.http.HttpRequest;
import com.huawei.game.dev.gdp.android.sdk.http.HttpResponse;

/**
 * 用于Forum的错误信息处理
 */
public class ForumErrorHandler implements HttpCallback {
    private ForumErrorHandler() {
    }

    /**
     * INSTANCE is created once, when SingletonHolder first loads on the first getInstance call,
     * without explicit locking.
     */
    public static ForumErrorHandler getInstance() {
        return ForumErrorHandler.SingletonHolder.INSTANCE;
    }

    private void handleError(HttpRequest request, HttpResponse response) {
        // Only requests whose service name equals ConstantKeys.jfas are handled; all others return
        // at once.
        if (!ConstantKeys.jfas.equals(request.getServiceName())) {
            return;
        }
        // 响应码不是200时提示服务端错误
        if (response.getResponseCode() != 200) {
            Logger.error(
                "ForumErrorMsgHandler",
                "Invoke jfas failed! The method is "
                    + request.getMethod()
                    + "; The code is "
                    + response.getResponseCode()
                    + "; The message is "
                    + response.getMessage());
            // Like the rtnCode path below, the toast is only shown when a context is present.
            if (request.getContext() != null) {
                ToastUtil.show(
                    request.getContext().getString(R.string.gdp_forum_base_server_error_toast));
            }
            return;
        }
        // The cast requires every jfas response body to be a ForumCommonRsp or null.
        ForumCommonRsp forumCommonRsp = (ForumCommonRsp) response.getBody();
        if (forumCommonRsp == null) {
            Logger.error(
                "ForumErrorMsgHandler",
                "Invoke jfas failed! The method is "
                    + request.getMethod()
                    + "; The code is "
                    + response.getResponseCode()
                    + "; The response is null");
            if (request.getContext() != null) {
                ToastUtil.show(
                    request.getContext().getString(R.string.gdp_forum_base_server_error_toast));
            }
            return;
        }
        // A successful body needs no log or toast.
        if (forumCommonRsp.isSuccess()) {
            return;
        }
        Logger.error(
            "ForumErrorMsgHandler",
            "Invoke jfas failed! The method is "
                + request.getMethod()
                + "; The rtnCode is "
                + forumCommonRsp.getRtnCode()
                + "; The message is "
                + forumCommonRsp.getErrMsg()
                + "; The response type "
                + " is "
                + forumCommonRsp.getClass().getSimpleName());
        // A result of 0 means no toast text is mapped for this rtnCode, so the failure stays in
        // the log only.
        int msgId = ErrorCodeMapper.getToastResId(forumCommonRsp.getRtnCode());
        if (msgId == 0) {
            return;
        }
        // 上下文信息为空
        if (request.getContext() == null) {
            Logger.warn(
                "ForumErrorMsgHandler",
                "show Toast failed! The method is "
                    + request.getMethod()
                    + "; The rtnCode is "
                    + forumCommonRsp.getRtnCode()
                    + "; The message is "
                    + forumCommonRsp.getErrMsg()
                    + "; context is null");
            return;
        }
        ToastUtil.show(request.getContext().getString(msgId));
    }

    /**
     * 注册
     */
    public void register() {
        // Adds this singleton as an HttpClient handler; onResponse then forwards each response it
        // receives to handleError.
        HttpClient.getInstance().addHandler(this);
    }

    @Override
    public void onResponse(HttpRequest localRequest, HttpResponse bcResponse) {
        handleError(localRequest, bcResponse);
    }

    private static final class SingletonHolder {
        private static final ForumErrorHandler INSTANCE = new ForumErrorHandler();
    }
}
