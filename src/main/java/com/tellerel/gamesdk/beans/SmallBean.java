package com.tellerel.gamesdk.beans;

/** One sub-account (小号) of the logged-in account. */
public class SmallBean {
    private String sub_user_id;
    private String name;

    public String getSub_user_id() {
        return sub_user_id;
    }

    public String getName() {
        return name;
    }
}
