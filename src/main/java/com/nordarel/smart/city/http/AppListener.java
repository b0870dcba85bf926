/*
 * A Volley success and error listener, plus a success callback that also receives the URL.
 */
package com.nordarel.smart.city.http;

import com.android.volley.Response;

public interface AppListener extends Response.Listener<String>, Response.ErrorListener {
    public void onResponse(String url, String response);
}
