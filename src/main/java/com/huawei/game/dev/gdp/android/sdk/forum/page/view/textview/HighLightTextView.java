/*
 * Colours, and optionally sets a typeface on, each non-overlapping occurrence of a keyword in the
 * current text. The colour, typeface family, keyword and case rule are set first; applyHighLight
 * then reads getText, wraps it in a SpannableString and sets it back, so it has to be called again
 * after each setText.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * A text view that marks every occurrence of a keyword in a colour and typeface.
 */
public class HighLightTextView extends TextView {
    private int highLightColor;

    private String highLightTypeface;

    private String textToHighLight;

    private boolean caseInSensitive;

    public HighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextHighLightColor(int colorRes) {
        highLightColor = ContextCompat.getColor(getContext(), colorRes);
    }

    public void setTextHighLightTypeface(String family) {
        highLightTypeface = family;
    }

    public void setTextToHighLight(String text) {
        textToHighLight = text;
    }

    public void setCaseInSensitive(boolean caseInSensitive) {
        this.caseInSensitive = caseInSensitive;
    }

    public void applyHighLight() {
        CharSequence text = getText();
        // Nothing changes when either the text or the keyword is empty; the empty-key check also
        // keeps the search loop from matching at one position forever.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(textToHighLight)) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // Both strings are lower-cased with Locale.ROOT only for the search; the spans go on the
        // original text, so the shown case stays as typed.
        String source = caseInSensitive ? text.toString().toLowerCase(Locale.ROOT) : text.toString();
        String key = caseInSensitive ? textToHighLight.toLowerCase(Locale.ROOT) : textToHighLight;
        // The search resumes after each match, so matches never overlap: the key "aa" in "aaa"
        // marks only positions 0 to 2.
        for (int i = source.indexOf(key); i >= 0; i = source.indexOf(key, i + key.length())) {
            // Each match gets a new span object, because setting one span instance again moves it
            // rather than adding a copy.
            spannable.setSpan(new ForegroundColorSpan(highLightColor), i, i + key.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (highLightTypeface != null) {
                spannable.setSpan(new TypefaceSpan(Typeface.create(highLightTypeface, Typeface.NORMAL)), i,
                    i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(spannable);
    }
}
