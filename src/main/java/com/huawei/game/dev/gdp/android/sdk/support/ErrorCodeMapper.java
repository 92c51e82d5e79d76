/*
 * Every lookup goes through getErrorMessageRes, and the other getters are plain aliases.
 * getToastResId parses a string code and always uses the post wording. showErrorToast falls back
 * to a default string when a code has no message of its own.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

import com.huawei.game.dev.gdp.android.sdk.R;

/**
 * Forum return codes that have a message for the user: 3004 content rejected (worded per scene:
 * "post", "edit", "reply"), 400006 under review, 400008.
 */
public final class ErrorCodeMapper {
    private ErrorCodeMapper() {
    }

    public static int getErrorMessageRes(String scene, int code) {
        // The scene matters only for 3004; an unknown or null scene gets the post wording.
        if (code == 3004) {
            if ("edit".equals(scene)) {
                return R.string.gdp_forum_error_3004_edit;
            }
            return "reply".equals(scene) ? R.string.gdp_forum_error_3004_reply : R.string.gdp_forum_error_3004_post;
        }
        if (code == 400006) {
            return R.string.gdp_forum_base_error_400006_toast;
        }
        // Any other code gives 0, which means no mapped message.
        return code == 400008 ? R.string.gdp_forum_base_error_400008_toast : 0;
    }

    public static int getErrorMessageResId(String scene, int code) {
        return getErrorMessageRes(scene, code);
    }

    public static int getErrorResId(String scene, int code) {
        return getErrorMessageRes(scene, code);
    }

    /**
     * The message for a forum rtnCode, 0 when it has none.
     */
    public static int getToastResId(String rtnCode) {
        try {
            // A null or non-numeric rtnCode makes parseInt throw, which gives 0.
            return getErrorMessageRes("post", Integer.parseInt(rtnCode));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void showErrorToast(Context context, int code, int defaultRes) {
        int resId = getErrorMessageRes("post", code);
        // Code 400006 shows its own message, and code 500 shows defaultRes, so defaultRes must be
        // a real string resource.
        ToastUtil.show(context.getString(resId != 0 ? resId : defaultRes));
    }

    public static void showError(Context context, int code, int defaultRes) {
        showErrorToast(context, code, defaultRes);
    }
}
