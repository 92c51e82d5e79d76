/*
 * Mutable record of a page's start index, end index, item count and label, with plain getters and
 * setters and no checks between the values.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public class PageInfo {

    private int startIndex;

    private int endIndex;

    private int count;

    private String label;

    public String getLabel() {
        return label;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Empty here; setLabel does not call it, so it runs only when called directly.
     */
    public void onLabelChanged(String label) {
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
