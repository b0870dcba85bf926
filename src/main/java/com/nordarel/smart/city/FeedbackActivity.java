/*
 * Collects free-text feedback about the app and posts it to AppConfig.HOST with act=commentApp
 * through BaseActivity.sendPostRequest. The HttpAsyncLayout is the request listener, and its
 * callbacks decide the outcome. The screen closes only when the server answers with exactly "1".
 * Any other answer or a network error leaves the text in place with a toast, so the user can
 * retry.
 */
package com.nordarel.smart.city;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nordarel.smart.city.util.AppLog;
import com.nordarel.smart.city.widget.HttpAsyncLayout;
import com.nordarel.smart.city.widget.OnHttpAsyncListener;

import java.util.HashMap;

public class FeedbackActivity extends BaseActivity {
	
	private Toolbar mToolbar ;
	
	private EditText mFeedbackView ;
	private View     mSubmitView ;
	
	private HttpAsyncLayout mAsyncLayout ; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		
		mToolbar = (Toolbar) findViewById(R.id.toobar);
		setSupportActionBar(mToolbar);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("帮助与反馈");
		
		mAsyncLayout = (HttpAsyncLayout) findViewById(R.id.http_async_layout);
		// Error display is turned off on the layout, so failures surface through the toast in
		// onErrorListener.
		mAsyncLayout.setShowError(false);
		mFeedbackView= (EditText) findViewById(R.id.feed_back_view);
		mSubmitView  = findViewById(R.id.submit_view);
		
		mAsyncLayout.setOnHttpAsyncListener(new OnHttpAsyncListener() {
			
			@Override
			public void onSuccessListener(String url, String response) {
				AppLog.e("into---[onSuccessListener]");
				AppLog.e(response);
				// A body of exactly "1" means accepted and closes the screen. Anything else keeps
				// the screen open for another try.
				if ("1".equals(response)){
					Toast.makeText(getApplicationContext(), "感谢您的反馈，我们会尽快处理!", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(getApplicationContext(), "反馈失败，请您稍后再试!", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onRefreshListener() { 
				
			}
			
			@Override
			public void onErrorListener(VolleyError error) {
				AppLog.e(error.toString());
				Toast.makeText(getApplicationContext(), "网络错误，请您稍后再试!", Toast.LENGTH_SHORT).show();
			}
		});
		mSubmitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = mFeedbackView.getText().toString();
				// Blank input is ignored and no request is made. Nothing stops repeated taps from
				// sending the same text again.
				if (!TextUtils.isEmpty(comment)) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("app_comment_content", comment);
					params.put("act", "commentApp");
					sendPostRequest(AppConfig.HOST, params, mAsyncLayout);
				}
			}
		});
	}
	
	/**
	 * Up finishes the activity and returns true. Other items are delegated.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result =true ;
		int id = item.getItemId();
		if (id==android.R.id.home) {
			finish();
		}else {
			result =  super.onOptionsItemSelected(item);
		}
		return result;
	}
}
