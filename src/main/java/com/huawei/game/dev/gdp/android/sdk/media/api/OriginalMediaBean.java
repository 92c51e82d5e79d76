/*
 * Serializable row of picture metadata filled as a DatabaseEntity. Most fields only have getters;
 * the path, width and height also have setters, so those three are the values other code may
 * change after reading.
 */
package com.huawei.game.dev.gdp.android.sdk.media.api;

import com.huawei.game.dev.gdp.android.sdk.datastorage.database.DatabaseEntity;

import java.io.Serializable;

/**
 * A picture on the device as the media store lists it; each field ending in "_" is read from the
 * column of the same name without that underscore.
 */
public class OriginalMediaBean extends DatabaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * By the class's naming rule _id_ comes from the _id column and mime_type_ from mime_type.
     */
    private int _id_;

    private String _data_;

    private long _size_;

    private String mime_type_;

    private String bucket_display_name_;

    private int width_;

    private int height_;

    /**
     * Rotation as stored; width_ and height_ are not swapped for it here.
     */
    private int orientation_;

    /**
     * True for every instance, so that rule covers all fields below.
     */
    @Override
    public boolean isFiledCutUnderline() {
        return true;
    }

    public int get_id_() {
        return _id_;
    }

    public String get_data_() {
        return _data_;
    }

    public void set_data_(String data) {
        this._data_ = data;
    }

    public long get_size_() {
        return _size_;
    }

    public String getMime_type_() {
        return mime_type_;
    }

    public String getBucket_display_name_() {
        return bucket_display_name_;
    }

    public int getWidth_() {
        return width_;
    }

    public void setWidth_(int width) {
        this.width_ = width;
    }

    public int getHeight_() {
        return height_;
    }

    public void setHeight_(int height) {
        this.height_ = height;
    }

    public int getOrientation_() {
        return orientation_;
    }
}
