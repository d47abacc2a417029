/*
 * Lists the entries of the type passed in the launching intent under "type". onCreate binds an
 * empty items list to a SimpleAdapter that shows each entry's "title", then shows the loading
 * dialog and starts a TypeSearchLoadThread. Results come back through TypeSearchHandler, which
 * fills items and dismisses loadingDialog.
 */
package com.allatix.market;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.allatix.market.model.XmlRetcodeParser;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.CategoryHandler;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class TypeSearchListActivity extends BaseActivity {
	String typeName;
	private ListView listView;
	List items;
	ProgressDialog loadingDialog = null;
	SimpleAdapter adapter;
	
	/**
	 * These are the what codes read by TypeSearchHandler. Only 2 is tested, and it carries the
	 * result list; any other value, such as 1, is handled as an error.
	 */
	static int resultMessage = 2;
	static int errorMessage = 1;
	Handler handler=new TypeSearchHandler(this);

	// Loads the entries of the given type; fails unless the server reports status "0"
	static List loadTypeList(String type) throws Exception {
		String url = new StringBuilder(String.valueOf(AppConstants.apiHost)).append(AppConstants.listPath).toString();
		String params = "type=" + type;
		String response = HttpUtil.httpGet(new StringBuilder(String.valueOf(url)).append("?").append(params).toString(), null);
		if (!"0".equals(XmlRetcodeParser.parseRetcode(response))) {
			throw new Exception();
		}
		// The same response text is read twice: first for its retcode, then as a byte stream for
		// CategoryHandler.
		return CategoryHandler.parse(new ByteArrayInputStream(response.getBytes()));
	}
	
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lists);
	
		listView = (ListView)findViewById(R.id.listView);
		items = new ArrayList();
		
		adapter = new SimpleAdapter(this,items,R.layout.list_item,new String[]{"title"},new int[]{R.id.itemTitle});
		listView.setAdapter(adapter);
		
		typeName = getIntent().getStringExtra("type");
		
		AdapterView.OnItemClickListener itemClickListener = new TypeSearchItemClickListener(this);
		
		listView.setOnItemClickListener(itemClickListener);
		
		items.clear();
		// The dialog is shown before the load thread starts. That way loadingDialog already exists
		// when the handler dismisses it.
		showDialog(0);
		new TypeSearchLoadThread(this).start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		// Builds the indeterminate, cancelable loading dialog and keeps it in loadingDialog for
		// TypeSearchHandler to dismiss.
		case 0:
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("请稍候，正在加载数据...");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			dialog = loadingDialog;
			break;
		}
		return dialog;
	}
}
