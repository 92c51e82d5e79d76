/*
 * Stand-in for the outside card-engine library (flexible page): one page of a list: its layout data
 * (see FLDataParser) and whether more pages follow.
 */
package com.huawei.page.request.api;

import org.json.JSONArray;

public interface ListResponse extends Response {
    JSONArray getLayoutData();

    boolean hasMore();
}
