/*
 * Fetches the apps related to the activity's current app on a background thread and stores them on
 * the activity. The response is checked for a success code and then parsed into app items. The
 * result is reported to the activity's message handler with the position given at construction.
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

final class AppInfoLoadThread extends Thread {
    private AppInfoHandler owner;
    private final int position;

    AppInfoLoadThread(AppInfoHandler owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        try {
            AppInfoActivity activity = owner.activity;
            // The query is "?id=" + appId + "&type=" + appType, with no URL encoding.
            String url = AppConstants.apiHost + AppConstants.rmdAppsPath + "?"
                    + "id=" + activity.appId + "&" + "type="
                    + activity.appType;

            String xml = HttpUtil.httpGet(url, null);

            String retcode = XmlRetcodeParser.parseRetcode(xml);
            // Any retcode other than "1" jumps to the catch, which leaves relatedApps unchanged.
            if (!"1".equals(retcode)) {
                throw new Exception();
            }
            // The same response text is parsed a second time, now as a stream; getBytes uses the
            // platform default charset.
            ByteArrayInputStream appDetailsResourceStream = new ByteArrayInputStream(
                    xml.getBytes());
            List<AppItem> items = AppDetailHandler.parse(appDetailsResourceStream)
                    .getResults();
            // An empty or missing list is stored as null, so readers need only test for null.
            activity.relatedApps = items != null && items.size() > 0 ? items
                    : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on success and on failure alike; what 4 with arg1 set to position tells the
        // handler to read relatedApps.
        Message msg = new Message();
        msg.arg1 = position;
        msg.what = 4;
        owner.activity.messageHandler.sendMessage(msg);
    }
}
