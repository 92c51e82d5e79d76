/*
 * A plain holder filled by setters and read by getters; no field is checked or defaulted beyond
 * Java's null and false.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * One permission of a request with the texts shown for it.
 */
public class ItemInfo {
    /**
     * PermissionHelper.filterList drops items where this is null and keeps one item per distinct
     * value.
     */
    private String permission;

    /**
     * Must be true for filterList to keep the item; false until set.
     */
    private boolean permissionAllowed;

    private String subtitle;

    private String reason;

    private String name;

    private boolean needsConfirm;

    private String title;

    private String message;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isPermissionAllowed() {
        return permissionAllowed;
    }

    public void setPermissionAllowed(boolean permissionAllowed) {
        this.permissionAllowed = permissionAllowed;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean needsConfirm() {
        return needsConfirm;
    }

    public void setNeedsConfirm(boolean needsConfirm) {
        this.needsConfirm = needsConfirm;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
