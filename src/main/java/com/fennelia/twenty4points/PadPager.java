/*
 * Turns a ViewPager into a pager over the views declared inside it in XML. Once inflation
 * finishes, it installs an adapter whose pages are its own existing children, so the page count
 * always equals the child count.
 */
package com.fennelia.twenty4points;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pad pager. It pages its own XML children, which stay where the layout put them.
 */
public class PadPager extends ViewPager {
    public PadPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter is set here, not in the constructor, because the children only exist after
        // inflation. instantiateItem returns the child already in place instead of adding a view
        // to container. Because that child is both the page view and its key, isViewFromObject
        // matches by identity.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return getChildCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return getChildAt(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }
}
