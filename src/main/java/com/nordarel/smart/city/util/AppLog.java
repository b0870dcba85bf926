/*
 * Sends messages to Android's error-level log, either under a tag the caller gives or under the
 * shared app tag.
 */
package com.nordarel.smart.city.util;

import android.util.Log;

import com.nordarel.smart.city.AppConfig;

public class AppLog {
    /**
     * Logs at error level under AppConfig.TAG.
     */
    public static void e(String msg) {
        Log.e(AppConfig.TAG, msg);
    }


    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
