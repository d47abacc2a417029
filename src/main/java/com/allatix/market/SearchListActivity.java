/*
 * Shows paged search results, either a keyword search or a "special" category listing, chosen by
 * the "key", "type" and "cate" intent extras. initViews builds the list and a load-more footer and
 * calls reloadData, which is guarded by the loading flag, shows dialog 0 and starts
 * SearchListRefreshThread. loadMore starts SearchListLoadThread for the next page. fetchItems
 * posts one request and updates totalCount and loadedCount. updateFooter renders those counts and,
 * after a first page with results, records the keyword in KeyCache.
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
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allatix.market.exception.NetErrorException;
import com.allatix.market.cache.keyword.KeyCache;
import com.allatix.market.model.XmlRetcodeParser;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.AppDetailHandler;
import com.allatix.market.util.MarketAppListAdapter;
import com.allatix.market.util.AppUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页面
 * 
 */
public class SearchListActivity extends BaseActivity {
	static int errorMessage = 1;
	static int resultMessage = 2;

	private ListView listView;
	private Button backButton;
	TextView countText;
	View footerView;
	ArrayAdapter adapter;
	ProgressBar progressBar;
	int currentPage = 1;
	String searchType = "";
	String keyword = "";
	/**
	 * 分类
	 */
	String category = "";
	ProgressDialog progressDialog = null;
	Context context = null;
	boolean loading = false;
	boolean openingDetail = false;
	private boolean destroyed = false;
	List items = new ArrayList();
	int totalCount = 0;
	int loadedCount = 0;

	int lastVisibleItem;

	Handler handler;

	public SearchListActivity() {
		handler = new SearchListHandler(this);
	}

