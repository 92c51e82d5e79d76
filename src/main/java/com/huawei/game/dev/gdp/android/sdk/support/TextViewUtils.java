/*
 * Static text helpers: padded text width, a check for a GIF file suffix, and a blank-string test.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * 文本控件工具类
 *
 */
public class TextViewUtils {
    /**
     * measureTextWidth,测量一个Text String宽度，带padding的
     *
     * @param textView textView
     * @param text text
     * @return int
     */
    public static int measureTextWidth(TextView textView, String text) {
        // A null view or empty text gives 0, with no padding added.
        if ((textView != null) && !TextUtils.isEmpty(text)) {
            float width = textView.getPaint().measureText(text);
            // The float width is truncated before the padding is added. For example, 97.8 px with
            // left and right padding of 8 gives 113.
            return (int) width + textView.getPaddingLeft() + textView.getPaddingRight();
        } else {
            return 0;
        }
    }

    /**
     * isGifPath
     *
     * @param originPath originPath
     * @return boolean
     */
    public static boolean isGifPath(String originPath) {
        // Only all-lowercase or all-uppercase suffixes match, so a path ending in ".Gif" returns
        // false.
        return !TextUtils.isEmpty(originPath) && (originPath.endsWith(".gif") || originPath.endsWith(".GIF"));
    }

    /**
     * 判断文本是否为空字符串或空白字符串
     *
     * @param resultPlainText 文本字符串对象
     * @return 如果为空字符串或空白字符串true,否则false
     */
    public static boolean isBlankText(String resultPlainText) {
        // Null and empty strings count as blank. Otherwise the text is blank only if nothing is
        // left after StringUtils2.strip.
        if (!TextUtils.isEmpty(resultPlainText)) {
            String stripText = StringUtils2.strip(resultPlainText);
            return TextUtils.isEmpty(stripText);
        }

        return true;
    }
}
