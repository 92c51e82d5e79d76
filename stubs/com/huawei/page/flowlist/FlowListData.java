/*
 * Stand-in for the outside card-engine library (flexible page): a list's rows, its id and whether
 * more pages follow.
 */
package com.huawei.page.flowlist;

import com.huawei.flexiblelayout.data.FLDataSource;

public class FlowListData {
    final FlowList flowList;

    final FLDataSource dataSource = new FLDataSource();

    String dataId;

    boolean hasMore;

    FlowListData(FlowList flowList) {
        this.flowList = flowList;
    }

    public FLDataSource getDataSource() {
        return dataSource;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public FlowList getFlowList() {
        return flowList;
    }
}