	/**
	 * For "special", the category code and page go into the URL and the posted map stays empty;
	 * otherwise q, cate and pn are posted to the search path. If parsing fails, items stays null
	 * and the counts are read from the handler created before parsing.
	 */
	final List fetchItems(String keyword, String searchType, String cate, int page) throws NetErrorException {
		String urlString = "";
		Map<String, String> paramMap = new HashMap<String, String>();
		if ("special".equals(searchType)) {
			urlString = AppConstants.apiHost + AppConstants.specialCatePath
					+ "?" + "code=" + cate + "&pn=" + page;
		} else {
			urlString = AppConstants.apiHost + AppConstants.searchPath;
			paramMap.put("q", keyword);
			paramMap.put("cate", cate);
			paramMap.put("pn", String.valueOf(page));
		}
		String xml = HttpUtil.httpPost(urlString, paramMap);
		Log.d("HTTP", urlString);
		try {
			String retCode = XmlRetcodeParser.parseRetcode(xml);
			if (!"1".equals(retCode)) {
				// The catch just below takes this, so a bad return code is only logged and parsing
				// still goes ahead.
				throw new Exception();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
		List items = null;
		AppDetailHandler appDetailHandler = new AppDetailHandler();
		try {
			// parse the inputstream
			appDetailHandler = AppDetailHandler.parse(inputStream);
			items = appDetailHandler.getResults();
		} catch (Exception e) {
			e.printStackTrace();
		}

		totalCount = new Integer(appDetailHandler.getTotalCount());
		// loadedCount adds up across pages, so reloadData zeroes it before page 1.
		loadedCount += new Integer(appDetailHandler.getTotalSize());
		return items;
	}

	/**
	 * With no results, the footer shows "找不到" and the keyword. With 20 of 45 loaded it reads
	 * "20/45,点击查看更多" and stays clickable; once all are loaded it shows "45/45" and stops taking
	 * clicks.
	 */
	static void updateFooter(SearchListActivity activity) {
		activity.progressBar.setVisibility(View.GONE);
		if (activity.totalCount <= activity.loadedCount) {
			if (activity.totalCount == 0) {
				activity.countText.setText("找不到\"" + activity.keyword + "\"");
			} else {
				activity.countText.setText(activity.loadedCount + "/"
						+ activity.totalCount);
			}
			activity.footerView.setClickable(false);
		} else {
			activity.countText.setText(activity.loadedCount + "/"
					+ activity.totalCount + ",点击查看更多");
			activity.footerView.setClickable(true);
		}
		// 首页有结果时记录搜索词
		if (activity.currentPage == 1 && activity.totalCount > 0) {
			KeyCache keyCache = KeyCache.getInstance();
			// Category listings have their keyword cleared in initViews, so they are never
			// recorded.
			if (!"".equals(activity.keyword) && activity.keyword != null) {
				keyCache.recordKey(activity.keyword);
			}
		}
		activity.adapter.notifyDataSetChanged();
	}

	final void initViews() {
		setContentView(R.layout.search_list);
		this.context = this;
		TextView resultView = (TextView) findViewById(R.id.search_result_key);
		this.keyword = this.getIntent().getStringExtra("key");
		if (this.keyword == null) {
			this.keyword = "";
		}
		resultView.setText(this.keyword);

		this.searchType = this.getIntent().getStringExtra("type");
		this.category = this.getIntent().getStringExtra("cate");
		// With a category the search runs by category alone; the title has already been set from
		// the keyword above.
		if (this.category != null) {
			this.keyword = "";
		} else {
			this.category = "";
		}

		this.backButton = (Button) findViewById(R.id.search_close);
		this.backButton.setOnClickListener(new SearchListCloseClickListener(
				this));

		listView = (ListView) findViewById(R.id.appList);

		LayoutInflater inflater = LayoutInflater.from(this);
		this.footerView = inflater
				.inflate(R.layout.loadmore, null);
		progressBar = (ProgressBar) footerView
				.findViewById(R.id.progressbar_loadmore);
		countText = (TextView) footerView.findViewById(R.id.note_loadmore);
		footerView.setClickable(true);

		footerView.setOnClickListener(new SearchLoadMoreListener(this));
		listView.addFooterView(footerView);

		// 设置下载listener
		DownloadButtonClickListener down = new DownloadButtonClickListener(this);
		adapter = new MarketAppListAdapter(this, items, listView, down);

		listView.setAdapter(adapter);

		SearchListItemClickListener itemListener = new SearchListItemClickListener(
				this);
		listView.setOnItemClickListener(itemListener);

		currentPage = 1;
		listView.setOnScrollListener(new SearchListScrollListener(this));
		reloadData();
	}

	/**
	 * Returns at once while loading is set, so a second call during a load neither clears items
	 * nor starts another thread.
	 */
	private void reloadData() {
		if (loading) {
			return;
		} else {
			items.clear();
			loadedCount = 0;
			currentPage = 1;
			loading = true;

			showDialog(0);
			new SearchListRefreshThread(this).start();
		}
	}

	static void loadMore(SearchListActivity activity) {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.countText.setVisibility(View.VISIBLE);
		activity.countText.setText("数据正在加载中，请稍候");
		new SearchListLoadThread(activity).start();
	}

	/**
	 * Cleared again in onResume.
	 */
	static void markOpeningDetail(SearchListActivity activity) {
		activity.openingDetail = true;
	}

	@Override
	public void finish() {
		// Sets the flag at finish time, before onDestroy sets it again.
		destroyed = true;
		super.finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!AppUtil.isNetworkConnected(this)) {
			setContentView(R.layout.nonetwork);
			ImageView refreshButton = (ImageView) findViewById(R.id.imageview_Refresh);
			refreshButton
					.setOnClickListener(new SearchListRetryClickListener(this));
		} else {
			initViews();
		}

	}

	protected Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;

		switch (dialogId) {
		case 0:
			// context is set in initViews, so the dialog needs the online path to have run first.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("请稍候，正在加载数据...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			dialog = progressDialog;
			break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		this.destroyed = true;
		// items is nulled here, so nothing may touch the list after onDestroy.
		if (items != null) {
			items.clear();
			items = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		openingDetail = false;
		// On the first resume, initViews has already set loading, so this reloadData call returns
		// without starting a second load. Later resumes reload only when the list is empty and the
		// network is up.
		if (items.size() == 0) {
			if (AppUtil.isNetworkConnected(this)) {
				reloadData();
			}
		}
	}

	@Override
	protected void onStart() {
		// Only logs before passing through to the base class.
		Log.i("DownLoadShowActivity", "downshowactivity receiver registed!");
		super.onStart();
	}

	private static boolean finishing = false;
}
