/*
 * Stand-in (not rebuilt) for the game service kit (com.huawei.hms.jos.games.player): the signed-in
 * player's real-name state and age.
 */
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private final boolean realName;
    private final boolean adult;

    public PlayerExtraInfo(boolean realName, boolean adult) {
        this.realName = realName;
        this.adult = adult;
    }

    public boolean getIsRealName() {
        return realName;
    }

    public boolean getIsAdult() {
        return adult;
    }
}
