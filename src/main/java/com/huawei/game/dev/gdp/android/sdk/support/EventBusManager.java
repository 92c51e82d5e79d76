/*
 * Process-wide holder for a jmessage event source manager and event queue, built once on first
 * use. Senders publish string messages onto the queue through publish, and receivers call
 * registerEvents to attach a listener to each forum event type and unregisterEvents to detach them
 * all. Both calls cover the same eighteen event values, so each registration has a matching
 * removal. registerEvents should run before the events it listens for are published, and
 * unregisterEvents should run when they are no longer wanted.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.jmessage.api.EventQueue;
import com.huawei.jmessage.api.EventSourceManager;

public class EventBusManager {

    private final EventSourceManager sourceManager;

    private final EventQueue eventQueue;

    /**
     * Private so that the only instance comes from SingletonHolder. Both the manager and the queue
     * are created from the same module looked up under "jmessage".
     */
    private EventBusManager() {
        com.huawei.hmf.services.Module jMessageModule = ComponentRepository.getRepository().lookup("jmessage");
        sourceManager = jMessageModule.create(EventSourceManager.class);
        // The queue is created under the name "mq", and publish and getEventQueue both work on
        // this one queue.
        eventQueue = jMessageModule.create(EventQueue.class, "mq");
    }

    /**
     * Returns the same instance on every call; it is built the first time this method touches
     * SingletonHolder.
     */
    public static EventBusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public EventQueue getEventQueue() {
        return eventQueue;
    }

    /**
     * Forwards the event name and message unchanged to the shared queue; nothing here checks
     * whether a listener is registered for that event.
     */
    public void publish(String event, String msg) {
        eventQueue.publish(event, msg);
    }

    /**
     * 接收方注册相关的事件
     */
    public void registerEvents() {
        // Each event value gets its own new EventListener, so no listener instance is shared
        // between event types.
        sourceManager.register(ForumEventType.CUSTOM_CLICK_OPEN_TOPIC_ON_PLATE_PAGE.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_PLATE_PAGE.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_BROADCAST.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_DELETE_TOPIC.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_REFRESH_TAB_SHOW_PLATE_PAGE.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_CLICK_OPEN_REPLY_ON_TOPIC_PAGE.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_TOPIC_PAGE.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_CLICK_BOTTOM_COMMENT_BUTTON.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_DELETE_POST.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_REFRESH_TITLE_SHOW_TOPIC_PAGE.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_REFRESH_TITLE_SHOW_ALL_TOPIC_PAGE.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_INPUT_FOCUS_TOPIC_PAGE.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_POST_REPLY_ON_TOPIC_PAGE.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_REPLY_PAGE.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_POST_REPLY_ON_REPLY_PAGE.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_DELETE_COMMENT_ON_REPLY_PAGE.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_PLATE_IS_DATA_EMPTY.getValue(), new EventListener());
        sourceManager.register(ForumEventType.CUSTOM_SEARCH_DATA_NO_MORE.getValue(), new EventListener());
    }

    /**
     * Removes by event value only, in a different order from registerEvents but over the same set,
     * so every listener added there is dropped here.
     */
    public void unregisterEvents() {
        sourceManager.unregister(ForumEventType.CUSTOM_CLICK_OPEN_TOPIC_ON_PLATE_PAGE.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_PLATE_PAGE.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_BROADCAST.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_DELETE_TOPIC.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_REFRESH_TAB_SHOW_PLATE_PAGE.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_CLICK_OPEN_REPLY_ON_TOPIC_PAGE.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_TOPIC_PAGE.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_CLICK_BOTTOM_COMMENT_BUTTON.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_DELETE_POST.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_REFRESH_TITLE_SHOW_TOPIC_PAGE.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_REFRESH_TITLE_SHOW_ALL_TOPIC_PAGE.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_INPUT_FOCUS_TOPIC_PAGE.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_REPLY_PAGE.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_POST_REPLY_ON_REPLY_PAGE.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_DELETE_COMMENT_ON_REPLY_PAGE.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_PLATE_IS_DATA_EMPTY.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_POST_REPLY_ON_TOPIC_PAGE.getValue());
        sourceManager.unregister(ForumEventType.CUSTOM_SEARCH_DATA_NO_MORE.getValue());
    }

    /**
     * The JVM initialises the holder class, and so builds INSTANCE, only when getInstance first
     * reads it, and it does this once even when several threads call at the same time.
     */
    private static final class SingletonHolder {
        private static final EventBusManager INSTANCE = new EventBusManager();
    }
}
