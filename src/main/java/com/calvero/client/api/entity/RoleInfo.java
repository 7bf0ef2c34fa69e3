/*
 * Mutable bean with no logic: every field has a plain getter and setter, nothing is validated or
 * parsed, and an unset field reads back as null, or as 0.0 for sumPay. The caller fills it and
 * then hands it on.
 */
package com.calvero.client.api.entity;

/** The game's role, reported on role creation, game entry and level-up. ext is a JSON object text. */
public class RoleInfo {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Levels, the create time and the balances are kept as text, so the caller decides their
     * format; no arithmetic is done on them here.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String partyName;
    private String roleCreateTime;
    private String balance;
    private String balanceTwo;
    /**
     * The only numeric field is a double that defaults to 0.0 when it is never set, so an
     * unreported total and a real zero look the same.
     */
    private double sumPay;
    private String gender;
    /**
     * Held as raw text: this class neither parses it nor checks that it is a JSON object, so
     * malformed text passes through unchanged.
     */
    private String ext;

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalanceTwo() {
        return balanceTwo;
    }

    public void setBalanceTwo(String balanceTwo) {
        this.balanceTwo = balanceTwo;
    }

    public double getSumPay() {
        return sumPay;
    }

    public void setSumPay(double sumPay) {
        this.sumPay = sumPay;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
