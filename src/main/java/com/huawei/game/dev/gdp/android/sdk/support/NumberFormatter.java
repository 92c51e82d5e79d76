/*
 * Formats counts, percentages and integers for display. formatCount uses units of ten thousand and
 * hundred million when the language is zh, and thousand, million and billion otherwise. Each
 * scaled value goes through formatCompactValue for the shown text and getPluralQuantity for the
 * plural resource quantity.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

import com.huawei.game.dev.gdp.android.sdk.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 数字格式转换工具。
 */
public class NumberFormatter {
    /**
     * 小于100且有小数部分时保留一位小数（向下取整），否则取整
     *
     * @param value 转换前的数
     * @return 转换后的字符串
     */
    private static String formatCompactValue(double value) {
        // A fraction under 0.1, or any value of 100 or more, floors to an integer: 12.05 gives
        // "12", 150.7 gives "150", while 12.37 gives "12.3" through FLOOR rounding.
        if (value < Math.floor(value) + 0.1 || value >= 100) {
            return formatInteger((int) Math.floor(value));
        }
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat.format(value);
    }

    /**
     * 通用整型数字格式转换
     *
     * @param in - 输入数据
     * @return - 按默认Locale转换后的字符串
     */
    public static String formatInteger(long in) {
        // Uses the default Locale, so digits follow the device language.
        return String.format(Locale.getDefault(), "%d", in);
    }

    /**
     * 计算百分比
     *
     * @param numerator - 分子
     * @param denominator - 分母
     * @return - 百分比字符串
     */
    public static String formatPercent(long numerator, long denominator) {
        // A zero numerator or denominator short-circuits to "0.00%", which also avoids dividing by
        // zero; 1 of 3 gives 33.33%.
        if (numerator == 0 || denominator == 0) {
            return "0.00%";
        }
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        return decimalFormat.format((double) numerator * 100 / (double) denominator) + "%";
    }

    /**
     * 按语言将数字转换为带单位的显示字符串
     *
     * @param inputNum - 输入的整数
     * @return - 千以上数字增加单位换算
     */
    public static String formatCount(Context context, long inputNum) {
        String lang = DeviceUtil.getLanguage();
        // Negative input always shows as "0".
        if (inputNum < 0) {
            return String.valueOf(0);
        }
        return "zh".equals(lang) ? formatCountZh(context, inputNum) : formatCountEn(context, inputNum);
    }

    /**
     * 返回复数形式
     *
     * @param num 输入的数字
     * @return 返回的复数形式
     */
    private static int getPluralQuantity(double num) {
        // Floors when the value is exactly 100 (within 1e-6), when its fraction is under 0.1 or
        // when it is above 100, and ceils otherwise: 1.5 gives 2, 1.05 gives 1.
        if ((Math.abs(num - 100D) < 1e-6F) || (num < Math.floor(num) + 0.1 || num > 100.0D)) {
            return (int) Math.floor(num);
        } else {
            return (int) Math.ceil(num);
        }
    }

    /**
     * 中文单位转换
     *
     * @param inputNum - 转换前的数字
     * @return - 返回转换后的字符串
     */
    private static String formatCountZh(Context context, long inputNum) {
        String result;
        // Below ten thousand the raw digits are shown through String.valueOf, without the locale
        // formatting the English branch uses.
        if (inputNum < 10000) {
            result = String.valueOf(inputNum);
        } else if (inputNum < 100000000) {
            // Example: 123456 becomes 12.3456, which shows as "12.3" with plural quantity 13 from
            // ceil.
            double unitNum = inputNum / 10000.0d;
            String targetFormat = formatCompactValue(unitNum);
            int value = getPluralQuantity(unitNum);
            result = context.getResources()
                    .getQuantityString(R.plurals.gdp_forum_number_display_unit_thousand, value, targetFormat);
        } else {
            double unitNum = inputNum / 100000000.0d;
            String targetFormat = formatCompactValue(unitNum);
            int value = getPluralQuantity(unitNum);
            result = context.getResources()
                    .getQuantityString(R.plurals.gdp_forum_number_display_unit_billion, value, targetFormat);
        }
        return result;
    }

    /**
     * 英文单位转换
     *
     * @param inputNum - 转换前的数字
     * @return - 返回转换后的字符串
     */
    private static String formatCountEn(Context context, long inputNum) {
        String result;
        // Example: 1500 becomes 1.5, which shows as "1.5" with quantity 2; 999999 becomes 999.999,
        // which shows as "999" because values of 100 or more are floored.
        if (inputNum < 1000) {
            result = formatInteger(inputNum);
        } else if (inputNum < 1000000) {
            double unitNum = inputNum / 1000.0d;
            String targetFormat = formatCompactValue(unitNum);
            int value = getPluralQuantity(unitNum);
            result = context.getResources()
                    .getQuantityString(R.plurals.gdp_forum_number_display_unit_thousand, value, targetFormat);
        } else if (inputNum < 1000000000) {
            double unitNum = inputNum / 1000000.0d;
            String targetFormat = formatCompactValue(unitNum);
            int value = getPluralQuantity(unitNum);
            result = context.getResources()
                    .getQuantityString(R.plurals.gdp_forum_number_display_unit_million, value, targetFormat);
        } else {
            // Every value from one billion up, up to the long maximum, is expressed in billions.
            double unitNum = inputNum / 1000000000.0d;
            String targetFormat = formatCompactValue(unitNum);
            int value = getPluralQuantity(unitNum);
            result = context.getResources()
                    .getQuantityString(R.plurals.gdp_forum_number_display_unit_billion, value, targetFormat);
        }
        return result;
    }
}
