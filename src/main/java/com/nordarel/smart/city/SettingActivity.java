/*
 * The settings screen, which wires five rows in onCreate. The update row shows a fixed toast
 * saying the app is current. Help opens FeedbackActivity and about opens AboutActivity. Score
 * opens the app-store page for this package, and clear-data deletes the cache through FileUtil.
 * Unlike SearchActivity it extends ActionBarActivity directly, and its toolbar's up arrow finishes
 * the screen.
 */
package com.nordarel.smart.city;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.nordarel.smart.city.util.FileUtil;

/**
 * SettingActivity
 */
public class SettingActivity extends ActionBarActivity {

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mToolbar = (Toolbar)findViewById(R.id.toobar);
        setSupportActionBar(mToolbar);

        //定制ActionBar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("设置");

        findViewById(R.id.update_view).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // No request is made; every tap shows the same message.
                Toast.makeText(getApplicationContext(),"已经是最新版本",Toast.LENGTH_SHORT).show();

            }
        });

        findViewById(R.id.help_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent (getApplicationContext(),FeedbackActivity.class));
            }
        });

        findViewById(R.id.score_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The store page is chosen by this app's own package name, so it follows the
                // applicationId without any code change.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the store app open in its own task; without a store nothing opens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the market URI, the exception is only printed and the
                    // user sees nothing.
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.clear_data_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The success toast follows unconditionally; this handler does not check any
                // outcome of deleteCacheFile.
                FileUtil.deleteCacheFile();
                Toast.makeText(getApplicationContext(),"缓存清除成功!",Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(),AboutActivity.class));
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation simply closes this screen rather than starting a parent activity.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
