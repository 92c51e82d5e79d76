/*
 * Immutable role identity for bindRole and checkBindValid: serverId and roleId, with the current
 * account, form the bound-role key, and roleName is the dialog text.
 */
package cn.mibetia.supersdk.open;

public class SuperRoleBindInfo {
    private final String roleName;
    private final String roleId;
    private final String serverId;
    private final String desc;

    public SuperRoleBindInfo(String roleName, String roleId, String serverId, String desc) {
        this.roleName = roleName;
        this.roleId = roleId;
        this.serverId = serverId;
        this.desc = desc;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getDesc() {
        return desc;
    }
}
