/*
 * A clickable text span whose action is set after construction; a tap before setAction does
 * nothing.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol;

import android.content.Context;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.game.dev.gdp.android.sdk.R;

/**
 * Agreement link inside a text: accent coloured, runs its action when tapped.
 */
public class ProtocolClickSpan extends ClickableSpan {
    private final Context context;

    private ProtocolAction action;

    public ProtocolClickSpan(Context context) {
        this.context = context;
    }

    public void setAction(ProtocolAction action) {
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        if (action != null) {
            action.open();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour is read from resources on every draw. The underline is turned off, so the
        // link is marked by colour alone.
        ds.setColor(context.getResources().getColor(R.color.emui_functional_blue));
        ds.setUnderlineText(false);
    }

    /**
     * An empty subclass that behaves exactly like LinkMovementMethod, which a TextView needs
     * before its spans receive taps.
     */
    public static class ProtocolMovementMethod extends LinkMovementMethod {
    }
}
