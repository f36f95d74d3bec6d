package com.galdelin.apps.learn.wordlist;

/**
 * A row told when it is picked up for a drag and when it is dropped.
 */
public interface DragStateListener {
    /**
     * ItemTouchCallback calls this when a drag starts and onItemClear when it ends.
     */
    void onItemSelected();

    void onItemClear();
}
