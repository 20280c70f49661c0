/*
 * Order response: the base status fields plus a nested data object holding the order id.
 */
package com.zendalia.chal_zhuyue.login.entity;

//订单数据实体
public class ZyOrderEntity extends ZyBaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The field keeps its capital O, while its accessors are named getOrderid and setOrderid.
         */
        private String Orderid;

        public String getOrderid() {
            return Orderid;
        }

        public void setOrderid(String orderid) {
            Orderid = orderid;
        }
    }
}
