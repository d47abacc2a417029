/*
 * Backs a ViewPager with a fixed list of prebuilt page views. instantiateItem adds the view for a
 * position and returns that same view as the page key, so isViewFromObject is an identity check.
 * destroyItem removes the view by position. getCount follows the list's size, so the list must
 * hold a View at every index the pager asks for.
 */
package com.allatix.market;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 页面滑动的适配器
 *
 */
public final class ViewPagerAdapter extends PagerAdapter {
    private List pages;
    private ViewPaperActivity activity;

    public ViewPagerAdapter(ViewPaperActivity activity, List pages) {
        this.activity = activity;
        this.pages = pages;
    }

    public final int getCount() {
        return this.pages.size();
    }

    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) this.pages.get(position), 0);// 增加一个view
        return this.pages.get(position);
    }

    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // 移除指定位置的页面
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) this.pages.get(position));
    }

}
