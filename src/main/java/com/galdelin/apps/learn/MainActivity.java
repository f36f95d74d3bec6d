package com.galdelin.apps.learn;

import a.b.d.a.r;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.galdelin.apps.learn.koreanpro.R;

import e.a.a_2;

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
        a_2.a("-------onBackPressed----");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // The category list is placed into content_frame on every call of onCreate, including when
        // the activity is recreated.
        r ft = c().a();
        ft.a(R.id.content_frame, CategoryFragment.newInstance());
        ft.a();
    }
}
