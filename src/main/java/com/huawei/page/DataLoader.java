/*
 * Loads pages of a flow list through the FLListLoadService registered for the layout. It parses
 * each response's layout data into an FLDataStream and reports the outcome to a LoaderCallback and
 * as analytics start and end records. load wraps the service task in a TaskCompletionSource:
 * response listeners settle it with a parsed stream or an error, and end listeners then report the
 * result. On request, load reuses a task prefetched earlier for the same request id and starts
 * prefetching the next page; these tasks live in a shared TaskMap that cancelAll empties.
 */
package com.huawei.page;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.FLayout;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.flexiblelayout.parser.FLDataParser;
import com.huawei.flexiblelayout.parser.FLDataStream;
import com.huawei.flexiblelayout.services.analytics.Record;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.page.exception.FLPageException;
import com.huawei.page.flowlist.FlowListData;
import com.huawei.page.request.api.ListRequest;
import com.huawei.page.request.api.ListRequestBuilder;
import com.huawei.page.request.api.ListResponse;
import com.huawei.page.request.service.FLListLoadService;

import org.json.JSONArray;

public class DataLoader {

    /**
     * Also prefixed to the messages of the FLPageExceptions this class builds for its returned
     * tasks.
     */
    private static final String TAG = "DataLoader";

    private FLayout layout;

    private FLContext context;

    private LoaderCallback callback;

    private FLEngine engine;

    /**
     * Parser obtained once for the layout and used to turn each response's layout data into a
     * stream.
     */
    private FLDataParser dataParser;

    /**
     * Passed to every service load call; it stays null until setFlowList is called, and a prefetch
     * captures whatever value is set at that moment.
     */
    private FlowListData flowList;

    /**
     * Prefetched tasks keyed by request id; load removes an entry when it takes it, so each
     * prefetched task is consumed at most once.
     */
    private TaskMap<Task<ListResponse>> pendingTasks;

    public DataLoader(FLContext context, FLayout layout, LoaderCallback callback) {
        this.context = context;
        this.callback = callback;
        this.layout = layout;
        dataParser = FLDataParser.getDefault(layout);
        pendingTasks = new TaskMap<>();
        engine = layout.getEngine();
    }

    /**
     * flowListHashCode is the callback's hashCode, the same value attachEndListeners captures, so
     * the start and end records of one list share it.
     */
    private void reportLoadStart(String dataId, int pageNum) {
        int hashCode = callback.hashCode();
        Record record = Records.PAGE_LOAD_FLOWLIST_START
                .put("dataId", dataId)
                .put("pageNum", pageNum)
                .put("flowListHashCode", hashCode)
                .build(context.getContext());
        record.report();
    }

    /**
     * Looked up on every call, so a service registered after construction is still found; callers
     * handle a null result.
     */
    private FLListLoadService getLoadService() {
        return engine.getService(FLListLoadService.class, layout);
    }

    /**
     * Starts loading one page and returns a task that succeeds once the layout data is parsed, or
     * fails with a load, empty-data or parse error. Example: load(id, 2, true) takes a task
     * prefetched for page 2 if one exists and starts prefetching page 3.
     */
    public Task<Void> load(final String dataId, final int pageNum,
                            boolean usePending) {
        // The start callback and record come before the service check, so they still fire when the
        // task fails at once with error code 4; no end record follows then, because no end
        // listeners are attached.
        callback.onLoadStart(pageNum);
        reportLoadStart(dataId, pageNum);
        FLListLoadService loadService = getLoadService();
        if (loadService == null) {
            return Tasks.fromException(new FLPageException(4,
                    "must register FLFlowListDataService before call it"));
        }
        ListRequest request = new ListRequestBuilder(pageNum, dataId).build();
        // With usePending the map entry for this request id is taken out; without it the map is
        // left untouched.
        Task<ListResponse> task = usePending ? pendingTasks.remove(request.getRequestId()) : null;
        if (usePending) {
            // The next page is prefetched whenever usePending is set, even if no task was waiting
            // for this page, and it replaces any earlier entry with the same id.
            prefetch(dataId, pageNum + 1);
        }
        // No prefetched task was found, or usePending is false, so the load starts now.
        if (task == null) {
            task = loadService.load(context.getContext(), request, flowList);
        }
        // A separate completion source makes the returned task depend on parsing as well as on the
        // service call.
        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        // Response listeners settle the source; end listeners only report analytics once it is
        // settled.
        attachResponseListeners(taskCompletionSource, request, task);
        attachEndListeners(taskCompletionSource, dataId, pageNum);
        return taskCompletionSource.getTask();
    }

