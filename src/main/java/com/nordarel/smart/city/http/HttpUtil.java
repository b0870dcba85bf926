/*
 * Holds the endpoint strings, and both getters return the same address.
 */
package com.nordarel.smart.city.http;

public class HttpUtil {

    public static String getNewsUrl() {
        return "http://www.city-portal.example/api/index.php";
    }

    public static String getArticleURL() {
        return "http://www.city-portal.example/api/index.php";
    }
}
