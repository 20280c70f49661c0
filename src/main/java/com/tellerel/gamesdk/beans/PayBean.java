/*
 * The game's order. onKyzhPay sends its three strings to the H5 cashier as the query parameters
 * cp_order_id, money and product_name.
 */
package com.tellerel.gamesdk.beans;

/** The game's order. */
public class PayBean {
    private String cpOrderId;
    private String money;
    private String productName;

    public PayBean(String cpOrderId, String money, String productName) {
        this.cpOrderId = cpOrderId;
        this.money = money;
        this.productName = productName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getMoney() {
        return money;
    }

    public String getProductName() {
        return productName;
    }
}
