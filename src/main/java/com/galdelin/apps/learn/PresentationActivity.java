/*
 * Hosts a PresentationFragment built from the "id" and "title" string extras of the intent and its
 * "currentIndex" int extra, which defaults to 0 when absent.
 */
package com.galdelin.apps.learn;

import android.support.v4.app.FragmentTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galdelin.apps.learn.koreanpro.R;

public class PresentationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);

        Intent intent = getIntent();

        String categoryId = intent.getStringExtra("id");
        String title = intent.getStringExtra("title");
        int index = intent.getIntExtra("currentIndex",0);

        // The fragment replaces content_frame on every onCreate, including recreation, and no back
        // stack entry is added.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, PresentationFragment.newInstance(categoryId, title, index));
        ft.commit();
    }
}
