/*
 * Slides the tab cursor under a three-page pager whenever a new page is selected. The offsets are
 * worked out once from the activity's cursor offset and width. Each animation starts from the
 * place of the tab held in activity.selectedTab, and that field is then updated so the next
 * selection starts from the new tab.
 */
package com.allatix.market;

import android.view.animation.TranslateAnimation;

public final class TabCursorPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    /**
     * Horizontal translation of the cursor for the second tab, relative to the cursor's layout
     * position.
     */
    private int secondTabOffset;

    private int thirdTabOffset;

    private ViewPaperActivity activity;

    public TabCursorPageListener(ViewPaperActivity activity) {
        this.activity = activity;
        // secondTabOffset is the step between neighbouring tab positions. For example, cursorOffset 10 and
        // cursorWidth 100 give secondTabOffset 120 and thirdTabOffset 240.
        this.secondTabOffset = activity.cursorOffset * 2 + activity.cursorWidth;
        this.thirdTabOffset = secondTabOffset * 2;
    }

    @Override
    public final void onPageSelected(int position) {
        TranslateAnimation animation = null;
        // Each case takes its start from the old tab and its end from the new one; with
        // cursorOffset 10 and cursorWidth 100, going from tab 0 to tab 1 moves from 10 to 120, and
        // from tab 2 to tab 0 moves from 240 to 0.
        switch (position) {
            case 0:
                if (activity.selectedTab == 1) {
                    animation = new TranslateAnimation(secondTabOffset, 0, 0, 0);
                } else if (activity.selectedTab == 2) {
                    animation = new TranslateAnimation(thirdTabOffset, 0, 0, 0);
                }
                break;
            case 1:
                if (activity.selectedTab == 0) {
                    animation = new TranslateAnimation(activity.cursorOffset,
                            secondTabOffset, 0, 0);
                } else if (activity.selectedTab == 2) {
                    animation = new TranslateAnimation(thirdTabOffset, secondTabOffset, 0, 0);
                }
                break;
            case 2:
                if (activity.selectedTab == 0) {
                    animation = new TranslateAnimation(activity.cursorOffset,
                            thirdTabOffset, 0, 0);
                } else if (activity.selectedTab == 1) {
                    animation = new TranslateAnimation(secondTabOffset, thirdTabOffset, 0, 0);
                }
                break;
            default:
                break;
        }
        // Stored before the animation runs, so the next call starts from this tab.
        activity.selectedTab = position;
        // Fill-after keeps the cursor at the end point after the 300 ms animation, since the view
        // itself is not moved.
        animation.setFillAfter(true);
        animation.setDuration(300);
        activity.cursor.startAnimation(animation);
    }

    /**
     * Only the final selection moves the cursor, so drags and scroll-state changes are ignored.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
