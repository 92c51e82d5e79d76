/*
 * Shows a page-state message for loading, empty, no-network and failure states, driven by events
 * rather than by card data. The view is built invisible. Binding data subscribes once to the
 * "MessageChannel" event queue, where each payload's method picks the text and visibility, and
 * success hides the card again. Unbinding drops the subscription so a reused card does not react
 * to another page's events. A failure message also makes the text tappable, answering the payload
 * with a retry action.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentSearchActivity;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.jmessage.api.EventCallback;
import com.huawei.jmessage.sources.MessageChannelSource;

/**
 * Stateful Card.
 **/
public class StatefulCard extends FLCard<FLCardData> {
    private static final String TAG = "StatefulCard";

    private FLContext flContext;

    private View rootView;

    private TextView textView;

    /**
     * Id returned by the event queue, where 0 means no live subscription. Both subscribe and
     * unsubscribe test it, so repeated binds subscribe only once.
     */
    private int subscriptionId = 0;

    /**
     * Left empty so visibility requests through this method do nothing; the card's shown state
     * comes from build and handleMessage.
     */
    @Override
    protected void setVisibility(int visibility) {
        // ignored
    }

    private void unsubscribeMessages() {
        if (subscriptionId == 0) {
            return;
        }
        EventBusManager.getInstance().getEventQueue().unsubscribe(subscriptionId);
        subscriptionId = 0;
    }

    private void subscribeMessages(Context context) {
        if (subscriptionId != 0) {
            return;
        }
        subscriptionId = EventBusManager.getInstance().getEventQueue().subscribe(
                "MessageChannel", this, message -> handleMessage(context, message));
    }

    private void handleMessage(Context context, EventCallback.Message message) throws RemoteException {
        if (message == null) {
            return;
        }
        MessageChannelSource.Payload payload = message.getPayload(MessageChannelSource.Payload.class);
        if (payload == null) {
            return;
        }
        // Methods this switch does not know are answered with onNotImplemented, so the sender
        // learns this card does not handle them.
        switch (payload.getMethod()) {
            case "flpage.loading.action": {
                // The search screen gets no loading text, and the card keeps whatever visibility
                // it already had.
                if (context instanceof PgsMomentSearchActivity) {
                    return;
                }
                rootView.setVisibility(View.VISIBLE);
                adjustFontSize(textView);
                textView.setText(R.string.gdp_loading);
                break;
            }
            case "flpage.nodata.action": {
                rootView.setVisibility(View.VISIBLE);
                // An empty result still shows the card but with blank text, clearing any earlier
                // loading or error message.
                textView.setText("");
                break;
            }
            case "flpage.nonetwork.action": {
                rootView.setVisibility(View.VISIBLE);
                textView.setText(R.string.gdp_video_no_available_network_prompt_toast);
                break;
            }
            case "flpage.failed.action": {
                rootView.setVisibility(View.VISIBLE);
                final Integer errorCode = payload.getArgument("error.code.key", Integer.class);
                final Integer responseCode = payload.getArgument("response.code.key", Integer.class);
                textView.setText(R.string.gdp_forum_base_server_error_toast);
                // Tapping the error text replies to the failed message's payload with a retry
                // action string, so the retry goes back to the sender.
                textView.setOnClickListener(v -> onRetryClick(payload, v));
                Logger.warn(TAG, "set data task not successful. errorCode :" + errorCode + "; "
                        + "responseCode :" + responseCode);
                break;
            }
            case "flpage.succ.action": {
                // INVISIBLE rather than GONE keeps the card's space in the layout.
                rootView.setVisibility(View.INVISIBLE);
                break;
            }
            default:
                payload.onNotImplemented();
                break;
        }
    }

    private void adjustFontSize(TextView curTextView) {
        if (flContext == null) {
            Logger.warn(TAG, "stateful card adjust font size flContext null");
            return;
        }
        // The text is set to the dialog-title size only at the second huge font-scale level;
        // otherwise the layout's size stays.
        if (FontScaleHelper.isHugeLevel2(flContext.getContext())) {
            FontScaleHelper.applyTextViewSize(
                    flContext.getContext(),
                    curTextView,
                    flContext.getContext().getResources().getDimension(R.dimen.emui_text_size_dialog_title));
        }
    }

    private static void onRetryClick(MessageChannelSource.Payload payload, View v) {
        payload.onSuccess("notify.flpage.retry.action");
    }

    @Override
    public View build(FLContext flContext, ViewGroup viewGroup) {
        this.flContext = flContext;
        rootView = LayoutInflater.from(flContext.getContext())
                .inflate(R.layout.gdp_activity_pgs_moment_stateful_card, viewGroup, false);
        textView = rootView.findViewById(R.id.activity_gdp_pgs_moment_loadmore_card_text);
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    protected void setData(FLContext context, FLDataGroup dataGroup, FLCardData data) {
        // Subscribes with the Android context so handleMessage can tell whether the host is the
        // search activity.
        subscribeMessages(context.getContext());
    }

    @Override
    protected void unbind(FLContext flContext) {
        super.unbind(flContext);
        unsubscribeMessages();
    }
}
