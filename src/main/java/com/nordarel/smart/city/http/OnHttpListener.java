/*
 * Extends AppListener with onHttpStart, which the widgets here use to show a loading state.
 */
package com.nordarel.smart.city.http;

public interface OnHttpListener extends AppListener {
    public void onHttpStart();
}
