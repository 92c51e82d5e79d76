/*
 * Stand-in for the outside card-engine library (flexible layout): handles a card's click action; the
 * app registers its implementation with FLEngine.registerService.
 */
package com.huawei.flexiblelayout.services.action;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCell;

public interface CardActionService {
    void click(FLContext context, FLCell<?> cell, Action action);

    class Action {
        public final String type;

        /** The action's parameters as JSON text. */
        public final String params;

        public Action(String type, String params) {
            this.type = type;
            this.params = params;
        }
    }
}
