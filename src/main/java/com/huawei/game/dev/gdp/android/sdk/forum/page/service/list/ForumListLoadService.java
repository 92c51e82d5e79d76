/*
 * Serves the engine's list loads for forum screens. load posts the list method's form
 * asynchronously and turns the outcome into a Task: a 200 reply parsed into a ListResponse, or an
 * FLPageException. attach stores the flow list and its data id in the cached model of the current
 * screen.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service.list;

import android.content.Context;

import com.huawei.flrequest.api.FLRequestException;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentPlateDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentReplyDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.BasePageModel;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.PageConfig;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.common.BaseRequest;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.common.ResponseFactory;
import com.huawei.game.dev.gdp.android.sdk.http.HttpException;
import com.huawei.game.dev.gdp.android.sdk.http.HttpExecutor;
import com.huawei.game.dev.gdp.android.sdk.http.HttpRequest;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.page.exception.FLPageException;
import com.huawei.page.flowlist.FlowListData;
import com.huawei.page.request.api.ListRequest;
import com.huawei.page.request.api.ListResponse;
import com.huawei.page.request.service.FLListLoadService;

/**
 * Loads the next page of the list of the forum activity the context is; the paging state lives
 * in the page models (see BaseRequest and ResponseFactory). The list a page shows is kept in the
 * page's model: plate = list model, topic = vote model, reply = recommend model, search = banner
 * model.
 */
public class ForumListLoadService implements FLListLoadService {
    /**
     * Sent in the form body to name the list operation.
     */
    public static final String METHOD = "client.forum.page.list";

    @Override
    public Task<ListResponse> load(Context context, ListRequest listRequest, FlowListData flowListData) {
        TaskCompletionSource<ListResponse> source = new TaskCompletionSource<>();
        // Each call gets a fresh request. buildFormBody receives it before its URL is read in the
        // chain below, with the flag false where PageLoadService passes true.
        BaseRequest request = new BaseRequest();
        HttpRequest httpRequest = HttpRequest.builder().setContext(context).setMethod("POST")
            .setBody(BaseRequest.buildFormBody(METHOD, PageConfig.createDefault(), context, false, request).build())
            .setUrl(request.getUrl()).build();
        HttpExecutor.executeAsync(httpRequest).addOnSuccessListener(response -> {
            // Any status other than 200 fails the task with code -1 and that status, so a 503
            // gives "server answered 503".
            if (response.getResponseCode() != 200) {
                source.setException(new FLPageException(-1, response.getResponseCode(), "server answered " + response.getResponseCode()));
                return;
            }
            try {
                source.setResult(ResponseFactory.parseListResponse(context, response));
            } catch (FLRequestException e) {
                // Parse failures map to error code 5 with the parser's message.
                source.setException(new FLPageException(5, e.getMessage()));
            }
        }).addOnFailureListener(e -> source.setException(e instanceof HttpException
            ? new FLPageException(ResponseFactory.toErrorCode((HttpException) e), e.getMessage())
            : new FLPageException(-1, e.getMessage())));
        // Returned at once; the task completes only when one of the listeners above runs.
        return source.getTask();
    }

    @Override
    public void attach(Context context, FlowListData flowListData) {
        PgsMomentCache cache = PgsMomentCache.getInstance();
        // The model is chosen by the context's concrete activity class; any other context,
        // including a non-activity one, falls through to the banner model.
        BasePageModel model = context instanceof PgsMomentPlateDetailActivity ? cache.getPageListModel()
            : context instanceof PgsMomentTopicDetailActivity ? cache.getPageVoteModel()
            : context instanceof PgsMomentReplyDetailActivity ? cache.getPageRecommendModel() : cache.getPageBannerModel();
        // Storing the list here is what lets PageListModel's getItemCount and restoreState find
        // the plate page's rows.
        model.setFlowList(flowListData.getFlowList());
        model.setDataId(flowListData.getDataId());
    }
}
