/*
 * Shows one list of app categories, chosen by the "type" extra, inside a tab and without paging.
 * onCreate either shows an offline layout with a retry button or runs initViews, which creates the
 * rows and the adapter and calls startLoading. startLoading shows the progress dialog and starts a
 * load thread. loadList serves the list from ListCache when the cache holds data, and otherwise
 * fetches it over HTTP, parses it and saves it to the cache.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.cache.CacheKey;
import com.allatix.market.cache.ListCache;
import com.allatix.market.cache.ListCacheData;
import com.allatix.market.adapter.MapListAdapter;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.model.XmlRetcodeParser;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppUtil;
import com.allatix.market.util.CategoryHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TypeListActivity extends TabMenuBaseActivity {
    MapListAdapter adapter;

    View footerView;

    TextView statusText;

    ProgressBar loadingBar;

    ProgressDialog progressDialog = null;

    /**
     * The hosting activity from getParent(), set in initViews.
     */
    private Context context;

    ListView listView;

    /**
     * Created only in initViews, so it stays null on the offline layout; onResume checks for that
     * case.
     */
    List items;

    String type;

    /**
     * Cleared by clearLoading.
     */
    boolean isLoading = false;

    private static boolean isBusy = false;

    private static int errorMessage = 1;

    static int resultMessage = 2;
    private boolean isFirstResume = true;

    final void initViews() {
        setContentView(R.layout.suggest_layout);

        this.footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
        this.loadingBar = (ProgressBar) this.footerView.findViewById(R.id.footerLoadingBar);
        this.statusText = (TextView) this.footerView.findViewById(R.id.footerToLoadText);
        this.context = getParent();

        this.listView = (ListView) findViewById(R.id.list);
        this.listView.addFooterView(this.footerView);

        this.items = new ArrayList();
        this.adapter = new MapListAdapter(this, this.items);
        this.listView.setAdapter(this.adapter);

        // Set before startLoading, so it is in place when the load thread starts.
        this.type = getIntent().getStringExtra("type");

        OnItemClickListener itemClickListener = new CategoryItemClickListener(this);
        this.listView.setOnItemClickListener(itemClickListener);

        startLoading();
    }

    private void startLoading() {
        this.loadingBar.setVisibility(View.VISIBLE);
        this.statusText.setText("数据正在加载中，请稍候");
        // Old rows are dropped before each reload.
        this.items.clear();

        showDialog(0);

        Thread thread = new TypeListLoadThread(this);
        thread.start();
    }

    static void clearLoading(TypeListActivity activity) {
        activity.isLoading = false;
    }

    // Reads the category list from the cache, falling back to the server
    static List loadList(String type) throws NetErrorException {
        List list = null;
        ListCacheData data = null;

        // The result is unused; the call comes before the static getList and saveList calls.
        ListCache.getInstance();
        try {
            // An IOException from the cache is printed, and the list is then fetched from the
            // network.
            data = ListCache.getList(CacheKey.fromName(type));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A cache entry is used only when it holds data; an empty entry falls through to the
        // network.
        if (data != null && data.hasData()) {
            Log.d("isExist", "isExist");
            return data.getData();
        }

        /* 缓存中没有，执行访问网络操作 */
        String url = AppConstants.apiHost + AppConstants.listPath + "?"
                + "type=" + type;

        String xmlData = HttpUtil.httpGet(url, null);

        try {
            // A retcode other than "1" throws inside the try and is caught by the same block, so
            // it is only printed.
            if ((xmlData == null) || (!"1".equals(XmlRetcodeParser.parseRetcode(xmlData))))
                throw new Exception();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ByteArrayInputStream stream = new ByteArrayInputStream(xmlData.getBytes());

        try {
            // Any parse error becomes NetErrorException(201), and nothing is cached.
            list = CategoryHandler.parse(stream);
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetErrorException(201);
        }

        /* 把网络访问到的数据保存到Cache中 */
        try {
            // A reply that can't be parsed fails above, so only a parsed list is saved.
            ListCache.saveList(CacheKey.fromName(type), list);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("isExist", "not isExist");
        return list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Defers to TabMenuBaseActivity, so the back key shows the exit prompt.
        return super.onKeyDown(keyCode, e);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Offline, initViews is not run, so items and listView stay null.
        if (!AppUtil.isNetworkConnected(this)) {
            setContentView(R.layout.networkmiss_layout);
            ImageView retryButton = (ImageView) findViewById(R.id.retry_button);
            OnClickListener retryListener = new TypeListRetryClickListener(this);
            retryButton.setOnClickListener(retryListener);
        } else {
            this.initViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
        // The first resume follows onCreate, which already started loading. Later resumes reload
        // only when the list is shown and empty; the offline layout waits for its retry.
        if (this.isFirstResume) {
            this.isFirstResume = false;
        } else {
            Log.d("onResume", "onResume");
            if (this.items != null && this.items.size() == 0) {
                startLoading();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // Built on the hosting activity; any other id sets the shared field to null and
                // returns it.
                this.progressDialog = new ProgressDialog(getParent());

                this.progressDialog.setMessage("请稍候，正在加载数据...");
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(true);
                break;
            default:
                this.progressDialog = null;
                break;
        }

        return this.progressDialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 0:
                // Set on every show, because onPrepareDialog runs before each showDialog(0).
                DialogInterface.OnDismissListener dismissListener = new TypeListDismissListener(this);
                dialog.setOnDismissListener(dismissListener);
            default:
                break;
        }

        super.onPrepareDialog(id, dialog);
    }

    Handler handler = new TypeListHandler(this);
    /**
     * True between onPause and onResume.
     */
    private Boolean paused = false;
}
