/*
 * Bean for a settings row holding a title, subtitle and enabled flag.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public class SettingItem {

    /**
     * New items start disabled until setEnabled(true) is called.
     */
    private boolean enabled = false;

    private String title;

    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
