/*
 * Two request helpers for fragments: each calls the listener's onHttpStart and then adds an
 * AppRequest to the application's shared Volley queue.
 */
package com.nordarel.smart.city.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.nordarel.smart.city.AppApplication;
import com.nordarel.smart.city.http.AppRequest;
import com.nordarel.smart.city.http.OnHttpListener;
import com.nordarel.smart.city.util.AppLog;

import java.util.Map;

public class BaseFragment extends Fragment {
    /**
     * 发起一个Get请求，若本地有该url的json缓存，则直接返回缓存，不再请求网络。
     *
     * @param url    网络路径
     * @param listen 回调监听
     */
    public void sendGetRequest(String url, OnHttpListener listen) {
        AppLog.e(url);
        // The cache is consulted only when a listener exists. On a non-empty cached string,
        // onResponse gets it right away and no request is queued.
        if (listen != null) {
            listen.onHttpStart();

            String jsonStr = AppApplication.instance.jsonCache.getJsonStr(url);
            if (!TextUtils.isEmpty(jsonStr)) {
                listen.onResponse(url, jsonStr);
                return;
            }
        }
        AppRequest request = new AppRequest(url, listen);
        AppApplication.instance.requestQueue.add(request);
    }

    /**
     * 发起一个POST请求
     *
     * @param url    网络路径
     * @param map    请求参数
     * @param listen 回调监听
     */
    public void sendPostRequest(String url, Map<String, String> map, OnHttpListener listen) {
        // No cache lookup here, so each POST always reaches the queue, even when listen is null.
        AppLog.e(url);
        if (listen != null) {
            listen.onHttpStart();
        }
        AppRequest request = new AppRequest(url, map, listen);
        AppApplication.instance.requestQueue.add(request);
    }
}
