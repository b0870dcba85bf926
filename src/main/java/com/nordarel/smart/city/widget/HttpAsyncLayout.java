/*
 * A frame layout that overlays a progress view, an error view and a no-data view on its content
 * and switches between them as a request runs. It acts as the request listener: onHttpStart shows
 * progress, onResponse hides all three overlays, and onErrorResponse shows the error view unless
 * isShowError is false. Each callback then forwards to the OnHttpAsyncListener, if one is set.
 * While progress is visible the layout consumes every touch, and a click on the error layout's
 * refresh view asks the listener to retry.
 */
package com.nordarel.smart.city.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.nordarel.smart.city.R;
import com.nordarel.smart.city.http.OnHttpListener;

public class HttpAsyncLayout extends FrameLayout implements OnHttpListener, View.OnClickListener {
    private View mProgressView;
    private View mErrorView;
    private View mNoDataView;
    private View mRefreshView;
    private OnHttpAsyncListener onHttpAsyncListener;
    /**
     * Decides whether onErrorResponse shows the error view; it defaults to true.
     */
    private boolean isShowError = true;

    public HttpAsyncLayout(Context context) {
        super(context);
        initLayout(R.layout.default_http_error_layout, R.layout.default_http_progress_layout, R.layout.default_http_nodata_layout);
    }

    /**
     * Positions 0, 1 and 2 of the HttpAsyncLayout styleable are read as the error, progress and
     * no-data layouts, and any left unset (id 0) falls back to its default.
     */
    public HttpAsyncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HttpAsyncLayout);
        int errorLayout = ta.getResourceId(0, 0);
        if (errorLayout == 0) {
            errorLayout = R.layout.default_http_error_layout;
        }

        int progressLayout = ta.getResourceId(1, 0);
        if (progressLayout == 0) {
            progressLayout = R.layout.default_http_progress_layout;
        }

        int nodataLayout = ta.getResourceId(2, 0);
        if (nodataLayout == 0) {
            nodataLayout = R.layout.default_http_nodata_layout;
        }
        // Recycle only after the last getResourceId call, because the array cannot be used once it
        // is recycled.
        ta.recycle();
        initLayout(errorLayout, progressLayout, nodataLayout);

    }

    /**
     * Runs from the constructor, before any XML children are added, so the overlays start beneath
     * that content and the show methods call bringToFront to lift them. The error layout must
     * contain a view with id http_refresh_view, or setOnClickListener throws on null.
     */
    private void initLayout(int errorLayout, int progressLayout, int nodataLayout) {
        mProgressView = View.inflate(getContext(), progressLayout, null);
        addView(mProgressView);
        mProgressView.setVisibility(GONE);

        mErrorView = View.inflate(getContext(), errorLayout, null);
        mRefreshView = mErrorView.findViewById(R.id.http_refresh_view);
        mRefreshView.setOnClickListener(this);
        addView(mErrorView);
        mErrorView.setVisibility(GONE);

        mNoDataView = View.inflate(getContext(), nodataLayout, null);
        addView(mNoDataView);
        mNoDataView.setVisibility(GONE);
    }

    /**
     * Hides the other overlays so that only progress shows on top.
     */
    public void showProgress() {
        mProgressView.bringToFront();
        mProgressView.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
    }

    /**
     * Hides only the progress view; the error and no-data views keep their current state.
     */
    public void dismissProgress() {
        mProgressView.setVisibility(GONE);
    }


    @Override
    public void onHttpStart() {
        showProgress();
    }

    /**
     * Volley's single-argument callback does nothing here; state changes come only through
     * onResponse(url, response).
     */
    @Deprecated
    @Override
    public void onResponse(String response) {
    }

    /**
     * When isShowError is false, progress and no-data still hide and the listener is still
     * notified; only the error view stays hidden.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (isShowError) {
            mErrorView.setVisibility(VISIBLE);
        } else {
            mErrorView.setVisibility(GONE);
        }
        mProgressView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
        mErrorView.bringToFront();
        if (onHttpAsyncListener != null) {
            onHttpAsyncListener.onErrorListener(error);
        }
    }


    public void dismissErrorView() {
        mErrorView.setVisibility(GONE);
    }

    /**
     * Unlike the request callbacks, this does not notify the listener.
     */
    public void showNoDataError() {
        mProgressView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        mNoDataView.setVisibility(VISIBLE);
        mNoDataView.bringToFront();
    }

    public OnHttpAsyncListener getOnHttpAsyncListener() {
        return onHttpAsyncListener;
    }

    public void setOnHttpAsyncListener(OnHttpAsyncListener onHttpAsyncListener) {
        this.onHttpAsyncListener = onHttpAsyncListener;
    }

    /**
     * Returning true consumes every event while progress shows, so neither the overlays nor the
     * content underneath receive touches; once progress is hidden, events pass normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mProgressView.getVisibility() == VISIBLE) {
            return true;
        } else
            return super.dispatchTouchEvent(ev);
    }


    /**
     * Only the refresh view registers this click listener, so a click here is always a retry
     * request. Showing progress again is left to the listener.
     */
    @Override
    public void onClick(View v) {
        if (onHttpAsyncListener != null) {
            onHttpAsyncListener.onRefreshListener();
        }
    }

    /**
     * The overlays are hidden before the listener runs, so a listener that finds the response
     * empty can call showNoDataError from its callback and the no-data view will stay visible.
     */
    @Override
    public void onResponse(String url, String response) {
        mProgressView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        mNoDataView.setVisibility(GONE);
        if (onHttpAsyncListener != null)
            onHttpAsyncListener.onSuccessListener(url, response);
    }

    public boolean isShowError() {
        return isShowError;
    }

    public void setShowError(boolean isShowError) {
        this.isShowError = isShowError;
    }

}
