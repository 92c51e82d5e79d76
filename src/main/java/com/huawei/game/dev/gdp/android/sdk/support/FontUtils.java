package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.huawei.game.dev.gdp.android.sdk.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 字体设置
 *
 */
public class FontUtils {
    // create the medium and default typefaces once when the class is loaded
    static {
        // The returned typefaces are discarded; these calls only run once, when the class is first
        // loaded.
        Typeface.create("HwChinese-medium", Typeface.NORMAL);
        Typeface.create("sans-serif", Typeface.NORMAL);
    }

    /**
     * createRegularTypeface
     *
     * @param context context
     * @return Typeface
     */
    public static Typeface createRegularTypeface(Context context) {
        // The family name comes from a string resource, so it can differ per locale or
        // configuration.
        return Typeface.create(context.getResources().getString(R.string.emui_text_font_family_regular),
                Typeface.NORMAL);
    }

    /**
     * createMediumTypeface
     *
     * @param context context
     * @return Typeface
     */
    public static Typeface createMediumTypeface(Context context) {
        return Typeface.create(context.getResources().getString(R.string.emui_text_font_family_medium),
                Typeface.NORMAL);
    }

    /**
     * apply Typeface
     *
     * @param typeface typeface
     * @param paint paint
     */
    public static void applyTypeface(Typeface typeface, Paint paint) {
        // A null paint is ignored; a null typeface is passed through to the paint.
        if (paint != null) {
            paint.setTypeface(typeface);
        }
    }

    /**
     * formatNumber
     *
     * @param number number
     * @return String
     */
    public static String formatNumber(int number) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
        // Grouping is off, so 12345 formats as "12345" rather than "12,345", while digits still
        // follow the default locale.
        nf.setGroupingUsed(false);

        return nf.format(number);
    }

    /**
     * 判断当前的语言环境是否是缅甸语环境
     *
     * @param context context
     * @return 是否缅甸语环境
     */
    public static boolean isMyanmarLocale(Context context) {
        if (context == null) {
            return false;
        }
        if (context.getResources() == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        // Uses the deprecated single locale field, so only the primary configuration locale is
        // checked.
        String language = config.locale.getLanguage();
        String country = config.locale.getCountry();

        // Language must be "my" and country either "MM" or "ZG"; "my" with any other country
        // returns false.
        return "my".equals(language) && ("MM".equals(country)
                || "ZG".equals(country));
    }
}
