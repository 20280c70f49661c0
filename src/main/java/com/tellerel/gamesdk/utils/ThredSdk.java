package com.tellerel.gamesdk.utils;

import com.tellerel.gamesdk.listener.PayListener;

/** Hands the H5 cashier's paid amount on to the game's pay listener; no amount (missing or unreadable) is an error. */
public class ThredSdk {
    public static PayListener payListener;

    public static void pay(String money) {
        PayListener listener = payListener;
        payListener = null;
        if (listener == null)
            return;
        if (money == null || money.isEmpty())
            listener.error("支付数据有误");
        else
            listener.success(money);
    }
}
