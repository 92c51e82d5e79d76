/*
 * Stand-in (not rebuilt) for the game service kit (com.huawei.hms.jos.games.player): the
 * signed-in player. The sign-in stand-in's account is the player's name and its access token.
 */
package com.huawei.hms.jos.games.player;

public class Player {
    private final String account;

    public Player(String account) {
        this.account = account;
    }

    public String getDisplayName() {
        return account;
    }

    public String getAccessToken() {
        return account;
    }
}
