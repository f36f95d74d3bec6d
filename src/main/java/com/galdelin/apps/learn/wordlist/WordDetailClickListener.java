package com.galdelin.apps.learn.wordlist;

import android.view.View;

/**
 * Taps on a phrase row: onPhraseClick for its header, onPhraseLongClick for its body and
 * onItemClick for its favourite star.
 */
public interface WordDetailClickListener extends OnItemClickListener {
    void onPhraseClick(View view, int position);

    /**
     * FavouriteAdapter calls this for an ordinary tap on the row's body.
     */
    void onPhraseLongClick(View view, int position);
}
