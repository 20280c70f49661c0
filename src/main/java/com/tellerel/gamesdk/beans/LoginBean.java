/*
 * The data part of login and real-name status replies. Gson fills the fields by their snake_case
 * names.
 */
package com.tellerel.gamesdk.beans;

/** Login reply: {code, msg, data}. */
public class LoginBean {
    public static class Data {
        private String sdk_token;
        /**
         * The value 1 means verified. Any other value sends the login to the real-name page.
         */
        private int idcard_verify;

        public String getSdk_token() {
            return sdk_token;
        }

        public int getIdcard_verify() {
            return idcard_verify;
        }
    }
}
