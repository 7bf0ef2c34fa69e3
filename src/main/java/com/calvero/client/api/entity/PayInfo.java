/*
 * Plain mutable holder for one purchase, with one getter and setter per field and no checks,
 * conversions or copies. The game fills it for CALVERO.pay, onChargeRequest and onPayFinish, and
 * PayCallBack reports back with a PayInfo. Unset text fields read null and unset amounts read 0.0.
 */
package com.calvero.client.api.entity;

/** What the game pays for: the role, the product, the amounts and the trade numbers. */
public class PayInfo {
    private String serverId;
    private String roleId;
    private String roleKey;
    private String roleName;
    /**
     * Levels are held as text, so a numeric level must be converted before it is passed in, for
     * example level 12 as "12".
     */
    private String roleLevel;
    private String roleVipLevel;
    /**
     * productId and channelProductId are separate fields; nothing here derives one from the other.
     */
    private String productId;
    private String productType;
    private String channelProductId;
    private String currencyName;
    /**
     * Amounts are doubles, so a value such as 0.1 is stored inexactly, and nothing here rounds it.
     * payAmount and totalAmount are not checked against each other.
     */
    private double payAmount;
    private double totalAmount;
    /**
     * The three trade numbers are independent fields; this class neither fills them nor links
     * them.
     */
    private String gameTradeNo;
    private String platTradeNo;
    private String channelTradeNo;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleKey() {
        return roleKey;
    }

    public void setRoleKey(String roleKey) {
        this.roleKey = roleKey;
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

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public String getPlatTradeNo() {
        return platTradeNo;
    }

    public void setPlatTradeNo(String platTradeNo) {
        this.platTradeNo = platTradeNo;
    }

    public String getChannelTradeNo() {
        return channelTradeNo;
    }

    public void setChannelTradeNo(String channelTradeNo) {
        this.channelTradeNo = channelTradeNo;
    }
}
