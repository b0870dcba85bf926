/*
 * Hosts the home screen: a toolbar with a navigation drawer, and a ViewPager of article lists with
 * a tab indicator bound to it. The pager's pages come from the shared typeModels list. Drawer
 * selections move the pager to the same position and set mTitle, which restoreActionBar applies
 * when the options menu is created with the drawer closed. A weather request runs once in
 * onCreate, and its parsed label is kept in mWeather. Each time the menu is prepared, that label
 * is added as an extra item. Back closes an open drawer first; otherwise a second press within a
 * second is needed to exit.
 */
package com.nordarel.smart.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nordarel.smart.city.fragment.ArticleFragment;
import com.nordarel.smart.city.fragment.NavigationDrawerFragment;
import com.nordarel.smart.city.http.OnHttpListener;
import com.nordarel.smart.city.util.AppLog;
import com.viewpagerindicator.TabPageIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	private TabPageIndicator mIndicator ;
	private ViewPager mViewPager ;
	
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private CharSequence mTitle;

	private String mWeather ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toobar);
		setSupportActionBar(toolbar);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = "智慧城市头条";
		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout),toolbar);
		
		// Page count, titles and fragment arguments all come from
		// AppApplication.instance.typeModels. That list must be filled before this adapter is
		// queried.
		FragmentPagerAdapter adapter = new ArticleFragmentAdapter(getSupportFragmentManager()) ;
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(adapter);
		
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		
		getWeather();
	}
	
	/**
	 * Fetches weather through the cache-aware GET; network and cached answers both arrive in the
	 * two-argument onResponse, which hands them to the one-argument one.
	 */
	private void getWeather(){
		sendGetRequest("http://mobile.weather.com.cn/data/forecast/101210101.html", new OnHttpListener() {
			public void onResponse(String json) {
				AppLog.e(json);
				try {
					// Reads the first entry of the f1 array under f and joins its fc and fd fields
					// with a slash. For fc "20" and fd "12" the label is "20/12". On a
					// JSONException, mWeather keeps its old value and no label appears.
					JSONObject object = new JSONObject(json);
					object = object.getJSONObject("f");
					JSONArray data = object.getJSONArray("f1");
					object = data.getJSONObject(0);
					
					// The menu is invalidated so the label shows once the weather has come.
					mWeather=object.getString("fc")+"/"+object.getString("fd") ;
					supportInvalidateOptionsMenu();
					AppLog.e(mWeather);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
			
			// Network and cached answers both arrive here and are passed on with the url dropped.
			public void onResponse(String url, String json) { onResponse(json); };
			public void onHttpStart() {};
			@Override
			public void onErrorResponse(VolleyError error) {}
		});
	}
	
	@Override
	public void onNavigationDrawerItemSelected(String title, int position) {
		// Position 0 always gets the fixed home title. Other positions take the drawer's title.
		// The position is used directly as the pager index.
		this.mTitle = position==0?"智慧城市头条":title;
		if (mViewPager!=null) {
			mViewPager.setCurrentItem(position);
		}
	}

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}


	class ArticleFragmentAdapter extends FragmentPagerAdapter{
		
		public ArticleFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new ArticleFragment built from the id of the type at the same
			// position.
			return ArticleFragment.newInstance(AppApplication.instance.typeModels.get(position).id);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return AppApplication.instance.typeModels.get(position).name;
		}

		@Override
		public int getCount() { 
			return AppApplication.instance.typeModels.size();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and reinflated on every prepare. This keeps the weather item from
		// being added again each time the menu is invalidated.
		menu.clear();
		getMenuInflater().inflate(R.menu.main, menu);
		if (!TextUtils.isEmpty(mWeather)) {
			menu.add(mWeather);
		}
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result ;
		// With the drawer closed, only the action bar is restored and nothing is inflated here;
		// the items come from onPrepareOptionsMenu.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Restore the action bar title while the drawer is closed.
			restoreActionBar();
			result = true ;
		}else {
			result = super.onCreateOptionsMenu(menu);
		}
		return result ;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();

		// Settings and search each open their own activity and count as handled. Other ids go to
		// the superclass.
		if (id == R.id.action_settings) {
			startActivity(new Intent(getApplicationContext(),SettingActivity.class));
		}else if (id==R.id.action_search) {
			startActivity(new Intent(getApplicationContext(), SearchActivity.class));
		}else {
			result = super.onOptionsItemSelected(item);
		}
		return result ;
	}
	
	/**
	 * Counts back presses in the current one-second window. It is written from the reset thread as
	 * well as the UI thread, which is why it is volatile.
	 */
	private volatile int backCounter = 0 ;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true ; 
		AppLog.e("into--[onKeyDown]");
		// An open drawer consumes the back press without touching the counter.
		if (keyCode==KeyEvent.KEYCODE_BACK&&mNavigationDrawerFragment.isDrawerOpen()){
			mNavigationDrawerFragment.closeDrawer();
		}else if (keyCode==KeyEvent.KEYCODE_BACK) {
			// Reset the press counter after one second.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						backCounter = 0 ;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
			// A first press raises the counter to 1 and shows a toast. A second press within the
			// second finishes the activity.
			if (backCounter>=1) {
				finish();
				result = super.onKeyDown(keyCode, event);
			}else {
				backCounter++ ;
				Toast.makeText(getApplicationContext(), "再按一次就退出了!", Toast.LENGTH_SHORT).show();
			} 
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
