/*
 * Long-pressing an item in the downloaded list opens a confirm dialog for deleting its package.
 * "确定" passes the item position to DeleteClickListener, and "取消" goes to CancelClickListener.
 */
package com.allatix.market;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 已下载列表的OnItemLongClick事件
 */
final class DownedItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DownedActivity activity;

    DownedItemLongClickListener(DownedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView,
                                         View view, int position, long id) {
        // Positions at or past items.size(), such as rows the adapter adds after the items, get no
        // dialog.
        if (position < this.activity.items.size()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(
                    this.activity.parentContext);
            dialog.setMessage("确定删除安装包？");
            dialog.setTitle("提示");
            dialog.setPositiveButton("确定", new DeleteClickListener(this, position));

            dialog.setNegativeButton("取消", new CancelClickListener(this));
            AlertDialog d = dialog.create();
            d.show();
        }

        // False reports the long press as not consumed, even when the dialog was shown.
        return false;
    }
}
