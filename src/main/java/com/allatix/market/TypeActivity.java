/*
 * A two-page ViewPager screen of app categories: the first page lists software and the second
 * lists games, each one an embedded TypeListActivity started with its "type" extra. The third tab
 * inherited from ViewPaperActivity is hidden, and the cursor is sized for two tabs.
 */
package com.allatix.market;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class TypeActivity extends ViewPaperActivity {
    @Override
    protected final void initTabs() {
        super.initTabs();

        this.tabRecommend.setText("全部应用");
        this.tabNewest.setText("全部游戏");
        this.tabHot.setVisibility(View.GONE);
    }

    @Override
    protected final void initPager() {
        this.pager = (ViewPager) this.findViewById(R.id.viewpagerSearch);

        this.views = new ArrayList();
        Bundle bundle;

        Intent intent = new Intent(this, TypeListActivity.class);
        bundle = new Bundle();
        bundle.putString("type", "soft");
        intent.putExtras(bundle);
        // The view that startTabActivity returns for each intent becomes one pager page, in this
        // order.
        this.views.add(this.startTabActivity("first", intent));

        intent = new Intent(this, TypeListActivity.class);
        bundle = new Bundle();
        bundle.putString("type", "game");
        intent.putExtras(bundle);
        this.views.add(this.startTabActivity("second", intent));

        this.pager.setAdapter(new ViewPagerAdapter(this, this.views));

        this.pager.setCurrentItem(0);
        this.pager.setOnPageChangeListener(new TabCursorPageListener(this));
    }

    @Override
    protected final void initCursor() {
        this.cursor = ((ImageView) findViewById(R.id.tab_select_color));

        this.cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.widget_presenttabpager_cursor).getWidth();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Centres the cursor under the first of two equal tabs using integer division: a 720-pixel
        // screen with a 100-pixel cursor gives (360 - 100) / 2 = 130.
        this.cursorOffset = ((metrics.widthPixels / 2 - this.cursorWidth) / 2);

        Matrix matrix = new Matrix();
        matrix.postTranslate(this.cursorOffset, 0.0F);
        this.cursor.setImageMatrix(matrix);
    }

}
