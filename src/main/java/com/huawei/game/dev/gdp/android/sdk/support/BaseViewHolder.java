/*
 * Caches the views of one vote option row so they are looked up once and reused; every field
 * starts null, or 0 for position, until its setter runs. Both check boxes have fields of their
 * own, and nothing here decides which one a row uses.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.view.View;
import android.widget.ImageView;

import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * Views of one vote option row.
 */
public class BaseViewHolder {
    private HwCheckBox singleCheckBox;

    private HwCheckBox multiCheckBox;

    private HwTextView countView;

    private HwTextView ratioView;

    private HwProgressBar progressBar;

    private View resultContainer;

    private ImageView imageView;

    /** The option the row shows since its latest bind. */
    private int position;

    public HwCheckBox getSingleCheckBox() {
        return singleCheckBox;
    }

    /**
     * Setters store the view as given, null included, and never look views up themselves.
     */
    public void setSingleCheckBox(HwCheckBox singleCheckBox) {
        this.singleCheckBox = singleCheckBox;
    }

    public HwCheckBox getMultiCheckBox() {
        return multiCheckBox;
    }

    public void setMultiCheckBox(HwCheckBox multiCheckBox) {
        this.multiCheckBox = multiCheckBox;
    }

    public HwTextView getCountView() {
        return countView;
    }

    public void setCountView(HwTextView countView) {
        this.countView = countView;
    }

    public HwTextView getRatioView() {
        return ratioView;
    }

    public void setRatioView(HwTextView ratioView) {
        this.ratioView = ratioView;
    }

    public HwProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(HwProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public View getResultContainer() {
        return resultContainer;
    }

    public void setResultContainer(View resultContainer) {
        this.resultContainer = resultContainer;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Set on every bind: a reused row otherwise keeps the previous option's index.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
