/*
 * Holds the activation report as plain fields that are only written through setters and never read
 * back here, so whatever serializes it must read the private fields directly. Every field is a
 * String except gameType, and unset strings stay null.
 */
package com.zendalia.service.entity;

/**
 * 激活上报参数，由Gson序列化为JSON，字段名即上报的key
 */
public class ActivateParams {
    /**
     * Primitive int, so an activation built without setGameType still carries 0 rather than a
     * missing value.
     */
    private int gameType;
    private String gameCode;
    private String sign;
    private String createDate;
    private String channel;
    private String clientVer;
    private String media;
    private String osVer;
    private String terminInfo;
    private String mac;
    private String imei;
    private String ip;
    private String extend;

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClientVer(String clientVer) {
        this.clientVer = clientVer;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setTerminInfo(String terminInfo) {
        this.terminInfo = terminInfo;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
