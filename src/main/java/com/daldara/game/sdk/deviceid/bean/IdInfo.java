/*
 * Holds the device identifiers gathered by the lookup, plus a requested flag. Each identifier
 * setter stores a value only while the current one is empty per Utils.isEmpty, so the first
 * non-empty value kept wins. For example, setOAID("a") then setOAID("b") leaves "a". The requested
 * flag has no such guard.
 */
package com.daldara.game.sdk.deviceid.bean;

import com.daldara.game.sdk.deviceid.utils.Utils;

/**
 * 设备标识信息
 */
public class IdInfo {
    /**
     * 匿名设备标识符
     */
    private String oaid = "";

    /**
     * 应用匿名设备标识符
     */
    private String aaid = "";

    /**
     * 开发者匿名设备标识符
     */
    private String vaid = "";

    /**
     * 国际移动设备识别码
     */
    private String imei = "";

    private String adid = "";

    /**
     * widevine
     */
    private String drmid = "";

    private String fakid = "";

    private String guid = "";

    private String uaid = "";

    private String macid = "";
    /**
     * Starts false; IDHelper's runOnUIThread(true) sets it, and once it is true IDHelper.refresh
     * reuses this object instead of starting a new lookup.
     */
    private boolean requested = false;

    public void setOAID(String oaid) {
        // OAID, AAID and VAID pass the new value through Utils.fmtNull before storing; the other
        // setters store it as given.
        if (Utils.isEmpty(this.oaid)) this.oaid = Utils.fmtNull(oaid);
    }

    public String getOAID() {
        return oaid;
    }

    public void setAAID(String aaid) {
        if (Utils.isEmpty(this.aaid)) this.aaid = Utils.fmtNull(aaid);
    }

    public String getAAID() {
        return aaid;
    }

    public void setVAID(String vaid) {
        if (Utils.isEmpty(this.vaid)) this.vaid = Utils.fmtNull(vaid);
    }

    public String getVAID() {
        return vaid;
    }

    public void setIMEI(String imei) {
        if (Utils.isEmpty(this.imei)) this.imei = imei;
    }

    public String getIMEI() {
        return imei;
    }

    public void setADID(String adid) {
        if (Utils.isEmpty(this.adid)) this.adid = adid;
    }

    public String getADID() {
        return adid;
    }

    public void setDRMID(String drmid) {
        if (Utils.isEmpty(this.drmid)) this.drmid = drmid;
    }

    public String getDRMID() {
        return drmid;
    }

    public void setFAKID(String fakid) {
        if (Utils.isEmpty(this.fakid)) this.fakid = fakid;
    }

    public String getFAKID() {
        return fakid;
    }

    public void setGUID(String guid) {
        if (Utils.isEmpty(this.guid)) this.guid = guid;
    }

    public String getGUID() {
        return guid;
    }

    public void setUAID(String uaid) {
        if (Utils.isEmpty(this.uaid)) this.uaid = uaid;
    }

    public String getUAID() {
        return uaid;
    }

    public void setMACID(String macid) {
        if (Utils.isEmpty(this.macid)) this.macid = macid;
    }

    public String getMACID() {
        return macid;
    }


    @Override
    public String toString() {
        // UAID heads the text on its own line with no label, followed by the labelled identifiers;
        // the requested flag is not printed.
        return String.format("%s\nOAID: %s, AAID: %s, VAID: %s, IMEI: %s, ADID: %s, DRMID: %s, FAKID: %s, GUID: %s, MACID: %s",
                getUAID(), getOAID(), getAAID(), getVAID(), getIMEI(), getADID(), getDRMID(), getFAKID(), getGUID(), getMACID()
        );
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }
}
