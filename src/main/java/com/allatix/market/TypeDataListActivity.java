/*
 * Shows a paged list of apps that match a search keyword or a category, given by the "key", "type"
 * and "cate" intent extras, with a back button that finishes the activity. onCreate builds the
 * list and the footer and calls loadFirstPage, which starts a load thread behind a progress
 * dialog. fetchList builds the request and parses the reply, updating totalCount and loadedCount.
 * refreshFooter then shows the counts, and the first page of a search that found apps stores its
 * keyword in KeyCache. Footer taps and the scroll listener lead to loadNextPage.
 */
package com.allatix.market;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.cache.keyword.KeyCache;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.model.XmlRetcodeParser;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppDetailHandler;
import com.allatix.market.util.MarketAppListAdapter;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeDataListActivity extends BaseActivity {
    static boolean networkDialogShown = false;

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
     * Set to this activity in onCreate, so here the progress dialog is built on the activity
     * itself and not on a parent.
     */
    Context context = null;

    private Button searchButton;

    private ListView listView;
    /**
     * Set by loadFirstPage, which returns early while it is true, so the onResume that follows
     * onCreate starts no second first-page load while the first is still marked as running.
     */
    boolean isLoading = false;
    /**
     * Set by markOpeningDetail and cleared in onResume.
     */
    boolean openingDetail = false;
    /**
     * Set by both finish and onDestroy, so it is true once the activity is closing.
     */
    private boolean isFinished = false;

    List items = new ArrayList();

    /**
     * totalCount is the server's total; loadedCount adds up each page's size and is reset to 0
     * when loading restarts.
     */
    int totalCount = 0;
    int loadedCount = 0;

    Button retryButton;

    String type = "";
    String category = "";
    String keyword = "";

    @Override
    protected void onStart() {
        Log.i("DownLoadShowActivity", "downshowactivity receiver registed!");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        this.isFinished = true;
        // items is null after this point, so no later code may use the list.
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        this.isFinished = true;
        super.finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                this.progressDialog = new ProgressDialog(this.context);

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.typedatalist_layout);
        this.context = this;
        Log.d("Activity", "TypeDataListActivity");
        TextView typeName = (TextView) findViewById(R.id.title);

        this.keyword = getIntent().getStringExtra("key");

        if (this.keyword == null)
            this.keyword = "";

        // The title shows the "key" extra even when a category then clears keyword below.
        typeName.setText(this.keyword);

        this.type = getIntent().getStringExtra("type");
        this.category = getIntent().getStringExtra("cate");

        // A "cate" extra means category browsing: the keyword is cleared, so it is neither sent as
        // q nor recorded. Without a "cate" extra, category becomes "" instead of null.
        if (this.category != null) {
            this.keyword = "";
        } else {
            this.category = "";
        }

        this.searchButton = (Button) findViewById(R.id.back);
        this.searchButton.setOnClickListener(new

                OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.listView = (ListView) findViewById(R.id.list);

        this.footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
        this.loadingBar = (ProgressBar) this.footerView.findViewById(R.id.footerLoadingBar);
        this.countText = (TextView) this.footerView.findViewById(R.id.footerToLoadText);
        this.retryButton = (Button) this.footerView.findViewById(R.id.footerRetryButton);

        // The footer starts clickable; refreshFooter turns clicking off once every item is loaded.
        this.footerView.setClickable(true);

        OnClickListener listener = new TypeDataLoadMoreClickListener(this);

        this.footerView.setOnClickListener(listener);

        this.listView.addFooterView(this.footerView);

        listener = new TypeDataNoOpClickListener(this);
        this.adapter = new MarketAppListAdapter(this, this.items, this.listView, listener);
        this.listView.setAdapter(this.adapter);

        OnItemClickListener itemClickListener = new TypeDataItemClickListener(this);

        this.listView.setOnItemClickListener(itemClickListener);

        this.currentPage = 1;

        OnScrollListener scrollListener = new TypeDataScrollListener(this);
        this.listView.setOnScrollListener(scrollListener);

        loadFirstPage();

    }

    private void loadFirstPage() {
        if (this.isLoading)
            return;

        this.items.clear();

        this.loadedCount = 0;
        this.currentPage = 1;
        this.isLoading = true;

        showDialog(0);

        Thread loadThread = new TypeDataRetryThread(this);

        loadThread.start();
    }

    // Updates the footer after a page has arrived and remembers a keyword that gave results
    static void refreshFooter(TypeDataListActivity activity) {
        activity.loadingBar.setVisibility(View.GONE);
        if (activity.totalCount <= activity.loadedCount) {
            // Example: totalCount 0 shows that the keyword was not found; a total of 45 with 20
            // loaded shows "20/45" with the tap-for-more text and keeps the footer clickable.
            if (activity.totalCount == 0) {
                activity.countText.setText("找不到\"" + activity.keyword + "\"");
            } else {
                activity.countText.setText(activity.loadedCount + "/" + activity.totalCount);
            }
            activity.footerView.setClickable(false);
        } else {
            activity.countText.setText(activity.loadedCount + "/" + activity.totalCount + ",点击查看更多");
            activity.footerView.setClickable(true);
        }
        // The keyword is recorded only on page 1 and only when results exist, so a search is
        // stored once and only if it found apps. The null check after equals still excludes a null
        // keyword.
        if (activity.currentPage == 1 && activity.totalCount > 0) {
            KeyCache keyCache = KeyCache.getInstance();
            if (!"".equals(activity.keyword) && activity.keyword != null) {
                keyCache.recordKey(activity.keyword);
            }
        }
        activity.adapter.notifyDataSetChanged();
    }

    static void loadNextPage(TypeDataListActivity activity) {
        activity.loadingBar.setVisibility(View.VISIBLE);
        activity.countText.setVisibility(View.VISIBLE);
        // The retry button is hidden, so the footer shows only the spinner and the loading text
        // while TypeDataLoadThread runs.
        activity.retryButton.setVisibility(View.GONE);
        activity.countText.setText("数据正在加载中，请稍候");
        new TypeDataLoadThread(activity).start();
    }

    static void markOpeningDetail(TypeDataListActivity activity) {
        activity.openingDetail = true;
    }

    final List fetchList(String keyword, String type, String category, int pageIndex) throws NetErrorException {
        Map params = new HashMap();

        String url;
        // The "special" type puts code and pn in the URL itself and posts an empty map; any other
        // type posts q, cate and pn to the search path.
        if ("special".equals(type)) {

            /* 查找特殊分类的url */
            url = AppConstants.apiHost + AppConstants.specialCatePath
                    + "?" + "code=" + category + "&pn=" + pageIndex;

        } else {
            /* 查找普通分类的 url */
            url = AppConstants.apiHost + AppConstants.searchPath;

            params.put("q", keyword);
            params.put("cate", category);
            params.put("pn", "" + pageIndex);

        }

        String xmlData = HttpUtil.httpPost(url, params);

        Log.d("HTTP", url);

        // A retcode other than "1" throws inside the try and is caught by the same block, so it is
        // only printed and parsing goes on.
        try {
            if (!"1".equals(XmlRetcodeParser.parseRetcode(xmlData)))
                throw new Exception();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ByteArrayInputStream stream = new ByteArrayInputStream(xmlData.getBytes());

        List results = null;
        AppDetailHandler handler = new AppDetailHandler();

        // A parse error is printed and results stays null.
        try {
            handler = AppDetailHandler.parse(stream);
            results = handler.getResults();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Counts come from the parsed totals, and loadedCount grows by this page's size: 20
        // already loaded plus a page of 20 gives 40.
        this.totalCount = new Integer(handler.getTotalCount());
        this.loadedCount = (this.loadedCount + new Integer(handler.getTotalSize()));

        return results;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the activity hides the retry button and clears openingDetail; an empty
        // list restarts loading from page 1.
        this.retryButton.setVisibility(View.GONE);
        this.openingDetail = false;
        if (this.items.size() == 0)
            loadFirstPage();
    }

    Handler handler = new TypeDataHandler(this);
}
