/*
 * A list view that loads further pages. A footer holding a progress bar and a tip text is
 * appended, and when scrolling stops with the footer's row in view the list calls
 * OnMoreListener.onLoadMore. The same list serves as the listener for the page request: it updates
 * the footer on start and on error and passes the response to onMore. isLoading is true from
 * onHttpStart until a response or error arrives, and setComplete(true) switches the tip to the
 * end-of-list text.
 */
package com.nordarel.smart.city.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nordarel.smart.city.R;
import com.nordarel.smart.city.http.OnHttpListener;
import com.nordarel.smart.city.util.AppLog;

public class MoreListView extends ListView implements OnHttpListener {
    private View mFootView;
    private TextView mTipView;
    private ProgressBar mProgressBar;
    private boolean isLoading = false;
    private OnMoreListener moreListener;
    private boolean isComplete;

    public MoreListView(Context context) {
        super(context);
        initView(context);
    }

    public MoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mFootView = View.inflate(context, R.layout.more_footview_layout, null);
        mProgressBar = (ProgressBar) mFootView.findViewById(R.id.more_progressBar);
        mTipView = (TextView) mFootView.findViewById(R.id.more_tip_view);
        // Added in the constructor, before setAdapter can run, so the adapter is wrapped to
        // include the footer. Hiding the footer with GONE keeps its row in the adapter count,
        // which the scroll check depends on.
        addFooterView(mFootView, null, true);

        mFootView.setVisibility(GONE);

        setOnScrollListener(new OnScrollListener() {
            private int lastVisibleIndex;

            // Ask for the next page once scrolling stops with the footer in view
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                AppLog.e("lastVisibleIndex:" + lastVisibleIndex);
                AppLog.e("size:" + getAdapter().getCount());
                // With 20 items, the footer makes the count 21; if rows 12 through 20 are visible,
                // 12 + 9 = 21 and the check fires. Neither isLoading nor isComplete is checked
                // here, so onLoadMore must check them itself to avoid duplicate or extra requests.
                if (scrollState == SCROLL_STATE_IDLE && (lastVisibleIndex == getAdapter().getCount())) {
                    if (moreListener != null) {
                        mFootView.setVisibility(VISIBLE);
                        moreListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is one past the last visible row, which the idle check compares with the
                // adapter count.
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }
        });

    }

    @Deprecated
    @Override
    public void onResponse(String response) {

    }

    /**
     * The footer stays visible with the error tip, and scrolling to the end again fires another
     * onLoadMore.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        isLoading = false;
        mProgressBar.setVisibility(GONE);
        mTipView.setText("网络错误请稍后再试!");
    }

    @Override
    public void onHttpStart() {
        isLoading = true;
        mProgressBar.setVisibility(VISIBLE);
        mTipView.setText("加载中...");
        mFootView.setVisibility(VISIBLE);
    }

    public OnMoreListener getMoreListener() {
        return moreListener;
    }

    public void setMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * Passing false does not restore the tip or the progress bar; the next onHttpStart does that.
     */
    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
        if (isComplete) {
            mTipView.setText("没有更多了!");
            mProgressBar.setVisibility(GONE);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * The footer and progress bar stay as they were, so onMore decides what comes next, for
     * example by calling setComplete.
     */
    @Override
    public void onResponse(String url, String response) {
        isLoading = false;
        if (moreListener != null)
            moreListener.onMore(url, response);
    }

    public interface OnMoreListener {

        public void onLoadMore();

        public void onMore(String url, String response);

    }
}
