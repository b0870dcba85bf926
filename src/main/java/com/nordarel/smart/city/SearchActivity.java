/*
 * A search screen: the user types a keyword, a POST request is sent, and the matching articles are
 * listed; tapping a row opens DetailActivity with that article. onCreate finds the views and
 * attaches the adapter, then addOnListener wires three handlers: the search button, the HTTP
 * result callbacks and row clicks. The success callback and SearchAdapter share mArticleModels.
 * The callback rewrites that list in place and then notifies the adapter, so the adapter always
 * reads the same list object.
 */
package com.nordarel.smart.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.nordarel.smart.city.constants.Constants;
import com.nordarel.smart.city.model.ArticleModel;
import com.nordarel.smart.city.model.NewModel;
import com.nordarel.smart.city.util.AppLog;
import com.nordarel.smart.city.util.Util;
import com.nordarel.smart.city.widget.HttpAsyncLayout;
import com.nordarel.smart.city.widget.OnHttpAsyncListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package com.nordarel.smart.city
 * SearchActivity
 */
public class SearchActivity extends BaseActivity {

    private Toolbar mToolbar;

    private HttpAsyncLayout mHttpAsyncLayout;


    private View mSearchView;

    private AutoCompleteTextView mAutoCompleteTextView;

    private ListView mListView;

    private SearchAdapter mSearchAdapter;

    /**
     * Only ever cleared and refilled, never reassigned after onCreate, so SearchAdapter keeps
     * seeing the current results.
     */
    private List<ArticleModel> mArticleModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mToolbar = (Toolbar)findViewById(R.id.toobar);
        setSupportActionBar(mToolbar);
        //定制ActionBar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("搜索");


        mHttpAsyncLayout = (HttpAsyncLayout) findViewById(R.id.http_async_layout);

        mSearchView = findViewById(R.id.search_view);

        mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.key_view);

        mListView = (ListView) findViewById(R.id.search_listview);
        // The adapter is attached before mArticleModels exists; SearchAdapter's null checks make
        // getCount return 0 until the list is created.
        mSearchAdapter = new SearchAdapter();
        mListView.setAdapter(mSearchAdapter);

        mArticleModels = new ArrayList<>();

        // Must run after every findViewById above, because the listeners are set on mSearchView,
        // mHttpAsyncLayout and mListView.
        addOnListener();

    }

    private void addOnListener() {

        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = mAutoCompleteTextView.getText().toString();
                // Only a zero-length key is skipped; a key of spaces such as " " is not empty for
                // TextUtils.isEmpty and is sent.
                if (!TextUtils.isEmpty(key)) {
                    Map<String,String> map = new HashMap<>();
                    map.put("key",key);
                    map.put("act","search");

                    // The form fields are key and act=search; the answer comes back through the
                    // listener set on mHttpAsyncLayout, not as a return value.
                    sendPostRequest("http://www.news-server.example/portal/index.php",map,mHttpAsyncLayout);

                    // The keyboard is hidden only when a request was actually sent.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        mHttpAsyncLayout.setOnHttpAsyncListener(new OnHttpAsyncListener() {

            @Override
            public void onSuccessListener(String url,String response) {

                AppLog.e("into---[onSuccessListener]");
                AppLog.e(response);

                // A response that does not parse is only logged; the old results stay.
                NewModel model;
                try {
                    model = JSON.parseObject(response,NewModel.class);
                } catch (Exception e) {
                    AppLog.e(e.toString());
                    return;
                }

                // Each search replaces the previous results rather than appending to them; no
                // news_list means no matches.
                mArticleModels.clear();
                if (model != null && model.news_list != null) {
                    mArticleModels.addAll(model.news_list);
                }

                mSearchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRefreshListener() {

            }

            @Override
            public void onErrorListener(VolleyError volleyError) {

                // Failures are only logged, so the list keeps showing the previous results.
                AppLog.e(volleyError.toString());
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null only while mArticleModels is null; otherwise every element
                // is an ArticleModel, so the cast holds.
                Object object = mSearchAdapter.getItem(position);
                if(object!=null)
                {
                    ArticleModel articleModel = (ArticleModel) object;
                    Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                    // putExtra accepts the model, so ArticleModel is Serializable or Parcelable;
                    // DetailActivity must read it back under the same ARTICLE_DETAIL key.
                    intent.putExtra(Constants.ARTICLE_DETAIL,articleModel);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow, enabled in onCreate, closes the screen.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    class SearchAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mArticleModels!=null?mArticleModels.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mArticleModels!=null?mArticleModels.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id, since the articles have no numeric key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            // Inflates a row only when there is no recycled view; a recycled view brings its
            // ViewHolder through the tag, which avoids repeated findViewById calls.
            if(convertView==null)
            {
                convertView = View.inflate(getApplicationContext(),R.layout.search_item_layout,null);

                viewHolder = new ViewHolder();
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.search_content_view);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.search_time_view);

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ArticleModel articleModel = mArticleModels.get(position);

            viewHolder.contentView.setText(articleModel.post_title);

            // The raw post_date goes through Util.parseSimpleDate to produce the displayed time
            // text.
            viewHolder.timeView.setText(Util.parseSimpleDate(articleModel.post_date));

            return convertView;
        }
    }

    /**
     * Static, so it holds no reference to the activity.
     */
    static  class ViewHolder {

        TextView contentView;

        TextView timeView;
    }

}
