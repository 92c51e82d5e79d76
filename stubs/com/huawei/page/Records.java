/*
 * Stand-in for the outside card-engine library (flexible page): the page engine's analytics records.
 * Record.Builder.put returns a new builder, so these shared constants never change.
 */
package com.huawei.page;

import com.huawei.flexiblelayout.services.analytics.Record;

final class Records {
    static final Record.Builder PAGE_LOAD_FLOWLIST_START = new Record.Builder("page_load_flowlist_start");

    static final Record.Builder PAGE_LOAD_FLOWLIST_END = new Record.Builder("page_load_flowlist_end");

    private Records() {
    }
}
