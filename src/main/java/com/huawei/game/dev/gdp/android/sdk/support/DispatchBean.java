/*
 * Parses a jump target; setText must be called first, and until then both getters return null.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * A jump target written "type|detailId", e.g. "tid|123" or "html|https://...".
 */
public class DispatchBean {
    private String type;

    private String detailId;

    public void setText(String text) {
        // Only the first '|' splits, so "a|b|c" gives type "a" and detailId "b|c". Text without
        // '|' such as "123" gives type "" and detailId "123". Null text gives type "" and a null
        // detailId.
        int index = text == null ? -1 : text.indexOf('|');
        type = index < 0 ? "" : text.substring(0, index);
        detailId = index < 0 ? text : text.substring(index + 1);
    }

    public String getType() {
        return type;
    }

    public String getDetailId() {
        return detailId;
    }
}
