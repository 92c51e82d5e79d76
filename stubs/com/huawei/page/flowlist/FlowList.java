/*
 * Stand-in for the outside card-engine library (flexible page): a paged list inside a page. Its rows
 * sit in the page's layout at the list's place, followed by a footer row (the footer cards) while
 * more pages follow or the last load failed; a new row after each load, so that the footer cards are
 * bound again and read its outcome. Binding the footer loads the next page through
 * DataLoader; the load is the footer's TaskHandler, and its state goes to the footer cards through
 * HelperEvents (a retry reply loads the page again).
 */
package com.huawei.page.flowlist;

import android.os.Handler;
import android.os.Looper;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.FLDataSource;
import com.huawei.flexiblelayout.parser.FLDataStream;
import com.huawei.flexiblelayout.services.task.TaskHandler;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.page.DataLoader;
import com.huawei.page.event.HelperEvents;
import com.huawei.page.exception.FLPageException;
import com.huawei.page.request.api.ListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class FlowList implements DataLoader.LoaderCallback, HelperEvents.Callback, TaskHandler {
    private final Handler main = new Handler(Looper.getMainLooper());

    private final FLContext context;

    private final FlowListData data = new FlowListData(this);

    private final FLDataSource page;

    private final int start;

    private final FLDataGroup footer;

    private final DataLoader loader;

    private final HelperEvents events = new HelperEvents(this);

    private final List<FLDataGroup> shown = new ArrayList<>();

    private List<?> footerCards = Collections.emptyList();

    private Consumer<Object> state;

    private Task<Void> task;

    private int pageNum = 1;

    private int lastPage;

    private boolean loading;

    /** A list showing rows, placed after the groups the context's layout already has. */
    public FlowList(FLContext context, FLDataSource rows, String dataId, boolean hasMore, List<String> footerLayout) {
        this.context = context;
        page = context.getFLayout().getDataSource();
        start = page.getDataGroupSize();
        footer = new FLDataGroup(footerLayout);
        context.getFLayout().onBindListener = (group, cards) -> onBind(group, cards);
        loader = new DataLoader(context, context.getFLayout(), this);
        loader.setFlowList(data);
        data.setDataId(dataId);
        data.setHasMore(hasMore);
        reset(rows);
    }

    public FlowListData getData() {
        return data;
    }

    /** Shows source's rows instead of the current ones, as the list's first page. */
    public void refresh(FLDataSource source) {
        main.post(() -> reset(source));
    }

    private void reset(FLDataSource source) {
        data.dataSource.groups.clear();
        data.dataSource.groups.addAll(source.groups);
        pageNum = 1;
        lastPage = 1;
        boolean empty = data.dataSource.getSize() == 0;
        task = empty ? Tasks.fromException(new FLPageException(8, "the list is empty")) : null;
        setState(empty ? events::noData : events::success);
        sync();
    }

    /** Puts the list's groups, and the footer when needed, at the list's place in the page. */
    private void sync() {
        page.groups.removeAll(shown);
        shown.clear();
        shown.addAll(data.dataSource.groups);
        if (data.hasMore || task != null && task.isComplete() && !task.isSuccessful()) {
            FLCardData row = new FLCardData(null);
            context.setTaskHandler(row, this);
            footer.removeAllData();
            footer.addData(Collections.singletonList(row));
            shown.add(footer);
        }
        page.groups.addAll(start, shown);
        page.changed();
    }

    private void onBind(FLDataGroup group, List<?> cards) {
        if (group != footer) {
            return;
        }
        footerCards = cards;
        setState(state);
        if (data.hasMore && !loading && (task == null || task.isSuccessful())) {
            // No prefetch (usePending false): the app's list service pages from its own saved
            // offset, so a request sent before the previous page arrives would repeat that page.
            load(pageNum + 1);
        }
    }

    private void load(int page) {
        loading = true;
        lastPage = page;
        task = loader.load(data.dataId, page, false);
        task.addOnCompleteListener(done -> main.post(() -> {
            loading = false;
            sync();
        }));
    }

    private void setState(Consumer<Object> newState) {
        state = newState;
        main.post(() -> {
            for (Object card : footerCards) {
                if (card != null) {
                    newState.accept(card);
                }
            }
        });
    }

    @Override
    public void onLoadStart(int pageNum) {
        setState(events::loading);
    }

    @Override
    public void onStreamReady(FLDataStream stream, ListResponse response, int pageNum) {
        main.post(() -> {
            stream.apply(data.dataSource);
            this.pageNum = pageNum;
            data.hasMore = response.hasMore();
            setState(events::success);
            sync();
        });
    }

    @Override
    public void onLoadError(FLPageException exception, int pageNum) {
        setState(card -> events.failed(card, exception.getErrorCode(), exception.getResponseCode()));
    }

    @Override
    public void onNoNetwork(int pageNum) {
        setState(events::noNetwork);
    }

    @Override
    public void onEmptyResponse(int pageNum) {
        data.hasMore = false;
        setState(events::noData);
    }

    @Override
    public void onLoadRetry() {
        main.post(this::repeat);
    }

    @Override
    public boolean isCompleted() {
        return task != null && task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task != null && task.isSuccessful();
    }

    @Override
    public Exception getException() {
        return task == null ? null : task.getException();
    }

    @Override
    public void repeat() {
        if (!loading) {
            load(lastPage);
        }
    }
}
