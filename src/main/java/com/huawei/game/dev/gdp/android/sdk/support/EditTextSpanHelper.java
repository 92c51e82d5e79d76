package com.huawei.game.dev.gdp.android.sdk.support;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.util.Pair;
import android.widget.EditText;

/**
 * Keeps selection and deletion in an EditText aligned with CharacterStyle span ranges.
 */
public class EditTextSpanHelper {
    /**
     * check whether the position lies strictly inside the span range found for it
     *
     * @param editText target EditText
     * @param position position to test
     * @return true if the position is strictly between span start and end
     */
    public static boolean isInsideSpan(EditText editText, int position) {
        // Positions equal to the span start or end do not count as inside.
        Pair<Integer, Integer> spanRange = findSpanRange(editText, position);
        return spanRange != null && isStrictlyBetween(position, spanRange.first, spanRange.second);
    }

    /**
     * setSelection in EditText, if the selection touches a span range, move the selection
     * to the boundaries of the span
     *
     * @param startIndex start index of selection range
     * @param endIndex end index of selection range
     * @param editText the target EditText
     */
    public static void adjustSelection(int startIndex, int endIndex, EditText editText) {
        // Span lookup uses startIndex together with the current selection end, not with endIndex.
        Pair<Integer, Integer> spanRange = findSpanRange(editText, startIndex);
        if (spanRange == null) {
            return;
        }
        // A collapsed caret that touches a span is pushed to the span end, unless it already sits
        // at the span start.
        if (startIndex == endIndex) {
            // single point, if not at the span start, move to the span end
            if (startIndex != spanRange.first) {
                editText.setSelection(spanRange.second);
            }
        } else {
            int newStartIndex = spanRange.first;
            int newEndIndex = spanRange.second;
            // A selection that begins exactly at a span's end keeps its start and does not grow
            // back over that span.
            if (startIndex == spanRange.second) {
                newStartIndex = startIndex;
            }
            // The end side is looked up on its own, so a selection crossing two spans widens to
            // cover both.
            spanRange = findSpanRange(editText, endIndex);
            if (spanRange != null) {
                // An end exactly at a span's start stays put rather than swallowing that span.
                if (endIndex == spanRange.first) {
                    newEndIndex = endIndex;
                } else {
                    newEndIndex = spanRange.second;
                }
            }
            // min and max mean the selection only ever grows and never shrinks below what was
            // requested.
            editText.setSelection(Math.min(newStartIndex, startIndex), Math.max(newEndIndex, endIndex));
        }
    }

    /**
     * try delete a span that contain the position,
     * the TextWatcher is removed during the deletion and added again afterwards.
     *
     * @param position position to test
     * @param myTextWatcher the text watcher
     * @param editText target EditText to delete span
     */
    public static void deleteSpanAt(int position, TextWatcher myTextWatcher, EditText editText) {
        Pair<Integer, Integer> spanRange = findSpanRange(editText, position);
        if (spanRange != null) {
            // The watcher is detached so that this programmatic delete does not reach it as a user
            // edit.
            editText.removeTextChangedListener(myTextWatcher);
            editText.getEditableText().delete(spanRange.first, spanRange.second);
            // Re-added only on the delete path; when no span is found the watcher is never
            // touched.
            editText.addTextChangedListener(myTextWatcher);
        }
    }

    private static boolean isStrictlyBetween(int value, int lowerBound, int upperBound) {
        return value > lowerBound && value < upperBound;
    }

    /**
     * Bounds are inclusive, so ranges that only share an endpoint count as overlapping; for
     * example, input 5..5 against target 0..5 returns true.
     */
    private static boolean rangesOverlap(int inputStart, int inputEnd, int targetStart, int targetEnd) {
        if (targetStart <= inputStart && inputEnd <= targetEnd) {
            // Input range is completely within the target range
            return true;
        }

        if (targetStart <= inputStart && inputStart <= targetEnd) {
            // Input start is within the target range
            return true;
        }

        if (targetStart <= inputEnd && inputEnd <= targetEnd) {
            // Input end is within the target range
            return true;
        }

        if (inputStart <= targetStart && targetEnd <= inputEnd) {
            // Target range is completely within the input range
            return true;
        }

        return false;
    }

    /**
     * try find CharacterStyle span range that contain the input argument position
     *
     * @param editText target EditText to find
     * @param position position to test
     * @return Pair (start, end) to represent range, null if not found
     */
    private static Pair<Integer, Integer> findSpanRange(EditText editText, int position) {
        // The selection end, not the position alone, forms the other end of the range tested
        // against each span.
        int editTextEnd = editText.getSelectionEnd();
        Editable spanned = editText.getText();
        int len = editText.getText().toString().length();
        // The first matching span in getSpans order wins; later overlapping spans are never
        // reported.
        for (CharacterStyle characterStyle : spanned.getSpans(0, len, CharacterStyle.class)) {
            if (characterStyle == null) {
                continue;
            }
            // DrawableSpan is skipped
            if (characterStyle instanceof DrawableSpan) {
                continue;
            }
            int start = editText.getText().getSpanStart(characterStyle);
            int end = editText.getText().getSpanEnd(characterStyle);
            if (rangesOverlap(position, editTextEnd, start, end)) {
                return new Pair<>(start, end);
            }
            // A span that starts past the selection end is skipped; spans do not come back in
            // start order, so scanning goes on.
            if (start > editTextEnd) {
                continue;
            }
        }
        return null;
    }
}
