/*
 * Keeps the flow lists of the PgsMomentCache page models (recommend, page, banner, vote) in step
 * with server data and local edits. The refresh methods reset a model's paging state and load new
 * data through FLListLoadService. listenLoad then parses the response layout and hands the result
 * to refreshList, or reports an empty list when loading fails or returns nothing. The delete
 * methods remove one node from the first data group whose JSON id field matches.
 * insertTopicReplyCardOnTopic parses a card and puts it at the head of the vote list. All list
 * state is shared through the PgsMomentCache singleton.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.FLDataSource;
import com.huawei.flexiblelayout.data.FLNodeData;
import com.huawei.flexiblelayout.parser.FLDataParser;
import com.huawei.flexiblelayout.parser.FLDataStream;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.hmf.tasks.Task;
import com.huawei.page.flowlist.FlowList;
import com.huawei.page.request.api.ListRequest;
import com.huawei.page.request.api.ListRequestBuilder;
import com.huawei.page.request.api.ListResponse;
import com.huawei.page.request.service.FLListLoadService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowListRefreshCard {
    /**
     * Recommend cards are matched on their "cid" field.
     */
    public static void deleteFromRecommendList(long id) {
        refreshWhenDelete(PgsMomentCache.getInstance().getPageRecommendModel().getFlowList(), id, "cid");
    }

    /**
     * Shows a toast and stops when offline. Otherwise it clears the cursor, resets the model and
     * marks it not loaded before building the request from the model's data id.
     */
    public static void refreshRecommendList(Context context) {
        if (!checkNetwork()) {
            return;
        }
        PgsMomentCache.getInstance().getPageRecommendModel().setCursor("");
        PgsMomentCache.getInstance().getPageRecommendModel().reset();
        PgsMomentCache.getInstance().getPageRecommendModel().setLoaded(false);
        ListRequest request = new ListRequestBuilder(1, PgsMomentCache.getInstance().getPageRecommendModel().getDataId()).build();
        Task<ListResponse> task = FLEngine.getInstance(context).getService(FLListLoadService.class)
                .load(context, request, null);
        listenLoad(request.getDataId(), task, PgsMomentCache.getInstance().getPageRecommendModel().getFlowList());
    }

    // Puts the parsed node in front of the first data group of the vote list.
    private static void insertNodeOnTop(FLDataStream stream) {
        FlowList flowList = PgsMomentCache.getInstance().getPageVoteModel().getFlowList();
        if (flowList == null) {
            Logger.warn("FlowListRefreshCard", "insertTopicReplyCardOnTopic failed. The flowList is null");
            return;
        }
        FLDataSource dataSource = flowList.getData().getDataSource();
        if (dataSource == null || dataSource.getDataGroupSize() == 0) {
            Logger.warn("FlowListRefreshCard", "insertTopicReplyCardOnTopic failed. The dataSource is null or dataGroupSize is 0");
            return;
        }
        // The stream is applied to a throwaway source only to obtain a built node, and only that
        // source's first node is used.
        FLDataSource newSource = new FLDataSource();
        stream.apply(newSource, false);
        FLNodeData data = newSource.getData(0);
        FLDataGroup dataGroupByIndex = dataSource.getDataGroupByIndex(0);
        FLDataGroup.Cursor cursor = dataGroupByIndex.getCursor();
        // Room is reserved for the new node plus every existing node.
        List<FLNodeData> nodes = new ArrayList<>(dataGroupByIndex.getSize() + 1);
        nodes.add(data);
        if (dataGroupByIndex.getSize() != 0) {
            cursor.moveToFirst();
            while (cursor.hasNext()) {
                nodes.add(cursor.next());
            }
        }
        // The group is rebuilt instead of inserted into. For example, [A, B] becomes [N, A, B], so
        // the new node lands at index 0.
        dataGroupByIndex.removeAllData();
        dataGroupByIndex.addData(nodes);
    }

    /**
     * Searches only the first data group and removes only the first match. optLong falls back to
     * 0, so nodes lacking the field match an id of 0.
     */
    private static void refreshWhenDelete(FlowList flowList, long id, String fieldName) {
        if (flowList == null) {
            Logger.warn("FlowListRefreshCard", "refreshWhenDelete failed. The flowList is null");
            return;
        }
        FLDataSource dataSource = flowList.getData().getDataSource();
        if (dataSource == null || dataSource.getDataGroupSize() == 0) {
            Logger.warn("FlowListRefreshCard", "refreshWhenDelete failed. The dataSource is null or dataGroupSize is 0");
            return;
        }
        FLDataGroup dataGroupByIndex = dataSource.getDataGroupByIndex(0);
        FLDataGroup.Cursor cursor = dataGroupByIndex.getCursor();
        cursor.moveToFirst();
        FLNodeData target = null;
        while (cursor.hasNext()) {
            FLNodeData nodeData = cursor.next();
            if (nodeData.getData().optLong(fieldName, 0L) == id) {
                target = nodeData;
                break;
            }
        }
        if (target == null) {
            Logger.warn("FlowListRefreshCard",
                    "refreshWhenDelete failed. Cannot find nodeData. The filedName is " + fieldName + ".The id is " + id);
            return;
        }
        Logger.info("FlowListRefreshCard", "refreshWhenDelete success.The filedName is " + fieldName + ".The id is " + id);
        dataGroupByIndex.removeData(target);
    }

    /**
     * The response replaces the whole list content. The empty report is based only on whether the
     * first data group has nodes.
     */
    private static void refreshList(FlowList flowList, String dataId, ListResponse response, FLDataStream stream) {
        FLDataSource source = new FLDataSource();
        stream.apply(source);
        flowList.getData().setDataId(dataId);
        flowList.getData().setHasMore(response.hasMore());
        flowList.refresh(source);
        notifyDataEmpty(dataId, source.getDataGroupByIndex(0).getSize() == 0);
    }

    private static void onInsertFailure(Exception exc) {
        Logger.error("FlowListRefreshCard", "insertTopicReplyCardOnTopic error: " + exc.getMessage());
    }

    /**
     * The success path goes on to parse the layout, and the failure path reports an empty list for
     * the same data id.
     */
    private static void listenLoad(String dataId, Task<ListResponse> task, FlowList flowList) {
        task.addOnSuccessListener(response -> handleResTask(dataId, flowList, response))
                .addOnFailureListener(exc -> onLoadFailure(dataId, exc));
    }

    private static void handleResTask(String dataId, FlowList flowList, ListResponse response) {
        JSONArray layoutData = response.getLayoutData();
        // When the layout is null or has no entries, the parse is skipped and an empty list is
        // reported directly.
        if (layoutData != null && layoutData.length() != 0) {
            FLDataParser.getDefault().parse(layoutData)
                    .addOnSuccessListener(stream -> refreshList(flowList, dataId, response, stream))
                    .addOnFailureListener(exc -> onParseFailure(exc));
        } else {
            Logger.error("FlowListRefreshCard", new StringBuilder().append("handleResTask error, dataSource: ")
                    .append(layoutData == null ? "null" : "is empty").toString());
            notifyDataEmpty(dataId, true);
        }
    }

    /**
     * A failed load is reported as empty data, so the page can show its empty state.
     */
    private static void onLoadFailure(String dataId, Exception exc) {
        Logger.error("FlowListRefreshCard", "handleResTask request load error: " + exc.getMessage());
        notifyDataEmpty(dataId, true);
    }

    // Only the page list reports whether its data is empty.
    private static void notifyDataEmpty(String dataId, boolean isEmpty) {
        // Results are published only for the page list's current data id, so loads for other lists
        // or for a data id the page list has moved away from stay silent. The payload is the
        // string "true" or "false".
        if (!dataId.equals(PgsMomentCache.getInstance().getPageListModel().getCurrentDataId())) {
            return;
        }
        EventBusManager.getInstance().publish(ForumEventType.CUSTOM_PLATE_IS_DATA_EMPTY.getValue(), String.valueOf(isEmpty));
    }

    /**
     * Parsing runs asynchronously, and the node is inserted only after the parse succeeds.
     */
    public static void insertTopicReplyCardOnTopic(JSONObject jsonObject) {
        FLDataParser.getDefault().parse(jsonObject).addOnSuccessListener(stream -> insertNodeOnTop(stream))
                .addOnFailureListener(exc -> onInsertFailure(exc));
    }

    /**
     * Reads the context from AppContextHolder rather than from a caller, and shows the no-network
     * toast before returning false.
     */
    private static boolean checkNetwork() {
        Context context = AppContextHolder.getInstance().getContext();
        if (!NetworkHelper.isNetworkConnected(context)) {
            ToastUtil.show(context.getString(R.string.gdp_forum_base_no_network_warning));
            return false;
        }
        return true;
    }

    /**
     * Page list cards are matched on their "tid" field.
     */
    public static void deleteFromPageList(long id) {
        refreshWhenDelete(PgsMomentCache.getInstance().getPageListModel().getFlowList(), id, "tid");
    }

    /**
     * Runs without the network check used by the recommend and vote refreshes. It requests
     * getCurrentDataId, which is the same id notifyDataEmpty compares against, so this refresh's
     * results are the ones that get reported.
     */
    public static void refreshPageList(Context context) {
        PgsMomentCache.getInstance().getPageListModel().updateCursor("");
        ListRequest request = new ListRequestBuilder(1, PgsMomentCache.getInstance().getPageListModel().getCurrentDataId()).build();
        Task<ListResponse> task = FLEngine.getInstance(context).getService(FLListLoadService.class)
                .load(context, request, null);
        listenLoad(request.getDataId(), task, PgsMomentCache.getInstance().getPageListModel().getFlowList());
    }

    private static void onParseFailure(Exception exc) {
        Logger.error("FlowListRefreshCard", "handleResTask parse error: " + exc.getMessage());
    }

    /**
     * Banner cards are matched on "tid", the same field the page list uses.
     */
    public static void deleteFromBannerList(long id) {
        refreshWhenDelete(PgsMomentCache.getInstance().getPageBannerModel().getFlowList(), id, "tid");
    }

    /**
     * Only the cursor is cleared here before reloading; the model is not reset or marked unloaded.
     */
    public static void refreshVoteList(Context context) {
        if (!checkNetwork()) {
            return;
        }
        PgsMomentCache.getInstance().getPageVoteModel().setCursor("");
        ListRequest request = new ListRequestBuilder(1, PgsMomentCache.getInstance().getPageVoteModel().getDataId()).build();
        Task<ListResponse> task = FLEngine.getInstance(context).getService(FLListLoadService.class)
                .load(context, request, null);
        listenLoad(request.getDataId(), task, PgsMomentCache.getInstance().getPageVoteModel().getFlowList());
    }

    /**
     * Vote cards are matched on their "pid" field.
     */
    public static void deleteFromVoteList(long id) {
        refreshWhenDelete(PgsMomentCache.getInstance().getPageVoteModel().getFlowList(), id, "pid");
    }
}
