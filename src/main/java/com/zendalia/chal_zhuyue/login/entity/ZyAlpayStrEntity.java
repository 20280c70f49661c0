/*
 * Response entity that adds one order string to the fields it inherits from ZyBaseEntity.
 */
package com.zendalia.chal_zhuyue.login.entity;

public class ZyAlpayStrEntity extends ZyBaseEntity {

    private String orderstr;

    public String getOrderstr() {
        return orderstr;
    }

    public void setOrderstr(String orderstr) {
        this.orderstr = orderstr;
    }
}
