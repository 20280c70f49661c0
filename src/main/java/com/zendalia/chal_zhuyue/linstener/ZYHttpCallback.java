/*
 * Receives a request's outcome: either a result string, or a code with an error.
 */
package com.zendalia.chal_zhuyue.linstener;

public interface ZYHttpCallback {

    public void successFul(String result);

    public void failFul(int code, String error);

}
