/*
 * Confirmation dialog that asks the user to accept two agreements. Its body text comes from a
 * resource with two placeholders, each replaced by the name of one agreement. Each name is then
 * colored and made clickable, and a click loads that agreement's URL. The title and the agree and
 * cancel buttons are set from string resources.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.ProtocolAction;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.ProtocolClickSpan;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.ProtocolRequest;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.ProtocolUrlBuilder;

/**
 * 协议弹窗
 *
 */
public class ProtocolDialog extends BaseDialog {

    public ProtocolDialog(Context context) {
        super(context);
        // The content view is built before the title and buttons are set, and both agreement spans
        // are created while it is built.
        setView(createContentView(context));
        setTitleRes(R.string.gdp_dialog_operation_protocol_title);
        setPositiveButton(R.string.gdp_dialog_operation_agreement_agree);
        setNegativeButton(R.string.gdp_dialog_operation_agreement_cancel);
    }

    @Override
    protected String getTitle() {
        return "ProtocolDialog";
    }

    private View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.gdp_view_pgs_moment_protocol, null);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(buildProtocolText(context));
        // The body1 text size is applied only when the font scale helper reports the huge level;
        // otherwise the layout's size is kept.
        if (FontScaleHelper.isHugeLevel2(context)) {
            FontScaleHelper.applyTextViewSize(context, textView,
                    context.getResources().getDimension(R.dimen.emui_text_size_body1));
        }
        // Installs the movement method so touches on the text reach the ProtocolClickSpan spans.
        textView.setMovementMethod(new ProtocolClickSpan.ProtocolMovementMethod());
        return view;
    }

    private SpannableString buildProtocolText(Context context) {
        String text = context.getString(R.string.gdp_dialog_need_sign_protocols);
        String marketProtocol = context.getString(R.string.gdp_dialog_market_protocol);
        String gameCenterProtocol = context.getString(R.string.gdp_dialog_game_center_protocol);
        // Spans must use positions in the final text, so both are worked out from the template
        // before replacing.
        int marketStartIndex = text.indexOf("%1$s");
        // the second placeholder moves by the length difference after the first one is replaced
        int gameCenterStartIndex = (text.indexOf("%2$s") + marketProtocol.length()) - "%1$s".length();
        text = text.replace("%1$s", marketProtocol).replace("%2$s", gameCenterProtocol);
        SpannableString ss = new SpannableString(text);
        // Both names get the same functional blue color.
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.emui_functional_blue)),
                marketStartIndex, marketStartIndex + marketProtocol.length(), 18);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.emui_functional_blue)),
                gameCenterStartIndex, gameCenterStartIndex + gameCenterProtocol.length(), 18);
        // The first name's span uses id 1 for both its URL and its request, and the second name's
        // span uses id 2.
        String url = ProtocolUrlBuilder.buildUrl(getContext(), 1);
        ProtocolClickSpan span = new ProtocolClickSpan(getContext());
        ProtocolRequest request = new ProtocolRequest(url, 1);
        ProtocolAction.ProtocolLoader loader = new ProtocolAction.ProtocolLoader(context, request);
        // The loaded action is attached to the span, so a click runs that action for this
        // agreement.
        span.setAction(loader.load());
        // The click span covers the same range as the color span, so the whole colored name can be
        // clicked.
        ss.setSpan(span, marketStartIndex, marketStartIndex + marketProtocol.length(), 18);
        url = ProtocolUrlBuilder.buildUrl(getContext(), 2);
        span = new ProtocolClickSpan(getContext());
        request = new ProtocolRequest(url, 2);
        loader = new ProtocolAction.ProtocolLoader(context, request);
        span.setAction(loader.load());
        ss.setSpan(span, gameCenterStartIndex, gameCenterStartIndex + gameCenterProtocol.length(), 18);
        return ss;
    }
}
