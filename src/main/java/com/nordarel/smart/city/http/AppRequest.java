/*
 * Sends a Volley request and returns the raw body as text. The URL-only constructor issues a GET;
 * the map constructor issues a POST whose form fields come from getParams. Bodies are delivered to
 * OnHttpListener together with the request URL.
 */
package com.nordarel.smart.city.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.nordarel.smart.city.AppApplication;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A string request whose answer goes to the URL-carrying onResponse; GET answers are also kept in
 * the JSON cache.
 */
public class AppRequest extends Request<String> {

	private final OnHttpListener mListener;

	private Map<String, String> mParams;

	public AppRequest(String url, OnHttpListener listener) {
		// The listener is also handed to Volley as the error listener, so failures reach the same
		// object.
		super(Method.GET, url, listener);
		mListener = listener;
	}

	public AppRequest(String url, Map<String, String> params, OnHttpListener listener) {
		super(Method.POST, url, listener);
		mListener = listener;
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes as UTF-8 whatever charset the headers name, and keeps the headers' cache
			// rules for Volley's own cache.
			return Response.success(new String(response.data, "UTF-8"),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		if (getMethod() == Method.GET) {
			// Stores the body under the request URL before the listener runs, so a listener
			// reading the cache already sees this answer; POST answers are never stored.
			AppApplication.instance.jsonCache.saveJsonStr(getUrl(), response);
		}
		if (mListener != null) {
			mListener.onResponse(getUrl(), response);
		}
	}
}
