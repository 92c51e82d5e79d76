/*
 * An ImageView that carries the UploadImageData it shows, so editor code can read the upload back
 * from the view; the field is null until it is set.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;

/**
 * An image of the post editor that keeps the upload it shows.
 */
public class DataImageView extends ImageView {
    private UploadImageData uploadImageData;

    public DataImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadImageData getUploadImageData() {
        return uploadImageData;
    }

    public void setUploadImageData(UploadImageData uploadImageData) {
        this.uploadImageData = uploadImageData;
    }
}