    private void attachEndListeners(final TaskCompletionSource<Void> taskCompletionSource,
                                    final String dataId, final int pageNum) {
        // Captured now so the end record carries the same value as the start record.
        final int hashCode = callback.hashCode();
        taskCompletionSource.getTask()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        reportLoadSucceeded(dataId, pageNum, hashCode, aVoid);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reportLoadFailed(dataId, pageNum, hashCode, e);
                    }
                });
    }

    /**
     * A successful load always records errorCode 0 and responseCode 0.
     */
    private void reportLoadSucceeded(String dataId, int pageNum, int flowListHashCode, Void aVoid) {
        Record.Builder builder = Records.PAGE_LOAD_FLOWLIST_END
                .put("dataId", dataId)
                .put("pageNum", pageNum)
                .put("flowListHashCode", flowListHashCode);
        builder.put("errorCode", 0).put("responseCode", 0)
                .build(context.getContext()).report();
    }

    /**
     * An FLPageException supplies its own codes; any other exception is recorded as errorCode -1
     * with responseCode 0.
     */
    private void reportLoadFailed(String dataId, int pageNum, int flowListHashCode, Exception e) {
        if (e instanceof FLPageException) {
            FLPageException exception = (FLPageException)e;
            Records.PAGE_LOAD_FLOWLIST_END
                    .put("dataId", dataId)
                    .put("pageNum", pageNum)
                    .put("flowListHashCode", flowListHashCode)
                    .put("errorCode", exception.getErrorCode())
                    .put("responseCode", exception.getResponseCode())
                    .build(context.getContext()).report();
        } else {
            Records.PAGE_LOAD_FLOWLIST_END
                    .put("dataId", dataId)
                    .put("pageNum", pageNum)
                    .put("flowListHashCode", flowListHashCode)
                    .put("errorCode", -1)
                    .put("responseCode", 0)
                    .build(context.getContext()).report();
        }
    }

    /**
     * Starts a load at once and stores its task under the request id for a later load with
     * usePending to reuse. It does nothing when no service is registered, and a repeated id
     * replaces the earlier task.
     */
    public void prefetch(String dataId, int pageNum) {
        FLListLoadService loadService = getLoadService();
        if (loadService == null) {
            return;
        }
        ListRequest request = new ListRequestBuilder(pageNum, dataId).build();
        pendingTasks.put(request.getRequestId(), loadService.load(context.getContext(), request, flowList));
    }

    /**
     * Only drops the stored prefetch tasks; it does not cancel them, and load can no longer reach
     * their results.
     */
    public void cancelAll() {
        pendingTasks.clear();
    }

    /**
     * load calls onLoadStart first. Parsed data goes to onStreamReady, null or empty layout data
     * to onEmptyResponse, error code 3 to onNoNetwork, and any other load or parse failure to
     * onLoadError.
     */
    public interface LoaderCallback {
        void onLoadStart(int pageNum);

        void onStreamReady(FLDataStream stream, ListResponse response, int pageNum);

        void onLoadError(FLPageException exception, int pageNum);

        void onNoNetwork(int pageNum);

        void onEmptyResponse(int pageNum);
    }

    /**
     * Success of the service task leads to parsing and failure to error handling; both paths end
     * by settling taskCompletionSource.
     */
    private void attachResponseListeners(final TaskCompletionSource<Void> taskCompletionSource,
                                         final ListRequest request,
                                         Task<ListResponse> task) {
        task.addOnSuccessListener(new OnSuccessListener<ListResponse>() {
                                      @Override
                                      public void onSuccess(ListResponse response) {
                                          handleResponse(request, taskCompletionSource, response);
                                      }
                                  })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        handleLoadError(taskCompletionSource, request, e);
                    }
                });
    }

    private void handleResponse(final ListRequest request,
                                final TaskCompletionSource taskCompletionSource,
                                final ListResponse response) {
        JSONArray dataSource = response.getLayoutData();
        // Null or zero-length layout data is treated as a failure: no stream is parsed, the
        // callback gets onEmptyResponse and the task fails with error code 8.
        if (dataSource != null && dataSource.length() != 0) {
            dataParser.parse(dataSource)
                    .addOnSuccessListener(new OnSuccessListener<FLDataStream>() {
                        @Override
                        public void onSuccess(FLDataStream stream) {
                            deliverStream(taskCompletionSource, response, request, stream);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            handleParseError(request, taskCompletionSource, e);
                        }
                    });
        } else {
            callback.onEmptyResponse(request.getPageNum());
            // The message tells the two cases apart, for example " request error, dataSource:
            // null" versus "... dataSource: is empty".
            String message = " request error, dataSource: " + (dataSource == null
                    ? "null" : "is empty");
            taskCompletionSource.setException(new FLPageException(8,
                    0,
                    TAG + message));
            Log.w(TAG, message);
        }
    }

    private void deliverStream(TaskCompletionSource taskCompletionSource, final ListResponse response,
                               final ListRequest request, final FLDataStream stream) {
        // The task is completed before the listener is added, so when onStreamReady runs the
        // returned task has already succeeded.
        taskCompletionSource.setResult(null);
        taskCompletionSource.getTask().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                notifyDataReady(stream, response, request, aVoid);
            }
        });
    }

    private void notifyDataReady(FLDataStream stream, ListResponse response,
                                 ListRequest request, Void aVoid) {
        callback.onStreamReady(stream, response, request.getPageNum());
    }

    /**
     * Parse failures map to error code 5. The callback is told first and gets the bare message;
     * the task then fails with the message prefixed by TAG.
     */
    private void handleParseError(ListRequest request, TaskCompletionSource taskCompletionSource,
                                  Exception exception) {
        String message = " request parse error: " + exception.getMessage();
        callback.onLoadError(new FLPageException(5, message),
                request.getPageNum());
        taskCompletionSource.setException(new FLPageException(5, 0,
                TAG + message));
        Log.w(TAG, message);
    }

    private void handleLoadError(TaskCompletionSource taskCompletionSource,
                                 ListRequest request,
                                 Exception exception) {
        // Unlike the empty and parse paths, the task fails before the callback runs, and it fails
        // with the original exception rather than a rebuilt one.
        taskCompletionSource.setException(exception);
        // Example: a plain IOException leaves errorCode -1 and responseCode 0 and leads to
        // onLoadError; an FLPageException with code 3 leads to onNoNetwork instead.
        int errorCode = -1;
        int responseCode = 0;
        if (exception instanceof FLPageException) {
            FLPageException pageException = (FLPageException)exception;
            errorCode = pageException.getErrorCode();
            responseCode = pageException.getResponseCode();
        }
        String message = "request load error"
                + ", errorCode: " + errorCode
                + ", responseCode: " + responseCode
                + ", e: " + exception.getMessage();
        // error code 3 means there is no network
        if (errorCode == 3) {
            callback.onNoNetwork(request.getPageNum());
        } else {
            // The callback gets a new exception carrying the combined message, not the original
            // exception.
            callback.onLoadError(new FLPageException(errorCode, responseCode, message), request.getPageNum());
        }
        Log.w(TAG, message);
    }

    /**
     * Affects only later loads and prefetches; tasks already started keep the value they were
     * given.
     */
    public void setFlowList(FlowListData data) {
        this.flowList = data;
    }
}
