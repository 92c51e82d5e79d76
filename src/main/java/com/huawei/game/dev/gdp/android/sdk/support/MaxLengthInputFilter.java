/*
 * Caps an EditText's content at maxLength UTF-16 chars as an InputFilter. Inserted text is trimmed
 * to the room left, and the listener is told when input is cut or refused.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * EditView输入字符最大长度过滤器
 */
public class MaxLengthInputFilter implements InputFilter {
    private final int maxLength;

    private final InputLimitListener truncationListener;

    /**
     * 构造方法
     *
     * @param maxLength 允许输入的最大长度
     * @param truncationListener 超出最大长度时的监听器
     */
    public MaxLengthInputFilter(int maxLength, InputLimitListener truncationListener) {
        this.maxLength = maxLength;
        this.truncationListener = truncationListener;
    }

    private void notifyTruncated() {
        if (truncationListener != null) {
            truncationListener.onLimitExceeded();
        }
    }

    /**
     * 过滤输入字符，并根据最大长度进行裁剪
     *
     * @param source 新输入的字符源
     * @param sourceStart 新输入字符在源字符串中的起始位置
     * @param sourceEnd 新输入字符在源字符串中的结束位置
     * @param destination 当前已有的字符串
     * @param destinationStart 替换的起始位置
     * @param destinationEnd 替换的结束位置
     * @return 过滤后的字符串，无需裁剪时返回原输入
     */
    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned destination,
        int destinationStart, int destinationEnd) {
        // Room left is the limit minus the text that survives the replacement: with maxLength 10,
        // destination length 8 and chars 2 to 4 replaced, 6 chars remain, so 4 more fit.
        int remainingCapacity = maxLength - (destination.length() - (destinationEnd - destinationStart));
        if (remainingCapacity <= 0) {
            // 容量不足以容纳任何新字符，拒绝输入
            notifyTruncated();
            return "";
        } else if (remainingCapacity >= source.length()) {
            // 容量足够容纳全部新字符，不做裁剪
            return source;
        }
        // 容量不足以容纳全部新字符，需要裁剪
        int croppedLength = remainingCapacity + sourceStart;
        // croppedLength is an absolute end index into source. If the last kept char is a high
        // surrogate, it is dropped so a surrogate pair is never split; for example, room for 3
        // chars ending on the first half of an emoji keeps only 2.
        if (Character.isHighSurrogate(source.charAt(croppedLength - 1))) {
            // 不能以一个高位替代符作为字符串的结束
            --croppedLength;
            if (croppedLength == sourceStart) {
                // 只能加一个高位替代符的情况下，直接取消输入
                return "";
            }
        }
        // The listener is notified only when some text is kept or all input is refused for lack of
        // room; the lone-surrogate case above returns empty without notifying.
        notifyTruncated();
        return source.subSequence(sourceStart, croppedLength);
    }
}
