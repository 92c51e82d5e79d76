/*
 * Sends a jump message to the installed game box package, or falls back when it is missing. If the
 * app market package is installed, it opens that market's detail page for the game box; otherwise
 * it opens ConstantKeys.webUrl. jumpToGameBox, and open through it, first ask with a CommonDialog
 * and act only on the positive button. jumpWithParams takes the same three branches without a
 * dialog. Messages reach the game box through a DispatchBean passed to DispatchManager.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.huawei.game.dev.gdp.android.sdk.R;

public class HtmlOpener {
    /**
     * Starts the market's app-detail action for the game box package, and any failure to start it,
     * such as no matching activity, is only logged.
     */
    private static void openAppGalleryDetail(Context context) {
        String appGalleryPackageName = "com.huawei.appmarket";
        Intent intent = new Intent();
        intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
        intent.putExtra("APP_PACKAGENAME", "com.huawei.gamebox");
        intent.setPackage(appGalleryPackageName);
        // Needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("GameBoxJumpHandler", "open appgallery details page is error : " + e
                    .toString());
        }
    }

    private static void openGameBoxWeb(Context context) {
        Uri uri = Uri.parse(ConstantKeys.webUrl);
        // ACTION_VIEW on the parsed URL lets any matching app open it, and start failures are
        // logged.
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("GameBoxJumpHandler", "open gamebox web page is error : " + e.toString());
        }
    }

    /**
     * Opens "type|id" (tid|topic, html|scene or url) in the game box after the user confirms.
     */
    public static void open(Context context, String jumpMesg) {
        jumpToGameBox(context, jumpMesg);
    }

    /**
     * The installed checks run in order, so the game box wins over the market and the web page is
     * the last resort; each branch shows the confirmation dialog first.
     */
    public static void jumpToGameBox(Context context, String jumpMesg) {
        if (PackageUtils.isInstalled(context, "com.huawei.gamebox")) {
            showJumpMessage(context, jumpMesg);
        } else if (PackageUtils.isInstalled(context, "com.huawei.appmarket")) {
            showAppGalleryDetail(context);
        } else {
            showGameBoxWeb(context);
        }
    }

    /**
     * Uses the same order of fallbacks as jumpToGameBox, but acts at once with no dialog.
     */
    public static void jumpWithParams(Context context, String jumpMesg) {
        if (PackageUtils.isInstalled(context, "com.huawei.gamebox")) {
            sendJumpMessage(jumpMesg, context);
        } else if (PackageUtils.isInstalled(context, "com.huawei.appmarket")) {
            openAppGalleryDetail(context);
        } else {
            openGameBoxWeb(context);
        }
    }

    private static void showAppGalleryDetail(final Context context) {
        showJumpDialog(context, new JumpCallback() {
            @Override
            public void onConfirm(Context context) {
                HtmlOpener.openAppGalleryDetail(context);
            }
        });
    }

    private static void showGameBoxWeb(final Context context) {
        showJumpDialog(context, new JumpCallback() {
            @Override
            public void onConfirm(Context context) {
                HtmlOpener.openGameBoxWeb(context);
            }
        });
    }

    private static void showJumpMessage(final Context context, final String jumpMesg) {
        showJumpDialog(context, new JumpCallback() {
            @Override
            public void onConfirm(Context context) {
                HtmlOpener.sendJumpMessage(jumpMesg, context);
            }
        });
    }

    /**
     * Wraps the raw message as the text of a DispatchBean and hands it to DispatchManager.dispatch
     * with the context.
     */
    private static void sendJumpMessage(String jumpMesg, Context context) {
        DispatchBean dispatchBean = new DispatchBean();
        dispatchBean.setText(jumpMesg);
        DispatchManager.dispatch(context, dispatchBean);
    }

    /**
     * which == -1 is DialogInterface.BUTTON_POSITIVE, so the callback runs only on confirm. It
     * receives the context captured here, not the Activity passed to the listener.
     */
    private static void showJumpDialog(final Context context, final JumpCallback callback) {
        BaseDialog dialog = new CommonDialog("JumpGameBoxDialog",
                R.string.gdp_moment_pgs_operation_jump_gameBox, context);
        dialog.setButtonListener(new DialogCallback() {
            @Override
            public void onButtonClick(Activity activity, DialogInterface dialogInterface, int which) {
                if (which == -1)
                    callback.onConfirm(context);
            }
        });
        dialog.show();
    }

    public interface JumpCallback {
        void onConfirm(Context context);
    }
}
