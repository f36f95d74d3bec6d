package com.galdelin.apps.learn.wordlist;

import android.view.View;

/**
 * Taps on a phrase card: onPhraseClick for the card and onItemClick for its favourite star.
 */
public interface HorizontalWordClickListener extends OnItemClickListener {
    /**
     * Receives the tapped card's view and its position.
     */
    void onPhraseClick(View view, int position);
}
