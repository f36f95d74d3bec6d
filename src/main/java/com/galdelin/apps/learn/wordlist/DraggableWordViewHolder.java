/*
 * Holds the views of one row in a drag-reorderable word list. The constructor looks up the text
 * fields, the move and tips icons and the header and body sections once, so an adapter can fill
 * them without searching again. As a DragStateListener it receives drag start and end callbacks,
 * and both callbacks only write a log line.
 */
package com.galdelin.apps.learn.wordlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.util.log.AppLog;

public class DraggableWordViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
    public TextView nativeText;
    public TextView phoneticText;
    public TextView tipsText;
    public TextView englishText;
    public ImageView moveIcon;
    public ImageView tipsIcon;
    public View header;
    public View body;

    public DraggableWordViewHolder(View view) {
        super(view);
        nativeText = (TextView) view.findViewById(R.id.textview_native);
        phoneticText = (TextView) view.findViewById(R.id.textview_phonetic);
        tipsText = (TextView) view.findViewById(R.id.textview_tips);
        englishText = (TextView) view.findViewById(R.id.textview_english);
        moveIcon = (ImageView) view.findViewById(R.id.imageview_move);
        tipsIcon = (ImageView) view.findViewById(R.id.imageview_tips);
        header = view.findViewById(R.id.header);
        body = view.findViewById(R.id.body);
    }

    /**
     * Called when a drag of this row starts. It changes no view state, so onItemClear has nothing
     * to restore.
     */
    @Override
    public void onItemSelected() {
        AppLog.log("-----item selected-----");
    }

    @Override
    public void onItemClear() {
        AppLog.log("-----item clear-----");
    }
}
