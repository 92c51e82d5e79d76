/*
 * Serves the engine's page loads for forum screens. It posts the page method's form, parses the
 * reply into a PageResponse, and resolves the Task with that page's JSON. Transport, parsing and
 * return-code failures all surface as FLPageException.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service.page;

import android.content.Context;

import com.huawei.flrequest.api.FLRequestException;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.PageConfig;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.common.BaseRequest;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.common.ResponseFactory;
import com.huawei.game.dev.gdp.android.sdk.http.HttpException;
import com.huawei.game.dev.gdp.android.sdk.http.HttpExecutor;
import com.huawei.game.dev.gdp.android.sdk.http.HttpRequest;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.page.exception.FLPageException;
import com.huawei.page.request.api.PageRequest;
import com.huawei.page.request.service.FLPageLoadService;

import org.json.JSONObject;

/**
 * Loads the page data of the forum activity the context is, with its first list page; a return
 * code other than 0 fails the load.
 */
public class PageLoadService implements FLPageLoadService {
    public static final String METHOD = "client.forum.page.get";

    @Override
    public Task<JSONObject> load(Context context, PageRequest pageRequest) {
        TaskCompletionSource<JSONObject> source = new TaskCompletionSource<>();
        BaseRequest request = new BaseRequest();
        // As in the list loader, buildFormBody receives the request before its URL is read; here
        // the flag is true.
        HttpRequest httpRequest = HttpRequest.builder().setContext(context).setMethod("POST")
            .setBody(BaseRequest.buildFormBody(METHOD, PageConfig.createDefault(), context, true, request).build())
            .setUrl(request.getUrl()).build();
        // No HTTP status check is made here: the parsed return code alone decides success.
        HttpExecutor.executeAsync(httpRequest).addOnSuccessListener(response -> {
            try {
                PageResponse page = ResponseFactory.parsePageResponse(context, response);
                // PageResponse defaults to -1, so unless parsing sets 0, the load fails.
                if (page.getReturnCode() != 0) {
                    // The return code goes into the exception; for example, 3 gives "page return
                    // code 3".
                    source.setException(new FLPageException(-1, page.getReturnCode(), "page return code " + page.getReturnCode()));
                } else {
                    // Resolves with the whole response JSON rather than with the PageResponse.
                    source.setResult(page.getResponseJson());
                }
            } catch (FLRequestException e) {
                // Parse failures use error code 5, as in the list loader.
                source.setException(new FLPageException(5, e.getMessage()));
            }
        }).addOnFailureListener(e -> source.setException(e instanceof HttpException
            ? new FLPageException(ResponseFactory.toErrorCode((HttpException) e), e.getMessage())
            : new FLPageException(-1, e.getMessage())));
        return source.getTask();
    }
}
