/*
 * Shows a paged list's footer: a service-provider line, a loading text and a more text, recolored
 * on the plate detail and search pages. setData reads the framework's task handler for this card
 * and acts only when the task finished without success. Error code 8, or no page error code at
 * all, hides the container; code -1000 repeats the task, and any other code is logged. On the
 * search page, a no-more-data event also hides the container. build must run first, because
 * setData returns early while flContext is null.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.services.task.TaskHandler;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentPlateDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentSearchActivity;
import com.huawei.game.dev.gdp.android.sdk.support.ColorUtil;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.StringFormatter;
import com.huawei.jmessage.api.EventCallback;
import com.huawei.page.exception.FLPageException;

/**
 * 加载更多卡片
 *
 */
public class LoadMoreCard extends FLCard<FLCardData> {
    private TextView providerText;

    private TextView loadingText;

    private TextView moreText;

    private FLContext flContext;

    private RelativeLayout container;

    private int subscriptionId;

    private void applyActivityStyle(Context context) {
        // The plate detail page is always recolored; the search page is recolored only outside
        // default mode; any other page keeps the layout's colors.
        boolean isPlateDetailPage = context instanceof PgsMomentPlateDetailActivity;
        boolean isSearchPage = context instanceof PgsMomentSearchActivity;
        boolean isDefaultStyle = PgsMomentCache.getInstance().isDefaultMode();
        if (isPlateDetailPage || isSearchPage) {
            if (isSearchPage && isDefaultStyle) {
                return;
            } else {
                ColorUtil.applyTextColor(context, providerText, false);
                ColorUtil.applyTextColor(context, loadingText, false);
                ColorUtil.applyTextColor(context, moreText, false);
            }
        }
    }

    @Override
    public View build(FLContext context, ViewGroup parent) {
        this.flContext = context;
        View itemView = LayoutInflater.from(context.getContext())
                .inflate(R.layout.gdp_activity_pgs_moment_loadmore_card, parent, false);
        providerText =
                itemView.findViewById(R.id.activity_gdp_pgs_moment_loadmore_card_provider_text);
        loadingText =
                itemView.findViewById(R.id.activity_gdp_pgs_moment_loadmore_card_loading_text);
        moreText = itemView.findViewById(R.id.activity_gdp_pgs_moment_loadmore_card_text);
        container = itemView.findViewById(R.id.activity_gdp_pgs_moment_loadmore_card_all);
        // Subscribes once per inflated view; unbind releases the subscription.
        subscribeNoMoreData(context.getContext());
        return itemView;
    }

    private void onNoMoreData(Context mContext, EventCallback.Message message) throws RemoteException {
        // The event is ignored unless the host is the search activity.
        if (!(mContext instanceof PgsMomentSearchActivity)) {
            return;
        }

        container.setVisibility(View.GONE);
    }

    private void subscribeNoMoreData(Context mContext) {
        subscriptionId = EventBusManager.getInstance()
                .getEventQueue()
                .subscribe(ForumEventType.CUSTOM_SEARCH_DATA_NO_MORE.getValue(),
                        message -> onNoMoreData(mContext, message));
    }

    @Override
    protected void setData(FLContext context, FLDataGroup group, FLCardData cardData) {
        // flContext is set only in build, so this guards against setData arriving first.
        if (null == flContext) {
            Logger.warn("LoadMoreCard", "load more card flContext is null");
            return;
        }
        String str = context.getContext().getString(R.string.gdp_service_provider);
        if (FontScaleHelper.isHugeLevel2(flContext.getContext())) {
            FontScaleHelper.applyTextViewSize(flContext.getContext(), providerText, flContext.getContext().getResources().getDimension(R.dimen.emui_text_size_body3));
        }
        // The provider line is formatted from the provider string resource, after the font-size
        // adjustment.
        providerText.setText(StringFormatter.format(context.getContext(), str));
        applyActivityStyle(context.getContext());

        TaskHandler taskHandler = context.getTaskHandler(cardData);
        // No handler, or a task still running, leaves the footer as is; a successful task needs
        // nothing more either.
        if (taskHandler == null || !taskHandler.isCompleted()) {
            return;
        }
        if (taskHandler.isSuccessful()) {
            return;
        }
        Exception e = taskHandler.getException();
        // -1 means the exception was not an FLPageException, including the null case, e.g. a plain
        // IOException gives -1 with response code 0.
        int errorCode = -1;
        int responseCode = 0;
        if (e instanceof FLPageException) {
            FLPageException flPageException = (FLPageException) e;
            errorCode = flPageException.getErrorCode();
            responseCode = flPageException.getResponseCode();
        }
        // Codes 8 and -1 both hide the container and show an empty more text.
        if (errorCode == 8 || errorCode == -1) {
            container.setVisibility(View.GONE);
            moreText.setVisibility(View.VISIBLE);
            moreText.setText("");
        } else if (errorCode == -1000) {
            // Code -1000 reruns the load task instead of changing the footer.
            taskHandler.repeat();
        } else {
            Logger.warn("LoadMoreCard", "set data task not successful. errorCode :"
                    + errorCode + "; responseCode :" + responseCode);
        }
    }

    @Override
    protected void unbind(FLContext context) {
        super.unbind(context);
        // Stops the no-more-data handler from touching this card's views after it is unbound.
        EventBusManager.getInstance().getEventQueue().unsubscribe(subscriptionId);
    }
}
