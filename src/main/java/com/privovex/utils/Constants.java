/*
 * Holds the gauge server's base URL, which HttpRequester puts in front of every request path.
 */
package com.privovex.utils;

public class Constants {
    /**
     * The gauge server; request paths and the feed's image paths are appended to it. It points at
     * this machine, where the gauge server stand-in of stubs/server listens.
     */
    public static final String BASE_URL = "http://localhost:8080/";
}
