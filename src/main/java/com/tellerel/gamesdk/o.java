package com.tellerel.gamesdk;

/** The SDK's web address: base of its server calls and H5 pages, sent as Referer. */
public class o {
    public static String a = "http://api.kyzh.example/";
}
