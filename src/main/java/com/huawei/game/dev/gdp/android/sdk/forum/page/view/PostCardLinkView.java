/*
 * Shows one card link as a single-line title and, when the whole view is tapped, opens it through
 * HtmlOpener with a "type|id" string built from the bound CardLinkData. setCardLinkDate binds or
 * clears the data, and setRootLayoutClickable can switch the tap off without removing the
 * listener.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.forum.bean.CardLinkData;
import com.huawei.game.dev.gdp.android.sdk.support.HtmlOpener;

/**
 * A link card in a post; a tap opens the linked item ("type|id").
 */
public class PostCardLinkView extends LinearLayout {
    private final TextView linkText;

    private CardLinkData linkData;

    private boolean rootClickable = true;

    public PostCardLinkView(Context context) {
        this(context, null);
    }

    public PostCardLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linkText = new TextView(context);
        linkText.setSingleLine(true);
        addView(linkText);
        setOnClickListener(v -> {
            // A tap does nothing when it is disabled or before any data is bound; with type 3 and
            // id 42 the string opened is "3|42".
            if (rootClickable && linkData != null) {
                HtmlOpener.open(getContext(), linkData.getLinkType() + "|" + linkData.getLinkId());
            }
        });
    }

    public void setCardLinkDate(CardLinkData data) {
        linkData = data;
        // Passing null clears both the bound data and the shown title.
        linkText.setText(data == null ? "" : data.getLinkTitle());
    }

    public CardLinkData getLinkData() {
        return linkData;
    }

    public TextView getLinkText() {
        return linkText;
    }

    public void setRootLayoutClickable(boolean clickable) {
        rootClickable = clickable;
    }
}
