package com.tellerel.gamesdk;

/** The current login: the sdk_token the server gave. */
public class KyzhSession {
    public static String sdkToken;
}
