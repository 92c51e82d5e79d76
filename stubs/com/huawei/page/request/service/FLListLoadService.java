/*
 * Stand-in for the outside card-engine library (flexible page): loads list pages; the app registers
 * it with FLEngine.registerService. attach is told of each list a page shows, before its rows bind.
 */
package com.huawei.page.request.service;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.page.flowlist.FlowListData;
import com.huawei.page.request.api.ListRequest;
import com.huawei.page.request.api.ListResponse;

public interface FLListLoadService {
    Task<ListResponse> load(Context context, ListRequest request, FlowListData flowList);

    default void attach(Context context, FlowListData flowList) {
    }
}
