package com.galdelin.apps.learn;

import android.support.v4.app.FragmentTransaction;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.galdelin.apps.learn.koreanpro.R;

import com.galdelin.apps.learn.util.log.AppLog;

/**
 * Hosts the category grid as the start screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Default back handling runs first; the log line is written afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppLog.log("-------onBackPressed----");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // The category list is placed into content_frame on the first start only; a recreated
        // activity keeps the screens that the fragment manager restores.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, CategoryFragment.newInstance());
            ft.commit();
        }
    }
}
