/*
 * A dialog button listener with an empty click. Pressing its button closes the dialog and leaves
 * the download as it was.
 */
package com.allatix.market;

import android.content.DialogInterface;

/**
 * 对话框按钮，点击后不做处理
 *
 */
final class IgnoreDialogListener implements DialogInterface.OnClickListener {

    private DownloadCancelClickListener downloadCancelClickListener;

    IgnoreDialogListener(DownloadCancelClickListener downloadCancelClickListener) {
        this.downloadCancelClickListener = downloadCancelClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
