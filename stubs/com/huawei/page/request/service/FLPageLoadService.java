/*
 * Stand-in for the outside card-engine library (flexible page): loads a page's data; the app
 * registers it with FLEngine.registerService. The result is {"pages": [page]} (see PageInstanceManager).
 */
package com.huawei.page.request.service;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.page.request.api.PageRequest;

import org.json.JSONObject;

public interface FLPageLoadService {
    Task<JSONObject> load(Context context, PageRequest request);
}
