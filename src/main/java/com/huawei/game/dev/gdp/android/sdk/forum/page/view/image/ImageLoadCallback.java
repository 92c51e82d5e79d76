/*
 * Reports whether an image load succeeded, along with the file involved.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view.image;

import java.io.File;

public interface ImageLoadCallback {
    void onLoaded(boolean isLoadOk, File file);
}
