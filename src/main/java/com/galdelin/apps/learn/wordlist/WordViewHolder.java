/*
 * Holds a category row's title and thumbnail, and turns a tap anywhere on the row into an
 * onItemClick call on the most recently set listener.
 */
package com.galdelin.apps.learn.wordlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelin.apps.learn.koreanpro.R;

public class WordViewHolder extends RecyclerView.ViewHolder {
    TextView titleText;
    ImageView thumbnail;
    OnItemClickListener itemClickListener;

    public WordViewHolder(View view) {
        super(view);
        titleText = (TextView) view.findViewById(R.id.textview_title);
        thumbnail = (ImageView) view.findViewById(R.id.imageview_thumbnail);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, and can be
                // RecyclerView.NO_POSITION if the holder has no adapter position at that moment.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, getAdapterPosition());
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
