/*
 * Makes sure the detail screen has an app record and tells its handler the outcome. An app is
 * fetched by id and type only when none is set yet. The result is written to the activity's app
 * field before the message is sent, so the handler can read it when the message arrives. The
 * message is what 2 with arg1 11 when an app is present, and what 100 when it is still null.
 */
package com.allatix.market;

import android.os.Message;

import com.allatix.market.model.AppItem;
import com.allatix.market.model.XmlRetcodeParser;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppDetailHandler;

import java.io.ByteArrayInputStream;
import java.util.List;

final class AppInfoCheckThread extends Thread {
    private AppInfoActivity activity;

    AppInfoCheckThread(AppInfoActivity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
        if (this.activity.app == null) {
            this.activity.app = fetchApp(this.activity.appId, this.activity.appType);
        }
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

    // The app of this id and type from the market, or null when it can't be had.
    private static AppItem fetchApp(int id, String type) {
        try {
            String xml = HttpUtil.httpGet(AppConstants.apiHost + AppConstants.appsPrefix + "?id=" + id
                    + "&type=" + type, null);
            // Any retcode other than "1", null included, counts as failure. An empty or null
            // result list also gives null.
            if (!"1".equals(XmlRetcodeParser.parseRetcode(xml))) {
                return null;
            }
            List items = AppDetailHandler.parse(new ByteArrayInputStream(xml.getBytes())).getResults();
            return items == null || items.isEmpty() ? null : (AppItem) items.get(0);
        } catch (Exception e) {
            // Network and parse exceptions are logged and become null, which run reports as what
            // 100.
            e.printStackTrace();
            return null;
        }
    }
}
