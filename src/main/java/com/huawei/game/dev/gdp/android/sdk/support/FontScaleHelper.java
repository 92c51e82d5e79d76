/*
 * Checks whether the system font scale has reached fixed thresholds of 2.00, 3.20 and 1.75, and at
 * the 3.20 level shrinks text on edit fields, text views, toggle buttons and HwButtons. Each
 * threshold check goes through isFontScaleLevelReached. That method keeps its boolean answer as a
 * string in a static map keyed by threshold name, so the configuration is read only on a miss. The
 * first check with a non-null context registers a ConfigListener on the application context. After
 * that, any configuration change empties the map, and the next check recomputes.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.HashMap;

/**
 * <pre>
 *     desc   : 缩放模式相关工具类
 * </pre>
 */
public class FontScaleHelper {

    private static final float FONT_SCALE_HUGE_LEVEL_2 = 2.00f;

    /**
     * At or above this scale the apply methods multiply text by 2.00/3.20 = 0.625.
     */
    private static final float FONT_SCALE_HUGE_LEVEL_3 = 3.20f;

    private static final float FONT_SCALE_AGE_ADAPTER_MODE = 1.75f;

    /**
     * Maps a threshold key to "true" or "false" from its last computation; it is shared by all
     * callers and emptied by resetCache.
     */
    private static final HashMap<String, String> cache = new HashMap<>();

    /**
     * Created lazily by the first threshold check, so registration happens once per process.
     */
    private static ConfigListener configListener;

    static void resetCache() {
        clearCache();
    }

    public static void applyEditTextSize(final Context context, EditText editText, float textSize) {
        if (context == null || editText == null) {
            return;
        }
        if (isHugeLevel3(context)) {
            // Takes the caller's pixel size times 0.625, so 48 px becomes 30 px; below scale 3.20
            // the view keeps its current size.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize / FONT_SCALE_HUGE_LEVEL_3) * FONT_SCALE_HUGE_LEVEL_2);
        }
    }

    public static void applyTextViewSize(final Context context, TextView textView, float textSize) {
        if (context == null || textView == null) {
            return;
        }
        if (isHugeLevel3(context)) {
            // Same 0.625 ratio as the other apply methods; e.g. 32 px becomes 20 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize / FONT_SCALE_HUGE_LEVEL_3) * FONT_SCALE_HUGE_LEVEL_2);
        }
    }

    public static void applyToggleButtonSize(final Context context, ToggleButton toggleButton, float textSize) {
        if (context == null || toggleButton == null) {
            return;
        }
        if (isHugeLevel3(context)) {
            // e.g. 40 px becomes 25 px; nothing changes below scale 3.20.
            toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize / FONT_SCALE_HUGE_LEVEL_3) * FONT_SCALE_HUGE_LEVEL_2);
        }
    }

    public static void applyHwButtonSize(final Context context, HwButton hwButton, float textSize) {
        // NaN is rejected because multiplying it by the ratio would still give NaN.
        if (context == null || hwButton == null || Float.isNaN(textSize)) {
            Logger.d("HwConfigurationUtils", "the context or button is null, or the textSize is NaN");
            return;
        }
        if (isHugeLevel3(context)) {
            // The auto-size minimum dimension is scaled by the same 0.625 and truncated; e.g. 18
            // px gives 11.
            int minTextSize =
                    (int)(context.getResources().getDimensionPixelSize(R.dimen.hwbutton_auto_size_min_text_size) *
                            (FONT_SCALE_HUGE_LEVEL_2 / FONT_SCALE_HUGE_LEVEL_3));
            hwButton.a(TypedValue.COMPLEX_UNIT_PX,
                    textSize * (FONT_SCALE_HUGE_LEVEL_2 / FONT_SCALE_HUGE_LEVEL_3));
            hwButton.a(minTextSize, context.getResources().getDimensionPixelSize(R.dimen.hwbutton_auto_size_step_granularity),
                    0);
        }
    }

    private static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /**
     * A null context returns false without touching the cache; otherwise the answer comes from the
     * cache or is computed and stored.
     */
    private static boolean isFontScaleLevelReached(Context context, String key, float comparedLevel) {
        boolean isMaxMode = false;
        if (context == null) {
            return false;
        }

        if (configListener == null) {
            configListener = new ConfigListener();
            // Registered on the application context rather than the given one, so the callback is
            // not tied to an activity's lifetime.
            context.getApplicationContext().registerComponentCallbacks(configListener);
        }

        // A missing or empty entry counts as a miss; the three keys are cached independently, and
        // each is computed on its first query after a clear.
        if (!cache.containsKey(key) || TextUtils.isEmpty(cache.get(key))) {
            isMaxMode = computeFontScaleLevel(context, key, comparedLevel);
        } else {
            try {
                isMaxMode = Boolean.parseBoolean(cache.get(key));
            } catch (Exception e) {
                Logger.d("HwConfigurationUtils", "parseBoolean exception.");
            }
        }
        return isMaxMode;
    }

    private static void clearCache() {
        cache.clear();
    }

    private static boolean computeFontScaleLevel(Context context, String key, float comparedLevel) {
        float fontScale = getFontScale(context);
        // Equality counts as reached: a fontScale of exactly 2.00 satisfies level 2, while 1.99
        // does not.
        boolean isFontScaleSurpassed = Float.compare(fontScale, comparedLevel) >= 0;
        // Stored as a string, which the cache-hit branch turns back into a boolean with
        // Boolean.parseBoolean.
        cache.put(key, String.valueOf(isFontScaleSurpassed));
        return isFontScaleSurpassed;
    }

    public static boolean isHugeLevel2(Context context) {
        return isFontScaleLevelReached(context, "font_scale_huge_level_2", FONT_SCALE_HUGE_LEVEL_2);
    }

    public static boolean isHugeLevel3(Context context) {
        return isFontScaleLevelReached(context, "font_scale_huge_level_3", FONT_SCALE_HUGE_LEVEL_3);
    }

    public static boolean isAgeAdapterMode(Context context) {
        return isFontScaleLevelReached(context, "font_scale_age_adapter_mode", FONT_SCALE_AGE_ADAPTER_MODE);
    }

    private static class ConfigListener implements ComponentCallbacks {
        @Override
        public void onConfigurationChanged(Configuration configuration) {
            // Any configuration change, not only a font scale change, empties the whole cache.
            resetCache();
        }

        @Override
        public void onLowMemory() {

        }
    }
}
