/*
 * An immutable snapshot of one permission answer that derives a per-permission flag once, in the
 * constructor, from the grant result and the rationale state; the getters return the stored arrays
 * themselves.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Raw answer of the system permission dialog. flags[i] is set when permissions[i] was refused for
 * good (no rationale may be shown any more), so only the settings screen can grant it.
 */
public class PermissionResult2 {
    private final String[] permissions;

    private final int[] grantResults;

    private final boolean[] rationale;

    private final boolean[] flags;

    private final int requestCode;

    public PermissionResult2(int requestCode, String[] permissions, int[] grantResults, boolean[] rationale) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
        this.rationale = rationale;
        // grantResults and rationale must be at least as long as permissions, or the loop throws
        // ArrayIndexOutOfBoundsException.
        this.flags = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Any non-zero result counts as refused: result -1 with rationale false sets the flag,
            // with rationale true it does not, and result 0 never does.
            flags[i] = grantResults[i] != 0 && !rationale[i];
        }
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }

    public boolean[] getFlags() {
        return flags;
    }

    public boolean[] getRationale() {
        return rationale;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
