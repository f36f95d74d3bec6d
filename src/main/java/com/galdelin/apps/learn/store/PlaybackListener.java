package com.galdelin.apps.learn.store;

/**
 * Told by AudioPlayer when a sound has played to its end.
 */
public interface PlaybackListener {
    /**
     * Called after each sound ends, from the player's completion callback.
     */
    void onCompletion();
}
