/*
 * Response carrying the base status fields plus a single url string.
 */
package com.zendalia.chal_zhuyue.login.entity;

//微信H5支付地址数据实体
public class ZyWxUrlEntity extends ZyBaseEntity {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
