/*
 * Describes a page event with a type, a business id and a timestamp. Builder fills one instance,
 * and setName, setCode and setTime are other names for the three setters. create and newBuilder
 * are the same.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.model;

/**
 * A page event: its type (name), business id (code) and time.
 */
public class EventBuilder {
    private String eventType;

    private String bizId;

    private long timestamp;

    public EventBuilder(long timestamp) {
        this.timestamp = timestamp;
    }

    public static Builder create() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getEventType() {
        return eventType;
    }

    public String getBizId() {
        return bizId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static class Builder {
        /**
         * The builder owns one event from the start, and the timestamp stays 0 unless it is set.
         */
        private final EventBuilder event = new EventBuilder(0);

        public Builder setEventType(String eventType) {
            event.eventType = eventType;
            return this;
        }

        public Builder setName(String name) {
            return setEventType(name);
        }

        public Builder setBizId(String bizId) {
            event.bizId = bizId;
            return this;
        }

        public Builder setCode(String code) {
            return setBizId(code);
        }

        public Builder setTimestamp(long timestamp) {
            event.timestamp = timestamp;
            return this;
        }

        public Builder setTime(long time) {
            return setTimestamp(time);
        }

        /**
         * Returns the same instance each time, so setters called after build change the event
         * already returned.
         */
        public EventBuilder build() {
            return event;
        }
    }
}
