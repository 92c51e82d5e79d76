/*
 * A MediaSelectionAdapter subclass that adds nothing and only passes the context up to its parent.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

/**
 * The picker's image thumbnail grid.
 */
public class ContextThumbnailAdapter extends MediaSelectionAdapter {
    public ContextThumbnailAdapter(Context context) {
        super(context);
    }
}
