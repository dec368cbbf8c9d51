/*
 * Builds one tab view per page of the attached pager's adapter inside a horizontal LinearLayout.
 * Each tab's click selects its page, and a listener on the pager moves the selected mark on swipes
 * too. The custom tab view and even distribution are read only in setViewPager, so they must be
 * set before it is called. The colorizer and the outside page listener are read at each callback,
 * so changing them takes effect at the next page change. The outside listener receives every pager
 * callback after the strip has updated itself.
 */
package com.jalririo.meihualake.tool;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalririo.meihualake.Activity.RealPriceDataActivity;

/**
 * Tab strip for a ViewPager: one tab per page with its title (and icon), a tap selects the page,
 * and the selected tab is marked in the colorizer's colour.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Tab views in page order: child i is page i, which markSelected relies on.
     */
    private final LinearLayout mTabStrip;
    private boolean mDistributeEvenly;
    private TabColorizer mTabColorizer;
    /**
     * Set by setCustomTabView, which must run before setViewPager because that method inflates
     * these ids with no default.
     */
    private int mTabViewLayoutId, mTabViewTextViewId, mTabViewIconViewId;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the strip to the scroll view's width when the tabs don't fill it, so evenly
        // weighted tabs share the full width.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
    }

    public void setSelectedIndicatorColors(final int... colors) {
        mTabColorizer = new TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Cycles through the colours. With two colours, page 0 gets colors[0], page 1 gets
                // colors[1] and page 2 gets colors[0] again. An empty array makes position % 0
                // throw ArithmeticException.
                return colors[position % colors.length];
            }
        };
    }

    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        mTabViewIconViewId = iconViewId;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Removes tabs from an earlier call, so a second call rebuilds the strip instead of
        // appending to it.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new InternalViewPagerListener());
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
            ((TextView) tabView.findViewById(mTabViewTextViewId)).setText(adapter.getPageTitle(i));
            // Only this adapter type supplies icons. For any other adapter, the icon view stays as
            // the layout defines it.
            if (adapter instanceof RealPriceDataActivity.PriceViewPagerAdapter) {
                ((ImageView) tabView.findViewById(mTabViewIconViewId)).setImageResource(
                        ((RealPriceDataActivity.PriceViewPagerAdapter) adapter).getIconResId(i));
            }
            if (mDistributeEvenly) {
                // Zero width with weight 1 gives each tab an equal share of the strip.
                tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            // Each tab's listener captures its own page index through this final local.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
        }
        // Marks the shown page now, because the pager fires no page-selected callback for a page
        // that is already current.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tabView = mTabStrip.getChildAt(i);
            // setSelected drives any state-based drawables in the tab layout. The background takes
            // the colorizer's colour only on the selected tab, and is transparent elsewhere or
            // when no colorizer is set.
            tabView.setSelected(i == position);
            tabView.setBackgroundColor(i == position && mTabColorizer != null
                    ? mTabColorizer.getIndicatorColor(i) : Color.TRANSPARENT);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The strip updates first, so the outside listener sees the new selection already
            // marked.
            markSelected(position);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
