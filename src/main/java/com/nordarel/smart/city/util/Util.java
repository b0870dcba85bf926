package com.nordarel.smart.city.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss", the form the news API takes back.
     */
    public static String parseDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * Date part only; both formats use the default time zone, which the locale does not change.
     */
    public static String parseSimpleDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
