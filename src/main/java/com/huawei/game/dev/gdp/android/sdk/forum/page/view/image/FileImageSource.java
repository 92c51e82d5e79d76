/*
 * Holds one File, fixed at construction, for ForumPostImageView.setImage to load.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view.image;

import java.io.File;

/**
 * A downloaded image file to show in a ForumPostImageView.
 */
public class FileImageSource {
    private final File file;

    public FileImageSource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
