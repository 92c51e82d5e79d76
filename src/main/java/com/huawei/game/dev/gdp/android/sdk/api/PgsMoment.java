/*
 * Static entry points of the forum SDK. init remembers the init context weakly and hands the rest
 * to PgsInitManager, while open goes straight to ForumOpenManager. publish, closeWithConfirm and
 * checkAdult first require PgsMomentCache.isRefreshing() to be true and answer NOT_INIT otherwise.
 * After that, each reports through the caller's callback, which must not be null because it is
 * called without a check.
 */
package com.huawei.game.dev.gdp.android.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.api.bean.InstantPublishBean;
import com.huawei.game.dev.gdp.android.sdk.api.bean.MomentInitParam;
import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;
import com.huawei.game.dev.gdp.android.sdk.api.bean.RtnCodeEnum;
import com.huawei.game.dev.gdp.android.sdk.api.callback.CheckAdultCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.InstantPublishCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsCloseCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsInitCallback;
import com.huawei.game.dev.gdp.android.sdk.api.callback.PgsOpenCallback;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.PgsMomentPublishPostActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishContentItem;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishPostData;
import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;
import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;
import com.huawei.game.dev.gdp.android.sdk.support.AppContextHolder;
import com.huawei.game.dev.gdp.android.sdk.support.BaseDialog;
import com.huawei.game.dev.gdp.android.sdk.support.ForumCore;
import com.huawei.game.dev.gdp.android.sdk.support.ForumManager;
import com.huawei.game.dev.gdp.android.sdk.support.ForumOpenManager;
import com.huawei.game.dev.gdp.android.sdk.support.PgsInitManager;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.hms.jos.games.Games;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The forum SDK's public API.
 */
public final class PgsMoment {
    /**
     * The game's screen given at init; the account questions need it.
     */
    private static WeakReference<Context> initContext = new WeakReference<>(null);

    private PgsMoment() {
    }

    /**
     * A null param keeps the previous init context and is still passed on to PgsInitManager
     * unchecked.
     */
    public static void init(MomentInitParam param, PgsInitCallback callback) {
        if (param != null) {
            // Held weakly so a finished Activity is not kept alive here. Once it is collected,
            // checkAdult fails with PARAM_INVALID.
            initContext = new WeakReference<>(param.getContext());
        }
        PgsInitManager.getInstance().init(param, callback);
    }

    public static void open(PgsOpenCallback callback) {
        ForumOpenManager.getInstance().openForumPlate(callback);
    }

    /**
     * Opens the moment editor filled with the text and the local images, which it uploads at once.
     */
    public static void publish(InstantPublishBean bean, InstantPublishCallback callback) {
        if (!PgsMomentCache.getInstance().isRefreshing()) {
            callback.onFailure(RtnCodeEnum.NOT_INIT.toResponse());
            return;
        }
        // Needs text or at least one path. For example, content "" with paths {} fails, while
        // content "" with {"a.jpg"} passes.
        String[] paths = bean == null ? null : bean.getImgPaths();
        if (bean == null || (TextUtils.isEmpty(bean.getContent()) && (paths == null || paths.length == 0))) {
            callback.onFailure(new Response(RtnCodeEnum.PARAM_INVALID, "content and images are empty"));
            return;
        }
        PublishPostData data = new PublishPostData(2);
        data.setContent(bean.getContent());
        List<PublishContentItem> items = new ArrayList<>();
        if (paths != null) {
            // Paths are not checked for existence here; each becomes one upload item, in array
            // order.
            for (String path : paths) {
                OriginalMediaBean media = new OriginalMediaBean();
                media.set_data_(path);
                items.add(new PublishContentItem(new UploadImageData(media)));
            }
        }
        data.setContentList(items);
        Context context = AppContextHolder.getInstance().getContext();
        Intent intent = new Intent(context, PgsMomentPublishPostActivity.class);
        // NEW_TASK is needed because the holder's context may not be an Activity, and a
        // non-Activity context cannot start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // PublishPostData travels as an Intent extra, so it has to be Parcelable or Serializable.
        intent.putExtra("key_publish_data", data);
        intent.putExtra("key_is_instant_publish", true);
        try {
            context.startActivity(intent);
            // Success means only that the editor screen was launched, not that anything was
            // posted. A RuntimeException thrown here, even from onSuccess itself, lands in the
            // catch and is reported as failure.
            callback.onSuccess(RtnCodeEnum.SUCCESS.toResponse());
        } catch (RuntimeException e) {
            callback.onFailure(new Response(RtnCodeEnum.PARAM_INVALID, "open publish page failed"));
        }
    }

    /**
     * Asks with the given text whether to leave the forum; on confirm every forum screen closes.
     */
    public static void closeWithConfirm(String extra, PgsCloseCallback callback) {
        if (!PgsMomentCache.getInstance().isRefreshing()) {
            callback.onResult(RtnCodeEnum.NOT_INIT.toResponse());
            return;
        }
        List<Activity> screens = ForumCore.getInstance().getActivities();
        // With no forum screen open there is nothing to close, so SUCCESS is reported at once
        // without asking the user.
        if (screens.isEmpty()) {
            callback.onResult(RtnCodeEnum.SUCCESS.toResponse());
            return;
        }
        // The dialog is built on the last screen in the list; the anonymous subclass supplies only
        // the title, and the message is the caller's text, which may be null.
        BaseDialog dialog = new BaseDialog(screens.get(screens.size() - 1)) {
            @Override
            protected String getTitle() {
                return "PgsCloseDialog";
            }
        };
        dialog.setMessage(extra);
        // Any button other than positive counts as USER_CANCEL. On confirm, release runs before
        // SUCCESS is reported.
        dialog.setButtonListener((activity, dialogInterface, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ForumManager.getInstance().release();
                callback.onResult(RtnCodeEnum.SUCCESS.toResponse());
            } else {
                callback.onResult(RtnCodeEnum.USER_CANCEL.toResponse());
            }
        });
        dialog.show();
    }

    /**
     * Reports the signed-in player's age: 0 minor, 1 adult, 2 not real-name verified.
     */
    public static void checkAdult(CheckAdultCallback callback) {
        if (!PgsMomentCache.getInstance().isRefreshing()) {
            callback.onFailure(RtnCodeEnum.NOT_INIT.toResponse());
            return;
        }
        // Either a cleared weak reference or an application context given at init ends here,
        // because the Games client below needs an Activity.
        Context context = initContext.get();
        if (!(context instanceof Activity)) {
            callback.onFailure(new Response(RtnCodeEnum.PARAM_INVALID, "init context is not an activity"));
            return;
        }
        // Real-name status is checked first: unverified gives 2 whatever isAdult says, a verified
        // adult gives 1 and a verified minor 0. The answer comes later, through the task's
        // listeners.
        Games.getPlayersClient((Activity) context).getPlayerExtraInfo(null)
            .addOnSuccessListener(info -> callback.onSuccess(!info.getIsRealName() ? 2 : info.getIsAdult() ? 1 : 0))
            .addOnFailureListener(e -> callback.onFailure(
                new Response(RtnCodeEnum.SERVER_REQUEST_FAILED, "get player info failed: " + e.getMessage())));
    }
}
