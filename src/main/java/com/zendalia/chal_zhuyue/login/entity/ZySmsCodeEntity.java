/*
 * SMS-code response: the base status fields plus one string, rs.
 */
package com.zendalia.chal_zhuyue.login.entity;

//短信验证码数据实体
public class ZySmsCodeEntity extends ZyBaseEntity {

    private String rs;

    public void setRs(String rs) {
        this.rs = rs;
    }
}
