/*
 * A ScrollView that reports the new vertical offset of each scroll change to one optional
 * listener.
 */
package com.jalririo.meihualake.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DataScrollView extends ScrollView {

    private OnScrollListener listener;

    public interface OnScrollListener {

        public void onScroll(int scrollY);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;

    }
    public DataScrollView(Context context) {
        super(context);
    }

    public DataScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }
    public DataScrollView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new top offset t is passed on; the horizontal and previous offsets are dropped.
        if (listener != null) {
            listener.onScroll(t);
        }
    }
}
