/*
 * A dialog button listener whose click does nothing, so pressing the button only lets the dialog
 * close.
 */
package com.allatix.market;

import android.content.DialogInterface;

/*
* 对话框按钮，点击后不做处理
*/
final class EmptyDialogListener implements DialogInterface.OnClickListener {
    private RemarkHandler remarkHandler;

    EmptyDialogListener(RemarkHandler remarkHandler) {
        this.remarkHandler = remarkHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
