package com.tellerel.gamesdk;

/** The SDK's web address: base of its server calls and H5 pages, sent as Referer. */
public class KyzhServer {
    public static String url = "http://api.kyzh.example/";
}
