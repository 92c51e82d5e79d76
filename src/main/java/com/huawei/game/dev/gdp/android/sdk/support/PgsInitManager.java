/*
 * Initialises the SDK and reports the outcome through PgsInitCallback. init validates the
 * orientation, then sets up shared state synchronously: context holders, preferences, logging,
 * HTTP, bridge and error handler. Developer authentication then runs on a concurrent dispatch
 * task. On auth success, init fetches page info, preloads a background image with Glide and
 * reports success; any failure goes to onFailure. The refreshing flag in PgsMomentCache serves as
 * the initialised flag: success sets it true, failure sets it false.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.flexiblelayout.log.Log;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.api.bean.MomentInitParam;
import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;
import com.huawei.game.dev.gdp.android.sdk.api.bean.RtnCodeEnum;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsInitCallback;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.PageInitService;
import com.huawei.game.dev.gdp.android.sdk.http.BaseResponse;
import com.huawei.game.dev.gdp.android.sdk.http.HttpInitializer;

/**
 * PGS初始化类.
 */
public class PgsInitManager {
    /**
     * Application context saved by initSdk and read later, inside the auth callback, for page info
     * and preloading.
     */
    private Context appContext;

    private PgsInitManager() {
    }

    public static PgsInitManager getInstance() {
        return PgsInitManager.SingletonHolder.INSTANCE;
    }

    private void preloadBackground(Context context) {
        //预加载
        String url = PgsMomentCache.getInstance().getStatusBarColor();
        if (!TextUtils.isEmpty(url)) {
            // Loads a bitmap into Glide's caches without any view. DiskCacheStrategy.DATA keeps
            // the original downloaded data on disk, so a later load of the same URL can skip the
            // network.
            Glide.with(context)
                    .asBitmap()
                    .placeholder(R.drawable.gdp_placeholder_base_right_angle)
                    .centerCrop()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                DataSource dataSource, boolean isFirstResource) {
                            Logger.info("PgsInitManager", "Glide preload background img ready.");
                            // Returning true tells Glide the event was handled, so no result is
                            // passed on to a target. The same holds in the failure branch.
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                boolean isFirstResource) {
                            Logger.warn("PgsInitManager", "Glide preload background img failed.");
                            return true;
                        }
                    })
                    .preload();
        }
    }

    private void initSdk(MomentInitParam initParam) {
        TextUtils.isEmpty("");
        // The application context is stored, not the caller's, so the holders keep no Activity.
        // Launches from it therefore need FLAG_ACTIVITY_NEW_TASK.
        appContext = initParam.getContext().getApplicationContext();
        AppContextHolder.getInstance().setContext(appContext);
        PgsMomentCache.getInstance().setContext(appContext);

        PreferenceReader.init(appContext);

        SdkConfig.setDebugEnabled(false);
        SdkConfig.initWithTag(AppInfo.getAppId(appContext), SdkConfig.tag);
        Log.setLogNode(new LogcatLogNode());

        BaseResponse.setIsDebug(false);
        HttpInitializer.init(appContext);
        initSubModules();
        DeviceUtil.refreshLocale();
    }

    private void notifyFailure(PgsInitCallback callback, Response response) {
        // 通知开发者失败
        PgsMomentCache.getInstance().setRefreshing(false);
        callback.onFailure(response);
    }

    private boolean isPortrait(int mode) {
        return mode == 0;
    }

    private void initSubModules() {
        BridgeManager.getInstance().init();
        ForumErrorHandler.getInstance().register();
    }

    private void notifySuccess(PgsInitCallback callback, Response response) {
        // 通知开发者成功
        PgsMomentCache.getInstance().setRefreshing(true);
        callback.onSuccess(response);
    }

    /**
     * 初始化PGS.
     *
     * @param initParam init param.
     * @param callback   校验回调
     */
    public void init(MomentInitParam initParam, final PgsInitCallback callback) {
        // 1. 校验是否已初始化
        if (PgsMomentCache.getInstance().isRefreshing()) {
            // The flag is set only after an earlier init succeeded, so this short-cut skips setup
            // and auth only in that case.
            Logger.info("PgsInitManager", "Already Init success.");
            callback.onSuccess(RtnCodeEnum.SUCCESS.toResponse());
            return;
        }
        // 2.检验入参是否有效
        int mode = initParam.getOrientation();
        // Only 0 (portrait) and 1 are accepted; 2, for example, fails with PARAM_INVALID before
        // any SDK setup runs.
        if (mode == 1 || mode == 0) {
            PgsMomentCache.getInstance().setMode(mode);
        } else {
            Logger.error("PgsInitManager", "orientation is invalid,get pageInfo failed.");
            // 通知开发者
            notifyFailure(callback, new Response(RtnCodeEnum.PARAM_INVALID, "orientation is invalid"));
            return;
        }
        // 判断横竖屏幕
        final boolean portrait = isPortrait(mode);
        // 3.初始化sdk
        initSdk(initParam);

        // initSdk has already run at this point, even if authentication fails later; the auth
        // result alone decides the flag.
        DeveloperAuthTask task = new DeveloperAuthTask(initParam, new AuthCallback() {
            @Override
            public void onResult(Response result) {
                if (result.isSuccess()) {
                    Logger.info("PgsInitManager", "DeveloperAuth process successfully.");

                    // Page info is requested for the chosen orientation. On failure, its response
                    // is passed to the host unchanged.
                    Response response = PageInitService.getInstance().getPageInfo(appContext, portrait);
                    if (!response.isSuccess()) {
                        Logger.error("PgsInitManager", "getPageInfo failed,open page failed.");
                        notifyFailure(callback, response);
                        return;
                    }

                    preloadBackground(appContext);

                    // The host receives the auth response, not the page-info one.
                    notifySuccess(callback, result);
                } else {
                    Logger.error("PgsInitManager", "DeveloperAndPlayerAuth fail,PgsInit failed.");
                    notifyFailure(callback, result);
                }
            }
        });
        // Auth runs as a concurrent work item at normal priority, and init returns without waiting
        // for the callback.
        DispatchWorkItem item = new DispatchWorkItem(ExecutionMode.CONCURRENT, Priority.NORMAL, task);
        DispatchQueue.INSTANCE.dispatch(item);
    }

    private static class SingletonHolder {
        private static final PgsInitManager INSTANCE = new PgsInitManager();
    }
}
