/*
 * Formatting is one pass over code points: a character that needs a surrogate pair gets an
 * absolute-size span, and all other characters are left as they are. getOriginText returns the
 * editor's plain string with no spans.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

/**
 * Emojis are kept in the text as their characters; shown text gets them at a fixed size.
 */
public final class EmojiTextFormatter {
    private static final int DEFAULT_EMOJI_SIZE_DP = 20;

    private EmojiTextFormatter() {
    }

    public static int getDefaultEmojiSize() {
        return DEFAULT_EMOJI_SIZE_DP;
    }

    /**
     * The text with each emoji (a character outside the basic plane) sized to sizeDp.
     */
    public static CharSequence formatEmojiText(Context context, String text, int sizeDp) {
        // Null text becomes empty and yields an empty result.
        SpannableString result = new SpannableString(text == null ? "" : text);
        for (int i = 0; i < result.length(); ) {
            // Stepping by charCount keeps both halves of a pair under one span, so a supplementary
            // character at index 2 is spanned over 2 to 4. A lone surrogate counts as one char and
            // gets no span.
            int count = Character.charCount(Character.codePointAt(result, i));
            if (count > 1) {
                // The true flag makes sizeDp density-independent pixels rather than raw pixels.
                result.setSpan(new AbsoluteSizeSpan(sizeDp, true), i, i + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
        return result;
    }

    /**
     * The text of the editor as it is sent: the emoji characters themselves.
     */
    public static String getOriginText(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString();
    }
}
