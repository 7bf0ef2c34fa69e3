/*
 * Plain mutable holder for the network diagnosis, with one getter and setter per field and no
 * checks or copies. Unset fields read null, and auto reads false. The game fills it and passes it
 * to CALVERO.startNetTool or setNetMonitorInfo, which hand the same object on to the net tool.
 */
package com.calvero.client.api.entity;

import java.util.Map;

/** What the game tells the network diagnosis: the role, the domains to check and the CDN file to time. */
public class NetMonitorInfo {
    /**
     * A primitive, so unlike the other fields it can never be null.
     */
    private boolean auto;
    private String areaId;
    /**
     * The setter keeps the caller's map itself, so later changes to that map show up here; keys
     * and values are both strings.
     */
    private Map<String, String> domains;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String uniqueId;
    private String customInfo;
    /**
     * A plain string; nothing here checks that it is a URL.
     */
    private String cdnUrl;

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public Map<String, String> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, String> domains) {
        this.domains = domains;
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

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }
}
