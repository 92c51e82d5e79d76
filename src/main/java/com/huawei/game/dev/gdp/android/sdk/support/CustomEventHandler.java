/*
 * Handler contract: getType names the forum event type it serves, and handle gets the layout
 * context, cell and JSON payload.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;

import org.json.JSONObject;

public interface CustomEventHandler {
    ForumEventType getType();

    void handle(FLContext flContext, FLCell<? extends FLCardData> flCell, JSONObject data);
}
