/*
 * A swipe-refresh layout that acts as a request listener: it shows the refresh spinner while a
 * request runs, stops it on success or error, and then forwards the result to its
 * OnHttpAsyncListener. The spinner is started through a delayed Runnable and cancelled with
 * removeCallbacks, so an answer that arrives within the delay never shows it.
 */
package com.nordarel.smart.city.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.nordarel.smart.city.http.OnHttpListener;

public class HttpPullRefreshLayout extends SwipeRefreshLayout implements OnHttpListener {
    private OnHttpAsyncListener onHttpAsyncListener;

    private final Runnable showRefreshing = new Runnable() {
        @Override
        public void run() {
            setRefreshing(true);
        }
    };

    public HttpPullRefreshLayout(Context context) {
        super(context);
    }

    public HttpPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onResponse(String url, String response) {
        // Set a listener before requests start, because the pending start is cancelled and the
        // spinner stopped only when a listener is present.
        if (onHttpAsyncListener != null) {
            removeCallbacks(showRefreshing);
            setRefreshing(false);
            onHttpAsyncListener.onSuccessListener(url, response);
        }
    }

    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Takes the same path as success: cancel the pending start, stop the spinner, then forward
        // the error.
        if (onHttpAsyncListener != null) {
            removeCallbacks(showRefreshing);
            setRefreshing(false);
            onHttpAsyncListener.onErrorListener(error);
        }
    }

    @Override
    public void onHttpStart() {

        // Posted with a delay because setRefreshing(true) may not show before the layout has
        // measured; an answer that comes first cancels it.
        postDelayed(showRefreshing, 10);

    }

    public OnHttpAsyncListener getOnHttpAsyncListener() {
        return onHttpAsyncListener;
    }

    public void setOnHttpAsyncListener(OnHttpAsyncListener onHttpAsyncListener) {
        this.onHttpAsyncListener = onHttpAsyncListener;
    }
}
