package com.tellerel.gamesdk.beans;

/** What the H5 cashier sends to h5pay: {"money": ...}. */
public class PayJuBean {
    private String money;

    public String getMoney() {
        return money;
    }
}
