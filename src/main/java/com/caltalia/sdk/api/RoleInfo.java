/*
 * Plain holder for one game role's identity and server, plus the kind of event being reported
 * about it. type is an int meant to take one of the four TYPE_ constants.
 */
package com.caltalia.sdk.api;

/**
 * The game role the game reports (enter game, create role, level up, exit game).
 */
public class RoleInfo {
    /**
     * Values for type. A new RoleInfo has type 0, which matches none of them until setType is
     * called.
     */
    public static final int TYPE_ENTER_GAME = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_LEVEL_UP = 3;
    public static final int TYPE_EXIT_GAME = 4;

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private int type;

    public RoleInfo() {
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
