/*
 * Shows a static about screen under a toolbar whose up arrow closes the activity.
 */
package com.nordarel.smart.city;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class AboutActivity extends ActionBarActivity {
	
	private Toolbar mToolbar ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		
		mToolbar = (Toolbar) findViewById(R.id.toobar);
		setSupportActionBar(mToolbar);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("关于");
		
	}
	
	/**
	 * The home (up) item finishes the activity and reports it handled. Any other item goes to the
	 * superclass.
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
		return result ;
	}
}
