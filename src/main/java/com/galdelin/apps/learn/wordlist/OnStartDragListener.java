/*
 * Asked to start dragging the given row's view holder.
 */
package com.galdelin.apps.learn.wordlist;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
