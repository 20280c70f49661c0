package com.daldara.game.sdk.data.bean;

/** status and msg of a server answer; status 1 is success. */
public class BaseRes {

    private final int status;
    private final String msg;

    public BaseRes(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public String getMsg() {
        return msg;
    }
}
