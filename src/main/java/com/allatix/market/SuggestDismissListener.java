/*
 * Releases the suggest activity's managed dialog with id 0 on dismissal, so a later showDialog(0)
 * creates it again.
 */
package com.allatix.market;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

final class SuggestDismissListener implements OnDismissListener {
    private SuggestActivity activity;

    SuggestDismissListener(SuggestActivity activity) {
        this.activity = activity;
    }

    //Dialog消失时，调用Activity.removeDialog(int),通知Activity，Dialog不再使用。这样，如果 Activity管理的Dialog数量过多，Dialog没使用的内存就会被释放。
    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.removeDialog(0);
    }
}
