/*
 * Builds the app-wide network and cache objects once when the process starts and exposes them
 * through the static instance, which AppRequest and the drawer read. Every field is filled in
 * onCreate, so nothing may use them before it has run.
 */
package com.nordarel.smart.city;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.nordarel.smart.city.model.TypeModel;
import com.nordarel.smart.city.util.JsonCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app-wide request queue, image loader, JSON cache and the news categories.
 */
public class AppApplication extends Application {

	public static AppApplication instance;

	public RequestQueue requestQueue;

	public ImageLoader imageLoader;

	public JsonCache jsonCache;

	/**
	 * The categories in tab order, read from the type_ids and type_names arrays.
	 */
	public List<TypeModel> typeModels;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		requestQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			// With the default sizeOf, the limit of 20 counts cached bitmaps, not bytes.
			private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}
		});
		jsonCache = new JsonCache();

		String[] ids = getResources().getStringArray(R.array.type_ids);
		String[] names = getResources().getStringArray(R.array.type_names);
		typeModels = new ArrayList<TypeModel>();
		// Pairs the two arrays by index, so names needs at least as many entries as ids; a shorter
		// names array throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < ids.length; i++) {
			TypeModel typeModel = new TypeModel();
			typeModel.id = ids[i];
			typeModel.name = names[i];
			typeModels.add(typeModel);
		}
	}
}
