/*
 * Shows one paged ranking list of apps, picking the ranking endpoint from the "type" intent extra.
 * initViews builds the list with a load-more footer and calls reloadData, which resets the list
 * state, shows progress dialog 0 and starts RankListFirstLoadThread. loadMore shows the footer's
 * progress bar and starts RankListLoadThread. loadPage reads one page from PageCache or over HTTP
 * and advances totalCount and loadedCount, which updateFooter turns into the footer text. The
 * handler and the listener and thread helpers all receive this activity and work on its
 * package-visible fields.
 */
package com.allatix.market;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.cache.CacheKey;
import com.allatix.market.cache.PageCache;
import com.allatix.market.cache.PageInfo;
import com.allatix.market.model.XmlRetcodeParser;
import com.allatix.market.net.HttpUtil;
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

/**
 * 排行榜
 */
public class RankListActivity extends TabMenuBaseActivity {

    private ListView listView;
    ArrayAdapter adapter;

    ProgressBar progressBar;
    TextView footerText;
    View footerView;

    /**
     * The same list object is handed to the adapter in initViews, so reloadData clears it in place
     * rather than replacing it.
     */
    List items = new ArrayList();
    int totalCount = 0;
    int loadedCount = 0;
    boolean loading = false;
    int currentPage = 1;

    Context parentContext;

    ProgressDialog progressDialog = null;
    Handler handler;

    /**
     * Overwritten in initViews from the intent extra, so this default only matters before
     * initViews runs.
     */
    private String type = "day_top";
    static int errorMessage = 1;
    static int resultMessage = 2;
    private Boolean paused = false;

    int lastVisibleItem;

    private static boolean finishing = false;

    public RankListActivity(){
        handler = new RankListHandler(this);
    }

