/*
 * Loads the app list for the activity's type name off the main thread and posts it to the
 * activity's handler.
 */
package com.allatix.market;

import android.os.Message;

import com.allatix.market.model.AppItem;

import java.util.List;

final class TypeSearchLoadThread extends Thread {
    private TypeSearchListActivity activity;

    TypeSearchLoadThread(TypeSearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = TypeSearchListActivity.resultMessage;
        try {
            // loadTypeList is static and takes only the type name, so no page state is kept here.
            List<AppItem> items = TypeSearchListActivity.loadTypeList(activity.typeName);
            message.obj = items;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception turns the message into errorMessage, and obj stays null.
            message.what = TypeSearchListActivity.errorMessage;
        }
        activity.handler.sendMessage(message);
    }
}
