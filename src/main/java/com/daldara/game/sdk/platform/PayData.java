package com.daldara.game.sdk.platform;

/** An order an ads plugin hears about (IAdvertisingSdk.userPaid). */
public class PayData {
}
