/*
 * Connects ItemTouchHelper to FavouriteAdapter for reordering up and down with no swiping.
 * Long-press dragging is off, so a drag starts only when something calls the helper's startDrag.
 * Each move step hands both positions to onItemMove. Rows that implement DragStateListener are
 * told when they are picked up and when they are dropped.
 */
package com.galdelin.apps.learn.wordlist;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Moves favourite rows up and down. A drag starts from the row's move handle only.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final FavouriteAdapter adapter;

    public ItemTouchCallback(FavouriteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells the helper the swap took place, so it goes on with the drag from
        // the new position.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Rows are not swiped away: getMovementFlags allows no swipe.
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When the drag ends the state is idle and the holder is null, so only a pick-up reaches
        // onItemSelected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onItemClear();
        }
    }
}
