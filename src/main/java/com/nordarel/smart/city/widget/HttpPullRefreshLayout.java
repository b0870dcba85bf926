package com.nordarel.smart.city.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.nordarel.smart.city.http.OnHttpListener;

/**
 * Drives the swipe spinner from HTTP events.
 */
public class HttpPullRefreshLayout extends SwipeRefreshLayout implements OnHttpListener {
    private OnHttpAsyncListener onHttpAsyncListener;

    public HttpPullRefreshLayout(Context context) {
        super(context);
    }

    public HttpPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onResponse(String url, String response) {
        // Without a listener the spinner keeps running after the response.
        if (onHttpAsyncListener != null) {
            setRefreshing(false);
            onHttpAsyncListener.onSuccessListener(url, response);
        }
    }

    @Override
    public void onResponse(String response) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (onHttpAsyncListener != null) {
            setRefreshing(false);
            onHttpAsyncListener.onErrorListener(error);
        }
    }

    @Override
    public void onHttpStart() {

        // Posted with a delay because setRefreshing(true) may not show before the layout has
        // measured.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
            }
        }, 10);

    }

    public OnHttpAsyncListener getOnHttpAsyncListener() {
        return onHttpAsyncListener;
    }

    public void setOnHttpAsyncListener(OnHttpAsyncListener onHttpAsyncListener) {
        this.onHttpAsyncListener = onHttpAsyncListener;
    }
}
