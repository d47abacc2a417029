/*
 * Shows paged comments for one app, identified by the "id" and "type" intent extras. onCreate
 * builds the list and a clickable footer, then either shows a no-comments note for id 0 or starts
 * RemarkLoadTask. loadAndRefresh runs loadRemarks, which fetches one page into loaded and updates
 * the counts, and then updateFooter, which moves that page into the adapter's items and rewrites
 * the footer. The call order matters because updateFooter only appends what the last loadRemarks
 * stored.
 */
package com.allatix.market;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allatix.market.model.XmlRetcodeParser;
import com.allatix.market.net.HttpUtil;
import com.allatix.market.util.AppConstants;
import com.allatix.market.util.InfoListAdapter;
import com.allatix.market.util.ResultXmlHandler;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 评论列表
 * 
 */
public class RemarkListActivity extends BaseActivity {

    static int errorMessage = 1;
    static int resultMessage = 2;
    private ListView listView;
    InfoListAdapter adapter;

    ProgressBar progressBar;
    TextView countText;
    private String type;
    private Integer appId;
    private String appName;
    private LinearLayout footerView;
    private List items = new ArrayList();
    // The page loadRemarks read last, added to the list's items on the UI thread by updateFooter.
    private List loaded = new ArrayList();
    int page = 1;
    private int totalCount = 0;
    private int loadedCount = 0;

    Handler handler;

    public RemarkListActivity(){
        handler = new RemarkHandler(this);
    }

    /**
     * updateFooter must follow loadRemarks; called alone it appends an empty list and only redraws
     * the footer.
     */
    static void loadAndRefresh(RemarkListActivity activity) {
        activity.loadRemarks();
        activity.updateFooter();
    }
    
    /**
     * Posts id, type and pn to the comment endpoint for the current page; page is not advanced
     * here. A network error, a return code other than "1" or a parse error is caught and printed,
     * leaving an empty page, so loadedCount does not change and totalCount keeps its last value.
     */
    final void loadRemarks() {
        List items = new ArrayList();
        try {
            String appId = this.appId.toString();
            String type = this.type;
            int pageNumber = this.page;

            // get XML string
            String urlString = AppConstants.apiHost + AppConstants.commentPath;
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("id", appId);
            paramsMap.put("type", type);
            paramsMap.put("pn", String.valueOf(pageNumber));

            Log.d("type", type);
            String xml = HttpUtil.httpPost(urlString, paramsMap);
            
            String retCode = XmlRetcodeParser.parseRetcode(xml);
            if (!"1".equals(retCode)) {
            	// Jumps to the catch below, skipping the parse so the page stays empty.
            	throw new Exception();
            }
            
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());

            // create the factory
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // create a parser
            SAXParser parser = factory.newSAXParser();
            // create the reader (scanner)
            ResultXmlHandler resultHandler = new ResultXmlHandler();
            // parse the inputstream
            parser.parse(inputStream, resultHandler);
            items = resultHandler.getResults();

            totalCount = new Integer(resultHandler.getTotal());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Counts the comments actually parsed, so a failed load adds 0.
        loadedCount += items.size();

        this.loaded = items;
    }

    /**
     * Shows the page that loadRemarks read, here on the UI thread, since the list's items may not
     * change under it elsewhere. A totalCount of 0 means the app has no comments. Otherwise the
     * footer shows progress, e.g.
     * 10 of 25 gives "10/25,查看更多", and is clickable only while more remain.
     */
    final void updateFooter() {
        this.items.addAll(this.loaded);
        // A fresh list is stored so that a second updateFooter without a new load appends nothing
        // twice.
        this.loaded = new ArrayList();
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        // Example: 25 of 25 loaded gives "25/25" and an unclickable footer; 0 of 0 gives the
        // no-comments text.
        if (loadedCount >= totalCount) {
            if (totalCount == 0) {
                countText.setText("此应用尚无评论。");
            } else {
                countText.setText(loadedCount + "/" + totalCount);
            }
            footerView.setClickable(false);
        } else {
            countText.setText(loadedCount + "/" + totalCount + ",查看更多");
            footerView.setClickable(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remark_list);

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            // getInt returns 0 when "id" is missing, which sends the page to the no-comments
            // branch below.
            appId = bundle.getInt("id");
            type = bundle.getString("type");
            appName = bundle.getString("shopname");

            LayoutInflater inflater = LayoutInflater.from(this);

            listView = (ListView) findViewById(R.id.appList);
            adapter = new InfoListAdapter(this, items, listView);

            footerView = (LinearLayout) inflater.inflate(R.layout.loadmore, null);
            progressBar = (ProgressBar) footerView.findViewById(R.id.progressbar_loadmore);
            countText = (TextView) footerView.findViewById(R.id.note_loadmore);
            footerView.setOnClickListener(new RemarkRefreshClickListener(this));

            listView.addFooterView(footerView);
            // The footer is added before the adapter is set, the order older ListView versions
            // need.
            listView.setAdapter(adapter);

            // An id of 0 never starts a load, so the footer stays as a fixed note.
            if (appId.intValue() == 0) {
                countText.setText("此商家尚无评论 ^_^");
                footerView.setClickable(false);
            } else {
                new RemarkLoadTask(this).execute();
            }
        }
    }
}
