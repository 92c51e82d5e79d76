/*
 * Immutable role report that the game builds and passes to SuperPlatform.collectData, which copies
 * every field into a role_data event under its own key, with the extras added first. No value is
 * checked, so nulls and any type number pass through to the event unchanged.
 */
package cn.mibetia.supersdk.open;

import java.util.Map;

/**
 * Role data the game reports: type 1 role login, 2 role create, 3 level up, 4 role exit.
 */
public class CollectInfo {
    private final int type;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final String desc;
    private final Map<String, String> extras;

    public CollectInfo(int type, String serverId, String serverName, String roleId, String roleName, int roleLevel,
        String desc, Map<String, String> extras) {
        this.type = type;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.desc = desc;
        // The map is kept by reference, so changes the caller makes to it before collectData runs
        // are what gets sent.
        this.extras = extras;
    }

    public int getType() {
        return type;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getDesc() {
        return desc;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
