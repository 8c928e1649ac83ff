/*
 * Holds mutable static endpoint strings built from one base URL, and setBaseUrl rewrites both of
 * them, so readers get the current values only when they read the fields at the time of use.
 */
package com.obverio.myapplication.Util;

/**
 * The wallpaper API's addresses, all under one base URL: this machine's port 8080 until
 * setBaseUrl names another.
 */
public class GlobalServiceApi {

    public static String WALLPAPERS_API_URL;
    public static String CATEGORIES_URL;

    static {
        setBaseUrl("http://localhost:8080");
    }

    public static void setBaseUrl(String baseUrl) {
        WALLPAPERS_API_URL = baseUrl + "/api";
        CATEGORIES_URL = baseUrl + "/categories";
    }
}
