/*
 * Stand-in for the outside card-engine library (flexible layout): what a card of one page sees: the
 * context, the page's layout, the load attached to a row, and scrolling.
 */
package com.huawei.flexiblelayout;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.services.task.TaskHandler;

import java.util.IdentityHashMap;
import java.util.Map;

public class FLContext {
    private final Context context;

    private final Map<Object, TaskHandler> taskHandlers = new IdentityHashMap<>();

    private FLayout layout;

    public FLContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    public FLayout getFLayout() {
        return layout;
    }

    public void setFLayout(FLayout layout) {
        this.layout = layout;
    }

    /** The load attached to the row that data was made from, or null. */
    public TaskHandler getTaskHandler(FLCardData data) {
        return taskHandlers.get(data.getData());
    }

    public void setTaskHandler(FLCardData row, TaskHandler handler) {
        taskHandlers.put(row.getData(), handler);
    }

    public Scroller getScroller() {
        return new Scroller();
    }

    public class Scroller {
        /** Scrolls the page to offset pixels from its top; a negative offset scrolls to its end. */
        public void scrollToOffset(int offset, boolean smooth) {
            RecyclerView view = (RecyclerView) layout.getLayoutView().getView();
            int target = offset < 0 ? view.computeVerticalScrollRange() : offset;
            int dy = target - view.computeVerticalScrollOffset();
            if (smooth) {
                view.smoothScrollBy(0, dy);
            } else {
                view.scrollBy(0, dy);
            }
        }
    }
}
