package com.galdelin.apps.learn.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView of full-width cards whose scrolling and flings settle on one whole card.
 */
public class SnappyRecyclerView extends RecyclerView {

    public SnappyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each instance gets its own snap helper, attached once at construction.
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    public int getFirstVisiblePosition() {
        // Needs a LinearLayoutManager or a subclass; returns NO_POSITION when no item is visible.
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }
}
