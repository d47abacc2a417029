/*
 * Search entry screen with an auto-complete input, a search button, a clear button and a table of
 * popular keywords. onCreate loads KeyCache, builds the history helper, wires the listeners to the
 * views and starts SearchLoadThread. loadKeywords refreshes the keyword list from the server at
 * most once a day, stores it in the "typekeys" preferences and always rebuilds keywords from that
 * store. fillKeywordTable then lays the keywords out in rows of columns cells, each with its own
 * click listener.
 */
package com.allatix.market;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.allatix.market.adapter.StringListAdapter;
import com.allatix.market.cache.keyword.KeyCache;
import com.allatix.market.database.DatabaseUpdater;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.NameListHandler;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 搜索页面
 */
public class SearchActivity extends MenuBaseActivity {

	AutoCompleteTextView searchInput;
	private Button searchButton;
	/**
	 * Number of keyword cells per table row, used by fillKeywordTable.
	 */
	int columns = 3;
	/**
	 * 联想词数据源
	 */
	List suggestions;
	/**
	 * 热门搜索词
	 */
	List keywords;

	StringListAdapter suggestionAdapter;
	TableLayout tableLayout;
	Boolean paused = false;
	static int errorMessage = 1;
	static int resultMessage = 2;

	/**
	 * 搜索历史工具类
	 */
	private DatabaseUpdater historyHelper;
	/**
	 * 清空输入框的按钮
	 */
	private ImageView clearButton;

	Handler handler;

	/**
	 * 搜索按钮监听器
	 */
	private View.OnClickListener searchClickListener;

	public SearchActivity() {
		handler = new SearchResultHandler(this);
		searchClickListener = new SearchButtonClickListener(this);
	}

	/**
	 * 把搜索词按列数排成表格
	 */
	static void fillKeywordTable(SearchActivity activity, TableLayout layout) {
		TableRow row = null;
		for (int i = 0; i < activity.keywords.size(); i++) {
			if (i % activity.columns == 0) {
				if (row != null) {
					layout.addView(row);
				}
				row = new TableRow(activity);
			}
			TextView keyView = new TextView(activity);
			keyView.setPadding(5, 30, 5, 30);
			keyView.setText((CharSequence) activity.keywords.get(i));
			keyView.setId(i);
			keyView.setTextColor(activity.getResources().getColor(R.color.search_keyword_text));
			keyView.setGravity(Gravity.CENTER);
			keyView.setTextSize(18.0F);
			keyView.setClickable(true);
			keyView.setOnClickListener(new SearchSuggestClickListener(activity));
			row.addView(keyView);
			// Needed because the last row has no following index to trigger the add in the check
			// above.
			if (i == activity.keywords.size() - 1) {
				layout.addView(row);
			}
		}
	}

	/**
	 * 每天最多从服务器取一次搜索词，存入本地后读出
	 */
	static void loadKeywords(SearchActivity activity) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("typekeys", Context.MODE_PRIVATE);
		String urlString = AppConstants.apiHost + AppConstants.tagsPath;
		try {
			// Day-level comparison: the server is asked again only when the stored date string
			// differs from today's.
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String lastTime = sharedPreferences.getString("time", null);
			if (lastTime == null || !today.equals(lastTime)) {
				String xml = HttpUtil.httpGet(urlString, null);
				ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
				SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
				NameListHandler keywordHandler = new NameListHandler();
				parser.parse(inputStream, keywordHandler);
				List list = keywordHandler.getNames();
				SharedPreferences.Editor editor = sharedPreferences.edit();
				String keys = "";
				int size = list.size();
				if (size > 0) {
					// Every name but the last gets a trailing ":", so the stored string has no
					// separator at its end.
					for (int i = 0; i < size - 1; i++) {
						keys = keys + list.get(i) + ":";
					}
					editor.putString("keys", keys + list.get(size - 1));
				}
				// The date is written even when no names arrived, so a failed or empty day is not
				// retried.
				editor.putString("time", today);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// keywords is replaced with a new list rather than cleared, and is empty when nothing
			// has ever been stored.
			activity.keywords = new ArrayList();
			String savedKeys = sharedPreferences.getString("keys", null);
			if (savedKeys != null) {
				String[] keys = savedKeys.split(":");
				for (int i = 0; i < keys.length; i++) {
					activity.keywords.add(keys[i]);
				}
			}
			Log.d("keyList", "" + activity.keywords.size());
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.search);

		KeyCache.getInstance().load();
		this.historyHelper = new DatabaseUpdater();
		this.searchInput = (AutoCompleteTextView) findViewById(R.id.search_input);
		this.searchInput.setClickable(true);

		// -1 and -2 are the framework's MATCH_PARENT and WRAP_CONTENT, so the dropdown spans the
		// width and fits its content in height.
		this.searchInput.setDropDownWidth(-1);
		this.searchInput.setDropDownHeight(-2);

		this.searchInput
				.setOnClickListener(new DeleteHistoryClickListener(this));

		this.searchInput.setOnItemClickListener(new SearchItemClickListener(
				this));

		// 为搜索词输入框设置监听事件
		this.searchInput.addTextChangedListener(new SearchTextWatcher(this));

		this.searchButton = (Button) findViewById(R.id.search_searchButton);
		this.tableLayout = (TableLayout) findViewById(R.id.search_table);
		this.clearButton = (ImageView) findViewById(R.id.clear_search);
		this.searchButton.setOnClickListener(this.searchClickListener);

		// 清空搜索输入框
		this.clearButton.setOnClickListener(new ClearSearchClickListener(this));
		new SearchLoadThread(this).start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared again in onResume; the flag is shared with the helper classes that hold this
		// activity.
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}
}
