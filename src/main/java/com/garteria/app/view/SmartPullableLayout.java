package com.garteria.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh: a SwipeRefreshLayout whose refresh is handed to OnPullListener.onPullDown.
 */
public class SmartPullableLayout extends SwipeRefreshLayout {

    private OnPullListener onPullListener;

    public SmartPullableLayout(Context context) {
        super(context);
    }

    public SmartPullableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullListener(OnPullListener listener) {
        this.onPullListener = listener;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPullListener.onPullDown();
            }
        });
    }

    /**
     * Refreshes as if pulled down: shows the spinner when showSpinner is true, then calls
     * onPullDown.
     */
    public void autoRefresh(boolean showSpinner) {
        setRefreshing(showSpinner);
        onPullListener.onPullDown();
    }

    public void stopPullBehavior() {
        setRefreshing(false);
    }

    public interface OnPullListener {
        void onPullDown();

        void onPullUp();
    }
}
