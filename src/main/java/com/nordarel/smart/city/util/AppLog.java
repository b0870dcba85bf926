package com.nordarel.smart.city.util;

import android.util.Log;

public class AppLog {
    /**
     * Logs at error level under the fixed tag "DEBUG".
     */
    public static void e(String msg) {
        Log.e("DEBUG", msg);
    }


    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
