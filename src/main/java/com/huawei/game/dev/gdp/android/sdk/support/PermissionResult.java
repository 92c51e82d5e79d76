/*
 * A mutable holder the caller fills through setters; only the permissions and grant results can be
 * read back here, while code, rationale and requestCode have setters only.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Result of a permission request handed to the caller; code -2 means cancelled.
 */
public class PermissionResult {
    private int code;

    private String[] permissions;

    private int[] grantResults;

    private boolean[] rationale;

    private int requestCode;

    public void setCode(int code) {
        this.code = code;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * The arrays are stored by reference and not copied, so later changes by the caller show
     * through the getters.
     */
    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }

    public void setGrantResults(int[] grantResults) {
        this.grantResults = grantResults;
    }

    public void setRationale(boolean[] rationale) {
        this.rationale = rationale;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
