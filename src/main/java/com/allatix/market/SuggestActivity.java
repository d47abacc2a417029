/*
 * Shows a paged list of apps inside a tab, for the list kind named by the "type" intent extra.
 * onCreate either shows an offline layout with a retry button or builds the list through
 * initViews, which starts loading page 1 on a separate thread behind a progress dialog. loadPage
 * serves pages below 20 from PageCache when it has them, and otherwise fetches the XML reply over
 * HTTP, parses it and caches it; both paths update totalCount and loadedCount. refreshFooter then
 * redraws the rows and the footer, and a footer tap or the scroll listener calls loadNextPage for
 * more.
 */
package com.allatix.market;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.cache.CacheKey;
import com.allatix.market.cache.PageCache;
import com.allatix.market.cache.PageInfo;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.model.XmlRetcodeParser;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppDetailHandler;
import com.allatix.market.util.MarketAppListAdapter;
import com.allatix.market.util.AppUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SuggestActivity extends TabMenuBaseActivity {
    /**
     * Wraps items; refreshFooter calls notifyDataSetChanged on it after each page, so the ListView
     * shows the added rows.
     */
    ArrayAdapter adapter;

    View footerView;
    TextView countText;

    ProgressBar loadingBar;
    int lastVisibleItem;

    int currentPage = 1;
    static int errorMessage = 1;
    static int resultMessage = 2;

    ProgressDialog progressDialog = null;

    /**
     * The hosting activity from getParent(), used as the progress dialog's context instead of this
     * embedded activity.
     */
    Context parentContext;
    private ListView listView;
    /**
     * Backing rows for the adapter; they are cleared when loading restarts from page 1, and
     * onResume reloads when this list is empty.
     */
    List items = new ArrayList();

    /**
     * Set by the footer tap before loadNextPage, so a second tap is ignored while a page is
     * loading.
     */
    boolean isLoadingMore = false;
    boolean refreshing = false;
    private boolean isFirstResume = true;

    protected String type = "";

    /**
     * totalCount is the server's total for the list, and loadedCount sums the sizes of the pages
     * loaded since the last restart; refreshFooter compares the two.
     */
    protected int totalCount = 0;
    protected int loadedCount = 0;

    /**
     * True between onPause and onResume.
     */
    private Boolean paused = false;

    private static boolean debugMode = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    final void initViews() {
        this.setContentView(R.layout.suggest_layout);
        this.parentContext = this.getParent();

        this.listView = (ListView) this.findViewById(R.id.list);
        LayoutInflater inflater = LayoutInflater.from(this);

        // The extras must be present, since a null from getExtras() throws here; "type" picks both
        // the endpoint and the cache key in loadPage.
        this.type = this.getIntent().getExtras().getString("type");

        this.footerView = inflater.inflate(R.layout.footer, null);
        this.loadingBar = (ProgressBar) this.footerView.findViewById(R.id.footerLoadingBar);
        this.countText = (TextView) this.footerView.findViewById(R.id.footerToLoadText);

        // addFooterView runs before setAdapter, which older ListView releases require for footer
        // views.
        this.listView.addFooterView(this.footerView);
        // Tapping the footer loads the next page, as scrolling to the end does.
        this.footerView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    loadNextPage(SuggestActivity.this);
                }
            }
        });

        OnClickListener downloadListener = new SuggestDownloadListener(this);
        this.adapter = new MarketAppListAdapter(this, this.items, this.listView, downloadListener);
        this.listView.setAdapter(this.adapter);

        OnItemClickListener itemClickListener = new SuggestItemClickListener(this);
        this.listView.setOnItemClickListener(itemClickListener);

        this.currentPage = 1;

        OnScrollListener scrollListener = new SuggestScrollListener(this);
        this.listView.setOnScrollListener(scrollListener);

        this.loadFirstPage();

    }

    private void loadFirstPage() {
        // Restarting from page 1 resets the rows, the count and the page, so the running sum in
        // loadedCount starts again at zero.
        this.items.clear();

        this.loadedCount = 0;
        this.currentPage = 1;

        // Dialog id 0 is the progress dialog built in onCreateDialog; onPrepareDialog attaches the
        // dismiss listener to it before it shows.
        this.showDialog(0);

        Thread loadFallbackThread = new SuggestLoadFallbackThread(this);

        loadFallbackThread.start();
    }

    // Refreshes the list and the footer's "loaded/total" text after a page has arrived
    static void refreshFooter(SuggestActivity activity) {
        activity.adapter.notifyDataSetChanged();
        activity.loadingBar.setVisibility(View.GONE);
        // Example: totalCount 30 with loadedCount 20 shows "20/30" plus the tap-for-more text and
        // leaves the footer clickable; once loadedCount reaches 30, the text shows loadedCount
        // over itself and taps stop.
        if (activity.totalCount <= activity.loadedCount) {
            activity.countText.setText(activity.loadedCount + "/" + activity.loadedCount);
            activity.footerView.setClickable(false);
        } else {
            activity.countText.setText(activity.loadedCount + "/" + activity.totalCount + ",点击查看更多");
            activity.footerView.setClickable(true);
        }
    }

    static void loadNextPage(SuggestActivity activity) {
        // The footer's spinner and loading text are shown before SuggestLoadThread starts.
        activity.loadingBar.setVisibility(View.VISIBLE);
        activity.countText.setVisibility(View.VISIBLE);
        activity.countText.setText("数据正在加载中，请稍候");
        new SuggestLoadThread(activity).start();
    }

    protected List loadPage(int pageIndex) throws NetErrorException {
        List data;
        PageInfo pageInfo = null;

        // The result is unused; the call comes before the static getPage and savePage calls below.
        PageCache.getInstance();

        try {
            // An IOException from the cache only leaves pageInfo null, so the page is fetched from
            // the network.
            pageInfo = PageCache.getPage(CacheKey.fromName(this.type), pageIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The cache is used only for pages below 20 that hold items. A hit still adds the page
        // size to loadedCount, so one earlier page of 20 plus a cached page of size 20 with total
        // 75 gives 40/75.
        if (pageInfo != null && pageInfo.hasItems() && pageIndex < 20) {
            this.totalCount = new Integer(pageInfo.getTotal());
            this.loadedCount += new Integer(pageInfo.getSize()).intValue();
            Log.d("isExit", "isExit");
            return pageInfo.getItems(); // 在缓存中找到
        }

        String url;

        // tab_suggst and tab_newapp have their own paths; every other type falls through to
        // bbrjPath.
        if ("tab_suggst".equals(this.type))
            url = AppConstants.apiHost + AppConstants.rmdPath + "?";
        else if ("tab_newapp".equals(this.type))
            url = AppConstants.apiHost + AppConstants.newTopPath + "?";
        else
            url = AppConstants.apiHost + AppConstants.bbrjPath + "?";

        Map params = new HashMap();

        params.put("pn", "" + pageIndex);

        String xmlData = HttpUtil.httpGet(url, params);

        // A retcode other than "1", like a body that can't be parsed below, fails the load.
        try {
            if (!"1".equals(XmlRetcodeParser.parseRetcode(xmlData)))
                throw new NetErrorException(201);
        } catch (NetErrorException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getBytes() encodes with the platform's default charset.
        ByteArrayInputStream stream = new ByteArrayInputStream(xmlData.getBytes());

        AppDetailHandler handler = new AppDetailHandler();

        try {
            // Any parse error becomes NetErrorException(201), the same code as a bad retcode.
            handler = AppDetailHandler.parse(stream);
            data = handler.getResults();
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetErrorException(201);
        }

        // Counts are updated, and the page cached, only when the reply carries both totals;
        // otherwise the parsed rows are returned with both counters unchanged.
        if (handler.getTotalCount() != null && handler.getTotalSize() != null) {
            this.totalCount = new Integer(handler.getTotalCount());

            Integer totalSize = new Integer(handler.getTotalSize());
            this.loadedCount = this.loadedCount + totalSize.intValue();

            if (pageIndex < 20) {
                // pageInfo can already exist as a cache entry without items; it is refilled and
                // saved again under the same key.
                if (pageInfo == null) {
                    pageInfo = new PageInfo();
                }

                pageInfo.setSize(totalSize);
                pageInfo.setTotal(this.totalCount);
                pageInfo.setItems(data);
                Log.d("isExit", "not isExit");
                try {
                    PageCache.savePage(CacheKey.fromName(this.type), pageIndex, pageInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                this.progressDialog = new ProgressDialog(this.parentContext);

                this.progressDialog.setMessage("请稍候，正在加载数据...");
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(true);
                dialog = this.progressDialog;
                break;
            default:
                dialog = null;
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // The listener is set on every show, because onPrepareDialog runs before each
            // showDialog(0), not only before the first.
            case 0:
                DialogInterface.OnDismissListener dismissListener = new SuggestDismissListener(this);
                dialog.setOnDismissListener(dismissListener);
            default:
                break;
        }

        super.onPrepareDialog(id, dialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Only logs; the back key then reaches the exit prompt in TabMenuBaseActivity.
        Log.d("isResume", "Resume");
        return super.onKeyDown(keyCode, e);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Offline, initViews is not run, so listView stays null and the retry listener takes over.
        if (!AppUtil.isNetworkConnected(this)) {
            setContentView(R.layout.networkmiss_layout);
            ImageView retryButton = (ImageView) findViewById(R.id.retry_button);
            OnClickListener retryListener = new SuggestRetryListener(this);
            retryButton.setOnClickListener(retryListener);
        } else {
            this.initViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshing = false;
        this.paused = false;
        // The first resume follows onCreate, which already started loading. Later resumes reload
        // only when the list is shown and empty; the offline layout waits for its retry.
        if (this.isFirstResume) {
            this.isFirstResume = false;
        } else if (this.listView != null && this.items.size() == 0) {
            this.loadFirstPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    Handler handler = new SuggestHandler(this);
}
