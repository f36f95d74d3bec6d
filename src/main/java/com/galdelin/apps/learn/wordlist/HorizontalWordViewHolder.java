/*
 * Caches the views of one horizontal phrase card, looked up once by id when the holder is created,
 * so the adapter can set text, visibility, the favourite icon and click handlers on each bind.
 */
package com.galdelin.apps.learn.wordlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelin.apps.learn.koreanpro.R;

public class HorizontalWordViewHolder extends RecyclerView.ViewHolder {
    public TextView nativeText;
    public TextView phoneticText;
    public TextView tipsText;
    public TextView englishText;
    public ImageView favouriteIcon;
    public ImageView tipsIcon;
    public View container;

    public HorizontalWordViewHolder(View view) {
        super(view);
        nativeText = (TextView) view.findViewById(R.id.textview_native);
        phoneticText = (TextView) view.findViewById(R.id.textview_phonetic);
        tipsText = (TextView) view.findViewById(R.id.textview_tips);
        englishText = (TextView) view.findViewById(R.id.textview_english);
        tipsIcon = (ImageView) view.findViewById(R.id.imageview_tips);
        favouriteIcon = (ImageView) view.findViewById(R.id.imageview_favourite);
        // Card area whose clicks the adapter reports as phrase clicks.
        container = view.findViewById(R.id.view);
    }
}
