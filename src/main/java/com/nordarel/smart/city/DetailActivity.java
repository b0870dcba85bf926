/*
 * Shows one article, passed in the intent, in a WebView and lets the reader post a comment on it
 * or share its link. onCreate checks the extra before inflating anything, then initUI binds the
 * views and starts loading the page. addOnListener wires three things: the progress bar to page
 * events, the comment result handling to the HttpAsyncLayout, and the submit button. The submit
 * button sends a POST through BaseActivity with that layout as listener. The layout then reports
 * back through onSuccessListener or onErrorListener.
 */
package com.nordarel.smart.city;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nordarel.smart.city.constants.Constants;
import com.nordarel.smart.city.model.ArticleModel;
import com.nordarel.smart.city.util.AppLog;
import com.nordarel.smart.city.widget.HttpAsyncLayout;
import com.nordarel.smart.city.widget.OnHttpAsyncListener;

import java.util.HashMap;
import java.util.Map;

public class DetailActivity extends BaseActivity {
	
	private Toolbar mToolbar ;
	private WebView mWebView;
	private ArticleModel mArticleModel ;
	private ProgressBar mProgressBar ;
	
	private EditText mCommentView ; 
	private View 	 mSubmitView ; 
	
	private HttpAsyncLayout mHttpAsyncLayout ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing model or an empty post_url shows the same toast and finishes. The returns stop
		// onCreate before setContentView, so none of the views below are ever looked up.
		mArticleModel = (ArticleModel) getIntent().getSerializableExtra(Constants.ARTICLE_DETAIL);
		if (null==mArticleModel) {
			Toast.makeText(getApplicationContext(), "参数错误!", Toast.LENGTH_SHORT).show();
			finish();
			return ;
		}
		
		if (TextUtils.isEmpty(mArticleModel.post_url)) {
			Toast.makeText(getApplicationContext(), "参数错误!", Toast.LENGTH_SHORT).show();
			finish();
			return ;
		}
		
		setContentView(R.layout.activity_detail);
		
		mToolbar = (Toolbar) findViewById(R.id.toobar);
		setSupportActionBar(mToolbar);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(mArticleModel.post_title);
		
		initUI();
		addOnListener();
		
	}
	
	private void initUI(){
		mHttpAsyncLayout = (HttpAsyncLayout) findViewById(R.id.http_async_layout);
		// Error display is switched off here. Comment failures are reported only by the toast in
		// onErrorListener.
		mHttpAsyncLayout.setShowError(false);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mProgressBar.setVisibility(View.VISIBLE);
		
		mWebView = (WebView) findViewById(R.id.content);
		mWebView.getSettings().setUseWideViewPort(true) ;
		mWebView.getSettings().setLoadWithOverviewMode(true);
		AppLog.e(mArticleModel.post_url);
		// Wide viewport with overview mode fits the page to the screen width, and JavaScript is
		// enabled before loadUrl so the page runs its scripts on the first load.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mArticleModel.post_url);
		
		mCommentView = (EditText) findViewById(R.id.commit_edit_view);
		mSubmitView  =  findViewById(R.id.submit_view);
	}
	
	
	private void addOnListener(){
		// The progress bar is shown when any page starts loading. It is hidden on finish or on a
		// load error, so a failed page does not leave it spinning.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl); 
				mProgressBar.setVisibility(View.GONE);
			}
		});
		mHttpAsyncLayout.setOnHttpAsyncListener(new OnHttpAsyncListener() {
			@Override
			public void onSuccessListener(String url, String response) {
				 AppLog.e(response);
				 String msg;
				// The server answer counts as success only when the body is exactly "1". In that
				// case the page is reloaded so the new comment can appear. Any other body,
				// including empty, takes the failure message.
				if ("1".equals(response)) {
					msg = "评价成功!" ;
					mWebView.reload();
				}else {
					msg = "评价失败!" ;
				}
				// The input is cleared whether the comment was accepted or not.
				mCommentView.setText(null);
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onRefreshListener() { 
				
			}
			
			@Override
			public void onErrorListener(VolleyError error) {
				AppLog.e(error.toString());
				Toast.makeText(getApplicationContext(), "网络异常,请稍后再试!", Toast.LENGTH_SHORT).show();
			}
		});
		
		mSubmitView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String comment = mCommentView.getText().toString();
				// Empty input sends nothing. Otherwise the POST carries the text, the article ID
				// as news_id and act=doComment to AppConfig.HOST. The keyboard is hidden only when
				// a request was actually sent.
				if (!TextUtils.isEmpty(comment)){
					Map<String, String> params = new HashMap<String, String>();
					params.put("comment_content", comment);
					params.put("news_id", mArticleModel.ID);
					params.put("act", "doComment");
					sendPostRequest(AppConfig.HOST, params, mHttpAsyncLayout);
					
					InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE) ;
					manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail, menu); 
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// Up finishes the screen. Share sends post_url as plain text through a chooser. Both
		// branches still fall through to the superclass.
		if (id == android.R.id.home) {
			finish();
		}else if (id==R.id.action_share) {

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, mArticleModel.post_url);
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "智慧城市"));
		}
		return super.onOptionsItemSelected(item);
	}
}
