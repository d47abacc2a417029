/*
 * Switches the detail screen's description between expanded and collapsed on each click, keeping
 * the activity's flag, the button label and the line limit in step.
 */
package com.allatix.market;

import android.view.View;

final class DescriptionToggleClickListener implements View.OnClickListener {

    private AppInfoActivity activity;

    // 应用信息描述点击更新事件
    DescriptionToggleClickListener(AppInfoActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Only descriptionExpanded decides the branch. Expanding raises the limit to 100 lines and
        // collapsing restores 7, whatever the view currently shows.
        if (!this.activity.descriptionExpanded) {
            this.activity.descriptionExpanded = true;
            this.activity.infoButton.setText("收缩  ▲");
            //设置描述view的最大行数
            this.activity.descriptionView.setMaxLines(100);
        } else {
            this.activity.descriptionExpanded = false;
            this.activity.infoButton.setText("展开 ▼");
            this.activity.descriptionView.setMaxLines(7);
        }
    }
}
