/*
 * Base class for screens that make network calls. Both helpers call the listener's onHttpStart
 * first, then queue an AppRequest on the shared application request queue. GETs can be answered
 * from the application JSON cache instead.
 */
package com.nordarel.smart.city;

import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;

import com.nordarel.smart.city.http.AppRequest;
import com.nordarel.smart.city.http.OnHttpListener;
import com.nordarel.smart.city.util.AppLog;

import java.util.Map;

public class BaseActivity extends ActionBarActivity{
	/**
	 * Sends a GET request, answering from the JSON cache when it holds the url.
	 */
	public void sendGetRequest(String url , OnHttpListener listener){
		// The cache is only checked when a listener exists. With a null listener, a GET always
		// goes to the network. A cache hit returns before anything is queued.
		if (null != listener) {
			listener.onHttpStart();
			String response = AppApplication.instance.jsonCache.getJsonStr(url); 
			if (!TextUtils.isEmpty(response)){
				listener.onResponse(url, response);
				return ;
			}
		}
		AppRequest appRequest = new AppRequest(url, listener);
		AppApplication.instance.requestQueue.add(appRequest);
	}
	
	public void sendPostRequest(String url , Map<String, String> params , OnHttpListener listener){
		AppLog.e(url);
		if (null != listener) {
			listener.onHttpStart();
		}
		AppRequest  request = new AppRequest(url, params, listener); 
		AppApplication.instance.requestQueue.add(request);
	}
}
