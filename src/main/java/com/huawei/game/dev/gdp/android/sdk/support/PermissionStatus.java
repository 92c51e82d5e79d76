/*
 * Mutable holder for the result of one permission request: the permission name plus the
 * permissionAllowed, permissionOnce and showTips flags. Each field stays false or null until it is
 * set.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * 权限请求结果
 */
public class PermissionStatus {
    private String permission;

    private boolean showTips;

    private boolean permissionAllowed;

    private boolean permissionOnce;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setPermissionAllowed(boolean permissionAllowed) {
        this.permissionAllowed = permissionAllowed;
    }

    public void setPermissionOnce(boolean permissionOnce) {
        this.permissionOnce = permissionOnce;
    }

    public boolean isPermissionAllowed() {
        return permissionAllowed;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public boolean isPermissionOnce() {
        return permissionOnce;
    }

    public boolean isShowTips() {
        return showTips;
    }

    @Override
    public String toString() {
        // The printed label is PermissionStatusResult, not the class name, and a null permission
        // prints as null.
        return "PermissionStatusResult{" + "permission='" + permission + '\'' + ", showTips=" + showTips + ", permissionAllowed=" + permissionAllowed + ", permissionOnce=" + permissionOnce + '}';
    }
}
