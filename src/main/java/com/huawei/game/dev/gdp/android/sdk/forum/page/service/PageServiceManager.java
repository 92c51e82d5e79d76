/*
 * Wires forum cards, data loaders and click routing into the FLEngine of a given context. register
 * binds each card name to its view and data classes and installs the forum's page and list
 * loaders. It then fills the handler map from a fixed set of handlers keyed by event type value
 * and finally installs click as the engine's CardActionService. Every card action later arrives in
 * click, which picks a handler by action type and passes it the parsed JSON params. The
 * singleton's map is shared by every engine registered through it.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service;

import android.content.Context;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.card.FLCell;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.services.action.CardActionService;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentPlateDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.BottomOperationCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.BottomOperationCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.CommentCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.CommentCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.CommentDetailCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.CommentDetailCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.CommentsReplyInputCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.CommentsReplyInputCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.LoadMoreCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.PlayerWithFloorCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.PlayerWithFloorCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.PostCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.PostCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.SortCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.SortCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.StatefulCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.TitleCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.TitleCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.TopicReplyInputCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.TopicReplyInputCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.UbbCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.UbbCardData;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.platesfilter.widget.PlateFilterCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.recommendbanner.RecommendBannerCard;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.list.ForumListLoadService;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.page.PageLoadService;
import com.huawei.game.dev.gdp.android.sdk.support.CustomEventHandler;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.LikeClickHandler;
import com.huawei.game.dev.gdp.android.sdk.support.LikeReplyOnReplyAction;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.OpenReplyClickHandler;
import com.huawei.game.dev.gdp.android.sdk.support.OpenTopicClickHandler;
import com.huawei.page.request.service.FLListLoadService;
import com.huawei.page.request.service.FLPageLoadService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Joins the forum to the card engine: its cards under the names the page bundles use, the page
 * and list load services, and the card click handlers by event name.
 */
public class PageServiceManager {
    /**
     * One shared instance, created when the class loads.
     */
    private static final PageServiceManager INSTANCE = new PageServiceManager();

    /**
     * Maps each event type value to its handler; register fills it and click reads it, with no
     * locking.
     */
    private final Map<String, CustomEventHandler> handlers = new HashMap<>();

    public static PageServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before forum pages render or cards are clicked, since it installs the card types,
     * loaders and click routing; a second call registers everything again and overwrites handlers
     * with the same keys.
     */
    public void register(Context context) {
        FLEngine engine = FLEngine.getInstance(context);
        // Each string is the card name the engine maps to the view and data classes given with it.
        engine.register("titlecard", TitleCard.class, TitleCardData.class);
        engine.register("ubbcard", UbbCard.class, UbbCardData.class);
        engine.register("bottomoperationcard", BottomOperationCard.class, BottomOperationCardData.class);
        engine.register("playerwithfloorcard", PlayerWithFloorCard.class, PlayerWithFloorCardData.class);
        engine.register("commentcard", CommentCard.class, CommentCardData.class);
        engine.register("sortcard", SortCard.class, SortCardData.class);
        engine.register("postcard", PostCard.class, PostCardData.class);
        engine.register("commentdetailcard", CommentDetailCard.class, CommentDetailCardData.class);
        engine.register("topicreplyinputcard", TopicReplyInputCard.class, TopicReplyInputCardData.class);
        engine.register("commentsreplyinputcard", CommentsReplyInputCard.class, CommentsReplyInputCardData.class);
        // Cards without their own data class are paired with FLCardData.
        engine.register("loadmorecard", LoadMoreCard.class, FLCardData.class);
        engine.register("statefulcard", StatefulCard.class, FLCardData.class);
        engine.register("recommendbannercard", RecommendBannerCard.class, FLCardData.class);
        engine.register("platefiltercard", PlateFilterCard.class, FLCardData.class);
        // From here on, page and list loads on this engine go through the forum's HTTP loaders.
        engine.registerService(FLPageLoadService.class, new PageLoadService());
        engine.registerService(FLListLoadService.class, new ForumListLoadService());
        // Handlers are keyed by their event type value, so two handlers with the same type would
        // leave only the last one; the two like handlers differ by event, by the 0 or 1 argument
        // and by screen class.
        for (CustomEventHandler handler : new CustomEventHandler[] {new OpenTopicClickHandler(),
            new OpenReplyClickHandler(), new LikeReplyOnReplyAction(),
            new LikeClickHandler(ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_PLATE_PAGE, 0, PgsMomentPlateDetailActivity.class),
            new LikeClickHandler(ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_TOPIC_PAGE, 1, PgsMomentTopicDetailActivity.class)}) {
            handlers.put(handler.getType().getValue(), handler);
        }
        // Installed after the handler map is filled, so every card action on this engine is routed
        // through click.
        engine.registerService(CardActionService.class, this::click);
    }

    private void click(FLContext context, FLCell<?> cell, CardActionService.Action action) {
        // action.type must equal a handler's event type value, such as the open-topic event that
        // RecommendBannerCard sends.
        CustomEventHandler handler = handlers.get(action.type);
        if (handler == null) {
            Logger.warn("PageServiceManager", "no handler for " + action.type);
            // Unknown action types are logged and dropped.
            return;
        }
        try {
            // params must be a JSON object string such as {"tid":"42"}; the handler receives the
            // parsed object together with the context and the clicked cell.
            handler.handle(context, cell, new JSONObject(action.params));
        } catch (JSONException e) {
            // Malformed params are logged with their text and the click is dropped; other
            // exceptions are not caught here.
            Logger.warn("PageServiceManager", "bad params of " + action.type + ": " + action.params);
        }
    }
}
