package com.zendalia.service;

import android.app.Activity;

import com.zendalia.service.entity.ZyCustomEntity;

public class CustomerSDK {
    private static CustomerSDK customerSDK;

    /**
     * Returns the stored instance once set; otherwise builds and stores one inside the class lock.
     */
    public static CustomerSDK getInstance() {

        if (customerSDK != null) {
            return customerSDK;
        } else {
            synchronized (CustomerSDK.class) {
                customerSDK = new CustomerSDK();
                return customerSDK;
            }
        }
    }

    public void goCuntomServer(ZyCustomEntity userInfo, Activity activity) {
    }
}
