package com.allatix.market;

import android.os.Message;

final class AppInfoCheckThread extends Thread {
    private AppInfoActivity activity;

    AppInfoCheckThread(AppInfoActivity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
        Message msg = new Message();
        if(this.activity.app != null) {
            msg.what = 2;
            msg.arg1 = 11;
            this.activity.messageHandler.sendMessage(msg); // 发送消息给主线程
        } else {
            msg.what = 100;
            this.activity.messageHandler.sendMessage(msg); // 发送消息给主线程
        }
    }
}
