/*
 * A LinearLayoutManager that only passes its constructor arguments on and adds no behaviour.
 */
package com.galdelin.apps.learn.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout manager of a SnappyRecyclerView.
 */
public class SnappyLinearLayoutManager extends LinearLayoutManager {

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
