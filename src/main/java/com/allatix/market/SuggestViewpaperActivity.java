/*
 * A SuggestActivity variant that lists apps filtered by the category and sort order taken from the
 * intent extras. It keeps the base list, footer and loading flow and replaces only loadPage, which
 * POSTs to the search path and never reads or writes the page cache. The back key closes it
 * instead of asking to exit.
 */
package com.allatix.market;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.model.XmlRetcodeParser;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppDetailHandler;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestViewpaperActivity extends SuggestActivity {

    private Bundle bundle;
    private String category = "";
    private String sortOrder = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // category and sortOrder are set first: super.onCreate runs initViews and starts the
        // first load, which sends them.
        this.bundle = this.getIntent().getExtras();
        this.category = this.bundle.getString("cate");
        this.sortOrder = this.bundle.getString("order");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected final List loadPage(int pageIndex) throws NetErrorException {
        int totalSize;
        Map params = new HashMap();
        String url = AppConstants.apiHost + AppConstants.searchPath;

        params.put("pn", "" + pageIndex);
        params.put("type", this.type);
        params.put("cate", this.category);
        params.put("order", this.sortOrder);

        String xmlData = HttpUtil.httpPost(url, params);

        Log.d("HTTP", url);

        // As in the base class, a retcode other than "1" throws NetErrorException(201), while any
        // other error while reading the retcode is only printed.
        try {
            if (!"1".equals(XmlRetcodeParser.parseRetcode(xmlData)))
                throw new NetErrorException(201);
        } catch (NetErrorException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ByteArrayInputStream stream = new ByteArrayInputStream(xmlData.getBytes());

        List data = null;
        AppDetailHandler handler = new AppDetailHandler();

        try {
            handler = AppDetailHandler.parse(stream);
            data = handler.getResults();
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetErrorException(201);
        }

        // Without both totals in the reply, data is returned and totalCount and loadedCount keep
        // their values.
        if (handler.getTotalCount() != null && handler.getTotalSize() != null) {
            this.totalCount = new Integer(handler.getTotalCount());

            totalSize = new Integer(handler.getTotalSize());
            this.loadedCount = this.loadedCount + totalSize;
        }
        return data;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back (key code 4) closes only this activity and is reported as handled, so the exit
        // prompt in TabMenuBaseActivity never shows here. Other keys are left to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
