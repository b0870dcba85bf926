/*
 * Callbacks that the request-aware widgets forward to: success with URL and body, error, and
 * retry.
 */
package com.nordarel.smart.city.widget;

import com.android.volley.VolleyError;

public interface OnHttpAsyncListener {

    void onSuccessListener(String url, String json);

    void onErrorListener(VolleyError error);

    void onRefreshListener();
}
