/*
 * Carries one payment order as strings, so the whole object can travel as a Serializable Intent
 * extra to the payment screen. Ten of its thirteen fields have getters; game, channel and currency
 * have setters only and are not read back by any method here.
 */
package com.zendalia.service.entity;

import java.io.Serializable;

/**
 * 支付参数，通过Intent传给支付页面
 */
public class PayParams implements Serializable {
    /**
     * userId, zoneId, roleId and roleName identify who pays; each stays null until its setter
     * runs.
     */
    private String userId;
    private String game;
    private String channel;
    private String zoneId;
    /**
     * Amount as text in the smallest unit, so 6.00 is "600"; nothing here checks that it is
     * numeric or positive.
     */
    private String money;//金额，单位分
    private String currency;
    /**
     * Kept exactly as given to setNotifyUri; this class does no parsing or validation of it.
     */
    private String notifyUri;
    private String roleId;
    private String roleName;
    private String ext;
    private String productName;
    private String productId;
    private String orderId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getNotifyUri() {
        return notifyUri;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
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

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
