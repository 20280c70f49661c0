/*
 * Mutable holder for a payment result: an int status, the platform and game-side order ids, and a
 * result message, each with a plain getter and setter. No validation is done. An unset string
 * field stays null and an unset status stays 0.
 */
package com.zendalia.service.entity;

/**
 * 支付回调实体类
 */
public class PayBackData {
    /**
     * 操作结果
     */
    private int status;
    /**
     * 平台订单号
     */
    private String zyOrderId;
    /**
     * CP订单号（游戏方）
     */
    private String cpOrderId;
    /**
     * 支付结果信息
     */
    private String resultMsg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getZyOrderId() {
        return zyOrderId;
    }

    public void setZyOrderId(String zyOrderId) {
        this.zyOrderId = zyOrderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