    /**
     * Pages 1 to 19 come from PageCache when the cached page has items; otherwise the page is
     * fetched with "pn" set to the page number, and pages below 20 are written back. For example,
     * page 20 or higher is always fetched and never cached. loadedCount is added to on every call,
     * so a reload must zero it before asking for page 1 again.
     */
    final List loadPage(int page) throws NetErrorException {
        List items = null;
        PageCache pageCache = PageCache.getInstance();
        PageInfo pageInfo = null;
        try {
            pageInfo = pageCache.getPage(CacheKey.fromName(type), page);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (pageInfo != null && pageInfo.hasItems() && page < 20) {
            totalCount = new Integer(pageInfo.getTotal());
            // On a cache hit both counts come from the stored PageInfo, not from a fresh response.
            loadedCount += new Integer(pageInfo.getSize());
            items = pageInfo.getItems();
        } else {
            String urlString = "";
            // Only "day_top" and "all_top" have their own paths; any other type, null included,
            // uses the attention path.
            if ("day_top".equals(type)) {
                urlString = AppConstants.apiHost + AppConstants.dayTopPath + "?";
            } else if ("all_top".equals(type)) {
                urlString = AppConstants.apiHost + AppConstants.allTopPath + "?";
            } else {
                urlString = AppConstants.apiHost + AppConstants.attentionTopPath + "?";
            }
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("pn", String.valueOf(page));
            String xml = HttpUtil.httpGet(urlString, paramMap);
            
            try {
				// A return code other than "1", like XML that can't be parsed below, fails the load.
				String retCode = XmlRetcodeParser.parseRetcode(xml);
				if (!"1".equals(retCode)) {
					// Code 201 is the same error the parse failure below raises, so callers see
					// one kind of failure for a bad response.
					throw new NetErrorException(201);
				}
			} catch (NetErrorException e) {
				// Rethrown so the 201 error reaches the caller instead of being swallowed by the
				// general catch below.
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}

            // getBytes uses the platform default charset to turn the response back into bytes for
            // the parser.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
            AppDetailHandler appDetailHandler = new AppDetailHandler();
            try {
                // parse the inputstream
                appDetailHandler = AppDetailHandler.parse(inputStream);
                items = appDetailHandler.getResults();
            } catch (Exception e) {
                e.printStackTrace();
                throw new NetErrorException(201);
            }

            totalCount = new Integer(appDetailHandler.getTotalCount());
            // The count added is the page size the server reports, not items.size().
            loadedCount += new Integer(appDetailHandler.getTotalSize());
            if (page < 20) {
                // A cached PageInfo that had no items is reused and overwritten with the fresh
                // page.
                if (pageInfo == null) {
                    pageInfo = new PageInfo();
                }
                Integer pageSize = new Integer(appDetailHandler.getTotalSize());

                pageInfo.setSize(pageSize);
                pageInfo.setTotal(totalCount);
                pageInfo.setItems(items);
                try {
                    PageCache.savePage(CacheKey.fromName(type), page, pageInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return items;
    }

    /**
     * Refreshes the adapter, hides the progress bar and sets the footer text. Once loadedCount
     * reaches totalCount, the footer shows loadedCount twice and stops taking clicks; with 20 of
     * 25 loaded it reads "20/25,点击查看更多" and stays clickable.
     */
    static void updateFooter(RankListActivity activity) {
        activity.adapter.notifyDataSetChanged();
        activity.progressBar.setVisibility(View.GONE);
        if (activity.totalCount <= activity.loadedCount) {
            activity.footerText.setText(activity.loadedCount + "/" + activity.loadedCount);
            activity.footerView.setClickable(false);
        } else {
            activity.footerText.setText(activity.loadedCount + "/" + activity.totalCount + ",点击查看更多");
            activity.footerView.setClickable(true);
        }
    }

    /**
     * getExtras() must return a bundle, and its "type" string selects the endpoint in loadPage.
     * The parent activity is used as the context for inflation, the adapter and the dialog.
     */
    final void initViews() {
        setContentView(R.layout.rank_list);
        parentContext = this.getParent();

        listView = (ListView) findViewById(R.id.appList);
        LayoutInflater inflater = LayoutInflater.from(getParent());

        this.type = this.getIntent().getExtras().getString("type");
        
        footerView = inflater.inflate(R.layout.loadmore, null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressbar_loadmore);
        footerText = (TextView) footerView.findViewById(R.id.note_loadmore);
        footerView.setClickable(true);

        // The footer is added before setAdapter, which older ListView versions require for footers
        // to show.
        listView.addFooterView(footerView);

        //create downloadListener
        RankListDownloadListener downloadListener = new RankListDownloadListener(this);
        adapter = new MarketAppListAdapter(getParent(), items, listView, downloadListener);
        listView.setAdapter(adapter);

        RankItemClickListener itemClickListener = new RankItemClickListener(this);
        listView.setOnItemClickListener(itemClickListener);

        currentPage = 1;

        listView.setOnScrollListener(new RankScrollListener(this));

        reloadData();

    }

    /**
     * Zeroes the counters and page together, because loadPage only adds to loadedCount.
     */
    private void reloadData() {
        items.clear();
        loadedCount = 0;
        currentPage = 1;
        showDialog(0);

        new RankListFirstLoadThread(this).start();
    }

    static void loadMore(RankListActivity activity) {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.footerText.setText("数据正在加载中，请稍候");
        new RankListLoadThread(activity).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before either setContentView call below, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Offline, only the retry layout is shown and initViews never runs, so listView stays
        // null, which onResume checks.
        if (!AppUtil.isNetworkConnected(this)) {
            setContentView(R.layout.nonetwork);
            ImageView refreshButton = (ImageView) findViewById(R.id.imageview_Refresh);
            refreshButton.setOnClickListener(new RankListRetryListener(this));
        } else {
            initViews();
        }
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        Dialog dialog = null;
        switch (dialogId) {
        case 0:
            // parentContext is set in initViews. Id 0 is the only dialog built here; any other id
            // returns null.
            progressDialog = new ProgressDialog(parentContext);
            progressDialog.setMessage("请稍候，正在加载数据...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            dialog = progressDialog;
            break;
        }

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 0:
            // The dismiss listener is attached each time dialog 0 is shown. Case 0 falls through
            // to the empty default.
            dialog.setOnDismissListener(new RankListDismissListener(this));
        default:
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    boolean resumeFlag = false;

    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();

        resumeFlag = false;
        paused = false;
        // onCreate has already started the first load, so the first resume is skipped. Later
        // resumes reload only when the list is shown and still empty; the offline layout waits
        // for its retry.
        if (firstResume) {
            firstResume = false;
        } else {
            // The null check keeps a resume of the offline layout from starting a load before its
            // retry.
            if (listView != null && items.size() == 0) {
                reloadData();
            }
        }
    }
}
