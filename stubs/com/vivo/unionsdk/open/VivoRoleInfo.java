/*
 * Stand-in for the Vivo union SDK (sign-in and payment service), written from its callers in this
 * library. Not the real SDK.
 */
package com.vivo.unionsdk.open;

public class VivoRoleInfo {

    private final String roleId;
    private final String roleLevel;
    private final String roleName;
    private final String serviceAreaId;
    private final String serviceAreaName;

    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId, String serviceAreaName) {
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.serviceAreaId = serviceAreaId;
        this.serviceAreaName = serviceAreaName;
    }

    @Override
    public String toString() {
        return "VivoRoleInfo{roleId=" + roleId + ", roleLevel=" + roleLevel + ", roleName=" + roleName
                + ", serviceAreaId=" + serviceAreaId + ", serviceAreaName=" + serviceAreaName + "}";
    }
}
