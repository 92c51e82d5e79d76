/*
 * Stand-in for the outside card-engine library (flexible layout): a card. The engine builds its view
 * once (build, then setClickAction), and for each row it shows: unbind the previous row, setData,
 * show it, setReady(true); when the page lets go of it: setReady(false), unbind.
 */
package com.huawei.flexiblelayout.card;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;

public abstract class FLCard<T extends FLCardData> extends FLCell<T> {
    private View rootView;

    private boolean bound;

    protected abstract View build(FLContext context, ViewGroup parent);

    protected abstract void setData(FLContext context, FLDataGroup group, T data);

    protected void setClickAction(FLContext context) {
    }

    protected void setReady(boolean ready) {
    }

    protected void unbind(FLContext context) {
        bound = false;
    }

    protected void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public View getRootView() {
        return rootView;
    }

    /** Builds the card's view inside parent. */
    public View create(FLContext context, ViewGroup parent) {
        rootView = build(context, parent);
        setClickAction(context);
        return rootView;
    }

    /** Shows data (of the row in group) on the built view. */
    public void bind(FLContext context, FLDataGroup group, T data) {
        release(context);
        this.data = data;
        bound = true;
        setData(context, group, data);
        setVisibility(View.VISIBLE);
        setReady(true);
    }

    /** Lets go of the row shown. */
    public void release(FLContext context) {
        if (bound) {
            setReady(false);
            unbind(context);
            bound = false;
        }
    }
}
