package com.allatix.market;

import android.view.animation.TranslateAnimation;

/**
 * Slides the cursor of ViewPaperActivity between three tab positions with a 300 ms animation.
 */
public final class TabCursorPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    private int offset1;

    private int offset2;

    private ViewPaperActivity activity;

    public TabCursorPageListener(ViewPaperActivity activity) {
        this.activity = activity;
        // offset1 is the step between neighbouring tab positions. For example, cursorOffset 10 and
        // cursorWidth 100 give offset1 120 and offset2 240.
        this.offset1 = activity.cursorOffset * 2 + activity.cursorWidth;
        this.offset2 = offset1 * 2;
    }

    @Override
    public final void onPageSelected(int position) {
        // position must be 0..2 and differ from selectedTab. Otherwise no case assigns animation
        // and it stays null.
        TranslateAnimation animation = null;
        switch (position) {
            case 0:
                if (activity.selectedTab == 1) {
                    animation = new TranslateAnimation(offset1, 0, 0, 0);
                } else if (activity.selectedTab == 2) {
                    animation = new TranslateAnimation(offset2, 0, 0, 0);
                }
                break;
            case 1:
                if (activity.selectedTab == 0) {
                    animation = new TranslateAnimation(activity.cursorOffset,
                            offset1, 0, 0);
                } else if (activity.selectedTab == 2) {
                    animation = new TranslateAnimation(offset2, offset1, 0, 0);
                }
                break;
            case 2:
                if (activity.selectedTab == 0) {
                    animation = new TranslateAnimation(activity.cursorOffset,
                            offset2, 0, 0);
                } else if (activity.selectedTab == 1) {
                    animation = new TranslateAnimation(offset1, offset2, 0, 0);
                }
                break;
            default:
                break;
        }
        // selectedTab is updated here so the next call starts from this tab.
        activity.selectedTab = position;
        // setFillAfter keeps the cursor at its end position once the animation finishes.
        animation.setFillAfter(true);
        animation.setDuration(300);
        activity.cursor.startAnimation(animation);
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
