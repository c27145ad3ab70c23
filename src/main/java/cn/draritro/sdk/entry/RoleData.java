/*
 * Plain holder for a game role's server and role fields, all public strings; toString prints all
 * five, with nulls shown as "null".
 */
package cn.draritro.sdk.entry;

/**
 * 游戏角色信息
 */
public class RoleData {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    @Override
    public String toString() {
        return "RoleData{serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + "}";
    }
}
