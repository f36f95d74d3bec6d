/*
 * Receives a tap on a row's view together with its adapter position.
 */
package com.galdelin.apps.learn.wordlist;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
