/*
 * Collects analytics events and uploads them in batches, keeping one instance per app key in a
 * static map. onAppLaunch opens the RecordStore and saves a startup event; recordStore is only set
 * there, so it must run, directly or through init, before any record is saved or loaded. init
 * copies channel, version and optional ids into the shared ReportConfig and records privacy
 * consent. After the OAID lookup finishes, it purges expired rows, registers a connectivity
 * receiver and sends the init and version-check requests. Custom and login events pass through
 * pendingRecords into the store via TaskDispatcher jobs. Once init succeeds, a 10-second timer, a
 * regained network, onResume and onDestroy all call reportRecords, which loads unreported rows,
 * signs and uploads them, and deletes them by id on success.
 */
package com.ew.commonlogsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ew.commonlogsdk.bean.EventRecord;
import com.ew.commonlogsdk.bean.NetworkChangeBroadcastReceiver;
import com.ew.commonlogsdk.bean.ReportConfig;
import com.ew.commonlogsdk.bean.ServerResponse;
import com.ew.commonlogsdk.open.Callback;
import com.ew.commonlogsdk.open.DBCallback;
import com.ew.commonlogsdk.open.EEventExtend;
import com.ew.commonlogsdk.open.EEventInitConfig;
import com.ew.commonlogsdk.open.EEventInstanceConfig;
import com.ew.commonlogsdk.open.EEventLoginConfig;
import com.ew.commonlogsdk.open.EEventSDK;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.open.ICommonLogSDK;
import com.ew.commonlogsdk.open.SimpleCallback;
import com.huawei.game.dev.gdp.android.sdk.support.CollectionUtils;
import com.ew.commonlogsdk.util.DeviceUtils;
import com.ew.commonlogsdk.util.LogUtils;
import com.ew.commonlogsdk.util.Md5Utils;
import com.ew.commonlogsdk.util.SdkConfig;
import com.ew.commonlogsdk.util.SpStorage;
import com.ew.commonlogsdk.util.TraceUtils;
import com.ew.commonlogsdk.core.SdkManager;
import com.ew.commonlogsdk.util.request.CommonParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCore implements ICommonLogSDK {

    private static final String TAG = LogUtils.addTagPrefix("Core");

    /**
     * Created in onAppLaunch; every save, load, delete and purge job below reads it, so it stays
     * null until the first launch call.
     */
    private RecordStore recordStore;

    private Context context;

    /**
     * Shared settings: key, secret and host come from the constructor, channels and version from
     * init; uploads read the host and key from it and are signed with its secret.
     */
    private ReportConfig config;
    /**
     * Set by startTimer and cleared by stopTimer, so only one fixed-rate report schedule is
     * created while it is true.
     */
    boolean timerStarted = false;
    /**
     * One EventCore per app key, created lazily by getInstance.
     */
    private static Map<String, EventCore> instances;

    private ScheduledFuture<?> reportFuture;

    /**
     * Events from customEvent and loginEvent wait here until savePendingRecords drains them into a
     * single batch for the store.
     */
    private final ConcurrentLinkedQueue<EventRecord> pendingRecords = new ConcurrentLinkedQueue<>();
    /**
     * Runs clearOutdated and scheduleReport away from the callback thread that triggered them.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Lets onAppLaunch do its setup once per instance; init checks it to launch on demand.
     */
    private boolean launched = false;

    /**
     * 初始化完成
     */
    private volatile boolean initialized;
    /**
     * 初始化中
     */
    private volatile boolean initializing;
    /**
     * 正在上报
     */
    private volatile boolean reporting = false;

    /**
     * When true, the report paths post Toasts on the UI thread through the context cast to
     * Activity.
     */
    private boolean showToast = false;

    /**
     * Only the credentials and host are set here; the remaining config fields are filled in by
     * init.
     */
    private EventCore(Context context, EEventInstanceConfig instanceConfig) {
        config = new ReportConfig();
        this.context = context;
        config.setAppkey(instanceConfig.getAppkey());
        config.setAppsec(instanceConfig.getAppsec());
        config.setHost(instanceConfig.getHost());
        initializing = false;
        initialized = false;
    }

    /**
     * Looks up the app key from instanceConfig and builds an instance on the first request for
     * that key. Later calls with the same key return the cached object and ignore the context and
     * config passed in. For example, two calls with key A return one object, while a call with key
     * B creates a second one.
     */
    public static EventCore getInstance(Context context, EEventInstanceConfig instanceConfig) {
        String appKey = instanceConfig.getAppkey();
        if (instances == null) {
            instances = new HashMap<>();
        }
        if (instances.get(appKey) == null) {
            synchronized (EEventSDK.class) {
                EventCore core = new EventCore(context, instanceConfig);
                instances.put(appKey, core);
            }
        }
        return instances.get(appKey);
    }

    @Override
    public void setHost(String host) {
        config.setHost(host);
    }

    @Override
    public String getDid() {
        // AppContext is set up by onAppLaunch, so this reads the device id through the context
        // stored there.
        return DeviceUtils.getDeviceId(AppContext.getContext());
    }

    @Override
    public void onAppLaunch() {
        Log.d(TAG, "onAppLaunch");
        if (launched) {
            return;
        }
        launched = true;
        AppContext.init(context);
        LogUtils.init(context);
        // Restores the saved privacy-consent flag before the store is opened; init later writes it
        // as true.
        SdkConfig.agreed = SpStorage.getBoolean("isAgreePir", false);
        recordStore = RecordStore.open(context, config);
        recordStore.init();
        // The startup event has an empty uid and a null id for the store to fill in. It is saved
        // directly on the calling thread, unlike custom and login events, which are saved through
        // TaskDispatcher.
        List<EventRecord> records = new ArrayList<>();
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("event_type", "startup");
        long now = System.currentTimeMillis();
        jsonMap.put("time", now);
        jsonMap.put("uid", "");
        records.add(new EventRecord(null, now, jsonMap));
        recordStore.saveRecords(records);
    }

    @Override
    public void init(EEventInitConfig eeventInitConfig) {
        // Returns while the init request is running or after it has succeeded. onError clears
        // initializing, so a later init call can try again.
        if (initializing || initialized) {
            return;
        }
        if (!launched) {
            onAppLaunch();
        }
        config.setMainChannel(eeventInitConfig.getMainChannel());
        config.setSecondChannel(eeventInitConfig.getSecondChannel());
        config.setGlobalDataParam(eeventInitConfig.getGlobalDataParam());
        config.setExtendChannel(eeventInitConfig.getExtendChannel());
        config.setGlobalEnvinfoParam(eeventInitConfig.getEnvinfoParam());
        config.setVersion(eeventInitConfig.getVersion());
        // getTraceId creates a trace id only when config has none, so an id set earlier is kept.
        config.setTraceId(getTraceId());
        SdkManager.getInstance().setConfig(config);// 储存配置供后续调用
        // Optional fields are copied only when they are non-null. If the devicecode setter throws,
        // it falls back to an empty string; failures for appid and biz are only logged.
        if (eeventInitConfig.getDevicecode() != null) {
            try {
                config.setDevicecode(eeventInitConfig.getDevicecode());
            } catch (Exception e) {
                config.setDevicecode("");
            }
        }
        if (eeventInitConfig.getAppid() != null) {
            try {
                config.setAppid(eeventInitConfig.getAppid());
            } catch (Exception e) {
                Log.d(TAG, "no appid");
            }
        }
        if (eeventInitConfig.getBiz() != null) {
            try {
                config.setBiz(eeventInitConfig.getBiz());
            } catch (Exception e) {
                Log.d(TAG, "no biz");
            }
        }
        SpStorage.putValue("isAgreePir", true);//用户同意隐私政策
        // The rest of the setup waits for the OAID lookup. Expired rows are purged on the
        // executor, while receiver registration and both requests run on the thread that calls the
        // callback.
        DeviceUtils.requestOaid(context, new DeviceUtils.FinishCallback() {
            @Override
            public void finish() {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        clearOutdated();
                    }
                });
                registerNetworkAndInit();
            }
        });
    }

    @Override
    public String getTraceId() {
        if (config.getTraceId() == null) {
            config.setTraceId(TraceUtils.getTraceId());
        }
        return config.getTraceId();
    }

    private void registerNetworkAndInit() {
        // Set before the requests go out so that init returns early until the init request
        // succeeds or fails.
        initializing = true;
        SdkConfig.agreed = true;//同意隐私政策
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        NetworkChangeBroadcastReceiver myReceiver = new NetworkChangeBroadcastReceiver(new NetworkChangeBroadcastReceiver.Listener() {
            @Override
            public void onNetworkAvailable() {
                // A regained network triggers a report only after the init request has succeeded.
                if (initialized) {
                    if (showToast) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "网络可用，检查数据", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    reportRecords();
                }
            }

            @Override
            public void onNetworkLost() {

            }
        });
        AppContext.getContext().registerReceiver(myReceiver, filter);

        // Init handshake: on success, the response data goes to ResponseHandler, the instance is
        // marked initialized, the method is saved as LastMethod, and the report timer is
        // scheduled. On error, only initializing is cleared.
        InitRequest initRequest = new InitRequest();
        initRequest.addParam("init", "1");
        initRequest.addParams(CommonParams.getCommonParams());
        initRequest.setHeaders(CommonParams.getCommonParams());
        initRequest.setCallback(new Callback<ServerResponse>() {
            @Override
            public void onSuccess(ServerResponse resp) {
                ResponseHandler.getInstance().handleResponse(resp.getData());
                // This flag gates the network, onResume and onDestroy report paths.
                initialized = true;
                initializing = false;
                SpStorage.putValue("LastMethod", resp.getMethod());
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        scheduleReport();
                    }
                });
            }

            @Override
            public void onError(ExError error) {
                initializing = false;
            }
        });
        initRequest.request(config.getHost());

        // The version check runs whatever the init request's outcome and posts to the host with
        // "/up" appended.
        VersionRequest preRequest = new VersionRequest();
        // Stays empty when the manifest has no meta-data; Bundle.getString returns null when the
        // key is absent.
        String version = "";
        try {
            // metaData is null when the manifest declares no meta-data; the version then stays
            // empty.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                version = metaData.getString("EEvent_SDK_VERSION");
            }
            // The v and os params are added only when the package lookup succeeds; otherwise only
            // the common params are sent.
            preRequest.addParam("v", version);
            preRequest.addParam("os", "android");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        preRequest.addParams(CommonParams.getCommonParams());
        preRequest.setHeaders(CommonParams.getCommonParams());
        // Copied to a final local so that the anonymous callback can capture it.
        final String finalVersion = version;
        preRequest.setCallback(new Callback<ServerResponse>() {
            @Override
            public void onSuccess(ServerResponse resp) {
                // An isLatest value of 1 means the SDK is current; any other value logs a warning
                // with the current and latest versions.
                if (resp.getIsLatest() == 1) {
                    LogUtils.debug(TAG, "eevent sdk is new");
                } else {
                    Log.w("eevent SDK", " \n" +
                            "|=============================================================================|\n" +
                            " |-----------------------------------------------------------------------------|\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                             eevent sdk 需要更新                               |\n" +
                            "|                             eevent sdk 需要更新                               |\n" +
                            "|                             eevent sdk 需要更新                               |\n" +
                            "|                             eevent sdk 需要更新                               |\n" +
                            "|                             当前sdk版本： " + finalVersion + "\n" +
                            "|                             最新sdk版本： " + resp.getLatestVersion() + "\n" +
                            "|                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |                              !!!!!!注意!!!!!!                                |\n" +
                            " |------------------------------------------------------------------------------|\n" +
                            "|==============================================================================|\n");
                }
            }

            @Override
            public void onError(ExError errMsg) {
                LogUtils.debug(TAG, "获取更新失败" + errMsg);
            }
        });
        preRequest.request(config.getHost() + "/up");
    }

    /**
     * Clears the queued events and skips the timer when reporting is blocked; isReportBlocked
     * returns false, so the timer is started.
     */
    private void scheduleReport() {
        if (isReportBlocked()) {
            pendingRecords.clear();
            return;
        }

        startTimer();
    }

    private boolean isReportBlocked() {
        return false;
    }

    /**
     * 每10秒上报一次日志
     */
    private void startTimer() {
        if (timerStarted) {
            return;
        }
        timerStarted = true;
        // A new single-thread scheduler is made only when there is no live future. Its zero
        // initial delay makes the first report run at once, and later reports run every 10
        // seconds.
        if (reportFuture == null || reportFuture.isDone()) {
            reportFuture = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // A ScheduledExecutorService stops all later runs once a task throws, so the
                    // catch keeps the periodic report alive.
                    try {
                        if (showToast) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "执行2分钟上报", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        reportRecords();
                    } catch (Exception e) {
                    }
                }
            }, 0L, 10L, TimeUnit.SECONDS);
        }
    }

    private void stopTimer() {
        // Clearing the guard lets startTimer schedule again; cancel(true) may interrupt a report
        // that is in progress.
        timerStarted = false;
        if (reportFuture != null) {
            reportFuture.cancel(true);
        }
    }

    @Override
    public void customEvent(String eventAction, EEventExtend extendEvent) {
        Map<String, Object> json = new HashMap<>();
        // ev_extend is added only for a non-empty extension map, so events without extensions
        // carry no such key.
        if (extendEvent != null && extendEvent.getExtentMap().size() > 0) {
            json.put("ev_extend", extendEvent.getExtentMap());
        }
        json.put("event_type", "event");
        json.put("ev_action", eventAction);
        long now = System.currentTimeMillis();
        json.put("time", now);
        // The record is queued and then flushed at once, so each call normally saves its own
        // batch.
        pendingRecords.offer(new EventRecord(null, now, json));
        savePendingRecords();
    }

    @Override
    public void loginEvent(EEventLoginConfig loginConfig) {
        Map<String, Object> json = new HashMap<>();
        // Login records carry the user id and registration details; uid is empty only on the
        // startup event.
        json.put("uid", loginConfig.getUserId());
        json.put("lg_is_new", loginConfig.getRegister());
        json.put("lg_register_time", loginConfig.getRegisterTime());
        json.put("event_type", "login");
        long now = System.currentTimeMillis();
        json.put("time", now);
        pendingRecords.offer(new EventRecord(null, now, json));
        savePendingRecords();
    }

    @Override
    public void onResume() {
        // Both onResume and onDestroy report only after init succeeded; before that, records stay
        // in the store for later.
        if (initialized) {
            if (showToast) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "后台切换到应用，上报数据", Toast.LENGTH_LONG).show();
                    }
                });
            }
            reportRecords();
        }
    }

    @Override
    public void onDestroy() {
        if (initialized) {
            if (showToast) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "退出应用，上报数据", Toast.LENGTH_LONG).show();
                    }
                });
            }
            reportRecords();
        }
    }

    /**
     * The lock only covers enqueueing the job. loadNotReported runs inside TaskDispatcher, and its
     * result is handed to reportBatch in the callback.
     */
    private synchronized void reportRecords() {
        TaskDispatcher.getInstance().enqueue(new Job<>("checkNotReportRecords",
                new Callable<List<EventRecord>>() {
                    @Override
                    public List<EventRecord> call() throws Exception {
                        return recordStore.loadNotReported();
                    }
                }, new SimpleCallback<List<EventRecord>>() {
            @Override
            public void callback(List<EventRecord> reportRecords) {
                reportBatch(reportRecords);
            }
        }));
    }

    /**
     * 上报未上报的记录
     */
    private void reportBatch(final List<EventRecord> records) {
        try {//防止sdk崩溃
            // An empty or null load ends the pass without touching the reporting flag.
            if (CollectionUtils.isEmpty(records)) {
                if (showToast) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "无数据上报", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return;
            }
            // When an upload is already in flight, this call does nothing; the rows stay in the
            // store and a later timer tick picks them up.
            if (reporting) {
                return;
            }
            reporting = true;
            Callback<ServerResponse> reportCallback = new Callback<ServerResponse>() {
                @Override
                public void onSuccess(ServerResponse response) {
                    ResponseHandler.getInstance().handleResponse(response.getData());
                    // reporting is cleared only after the delete job finishes, so the next pass
                    // cannot reload rows that are about to be deleted and send them twice.
                    deleteReported(records, new DBCallback() {
                        @Override
                        public void finish(int sign) {
                            reporting = false;
                        }
                    });
                    if (showToast) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "上报" + records.size() + "条数据", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                @Override
                public void onError(ExError error) {
                    // On failure nothing is deleted, so the same rows are sent again on a later
                    // pass.
                    reporting = false;
                }
            };
            uploadBatch(records, reportCallback);

        } catch (Exception e) {
            Log.d("eeventSDK", "report: " + e);
        }
    }

    private void uploadBatch(List<EventRecord> records, Callback<ServerResponse> reportCallback) {
        JSONArray array = buildUploadJson(records);
        // An empty result or an aborted build is reported as an error with a null ExError, which
        // clears the reporting flag.
        if (array == null) {
            reportCallback.onError(null);
            return;
        }
        UploadRequest uploadRequest = new UploadRequest();
        uploadRequest.addParam("c", 1);
        // The signature covers the exact body string that is sent; the c param is fixed at 1.
        uploadRequest.addParam("sign", signPayload(array.toString()));
        uploadRequest.setBody(array.toString());
        uploadRequest.setHeaders(CommonParams.getCommonParams());
        uploadRequest.setCallback(reportCallback);
        uploadRequest.request(config.getHost());
    }

    /**
     * Each record is expanded by SdkConfig.buildEvent, and "who" defaults to the app key when it
     * is missing. A record whose context or envinfo cannot be read is skipped, but an empty
     * envinfo aborts the whole batch with null. Example: with three records where the second lacks
     * "context", two are sent; if the second has envinfo {}, nothing is sent.
     */
    private JSONArray buildUploadJson(List<EventRecord> unUploaded) {
        if (CollectionUtils.isEmpty(unUploaded)) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (EventRecord record : unUploaded) {
            JSONObject jsonObject = SdkConfig.buildEvent(AppContext.getContext(),
                    config, record.getData());
            try {
                // org.json throws JSONException when the key is absent, which sends control to the
                // fallback.
                jsonObject.getString("who");
            } catch (JSONException je1) {
                try {
                    jsonObject.put("who", config.getAppkey());
                } catch (JSONException je2) {
                    Log.d(TAG, "-----未找到who----");
                }
            }
            try {
                // This local shadows the context field within the loop.
                JSONObject context = jsonObject.getJSONObject("context");
                if (context.getJSONObject("envinfo").length() < 1) {
                    Log.d(TAG, "error---- ");
                    return null;
                }
            } catch (Exception et) {
                Log.d(TAG, "error " + et);
                continue;
            }
            array.put(jsonObject);
        }
        return array;
    }


    private String signPayload(String plainText) {
        // Double MD5: the lowercase hex digest of the body is joined with the app secret and
        // hashed again, so the server needs the same secret to check the signature.
        return Md5Utils.md5Lower(
                Md5Utils.md5Lower(plainText) + config.getAppsec());
    }

    /**
     * Only non-null ids greater than zero are passed on, so rows never persisted are left out.
     * With an empty list it returns without calling the callback.
     */
    private synchronized void deleteReported(final List<EventRecord> uploaded, final DBCallback callback) {
        if (CollectionUtils.isEmpty(uploaded)) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (EventRecord record : uploaded) {
            if (record != null && record.getId() != null && record.getId() > 0) {
                ids.add(record.getId());
            }
        }
        deleteRecordsByIds(ids, callback);
    }

    private synchronized void deleteRecordsByIds(final List<Long> ids,final DBCallback callback) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // Filters again because this method can be called with any id list, not only one built by
        // deleteReported.
        final List<Long> validIds = new ArrayList<>();
        for (Long id : ids) {
            if (id != null && id > 0) {
                validIds.add(id);
            }
        }
        TaskDispatcher.getInstance().enqueue(new Job<>("clearReportedRecords",
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return recordStore.deleteByIds(
                                config.getAppkey(), validIds);
                    }
                }, new SimpleCallback<Integer>() {
            @Override
            public void callback(Integer integer) {
                // Reports finish(1) whatever row count the delete returned.
                callback.finish(1);
            }
        }));
    }

    private void clearOutdated() {
        // The cutoff is the current time minus the retention window; rows stamped before it are
        // deleted for this app key, and the count is ignored.
        final long outdated = System.currentTimeMillis() - SdkSettings.Retention.outdatedMillis;
        TaskDispatcher.getInstance().enqueue(new Job<>("clearOutdated", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return recordStore.clearOlderThan(config.getAppkey(), outdated);
            }
        }, new SimpleCallback<Integer>() {
            @Override
            public void callback(Integer integer) {
            }
        }));
    }

    private synchronized void savePendingRecords() {
        try {
            // Drains the queue into one list on the caller's thread. Events offered during the
            // drain join this batch; the ids returned by the store are ignored.
            if (!pendingRecords.isEmpty()) {
                final List<EventRecord> pending = new ArrayList<>();
                while (!pendingRecords.isEmpty()) {
                    EventRecord record = pendingRecords.poll();
                    if (record != null) {
                        pending.add(record);
                    }
                }
                TaskDispatcher.getInstance().enqueue(new Job<>("saveRecords", new Callable<List<Long>>() {
                    @Override
                    public List<Long> call() throws Exception {
                        return recordStore.saveRecords(pending);
                    }
                }, new SimpleCallback<List<Long>>() {
                    @Override
                    public void callback(List<Long> longs) {
                    }
                }));
            }
        } catch (Exception e) {
            Log.d("eeventSDK", "save: " + e.getMessage());
        }

    }
}
