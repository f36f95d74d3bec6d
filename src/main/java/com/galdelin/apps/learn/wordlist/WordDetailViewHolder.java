/*
 * Caches the views of one detail row, found once by id at creation. It includes separate header
 * and body sections so the adapter can give each one different tap and long-press handlers.
 */
package com.galdelin.apps.learn.wordlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelin.apps.learn.koreanpro.R;

public class WordDetailViewHolder extends RecyclerView.ViewHolder {
    public TextView nativeText;
    public TextView phoneticText;
    public TextView tipsText;
    public TextView englishText;
    public ImageView favouriteIcon;
    public ImageView tipsIcon;
    /**
     * The two tappable sections: WordDetailAdapter reports header taps through onPhraseClick and
     * body taps through onPhraseLongClick.
     */
    public View header;
    public View body;

    public WordDetailViewHolder(View view) {
        super(view);
        nativeText = (TextView) view.findViewById(R.id.textview_native);
        phoneticText = (TextView) view.findViewById(R.id.textview_phonetic);
        tipsText = (TextView) view.findViewById(R.id.textview_tips);
        englishText = (TextView) view.findViewById(R.id.textview_english);
        tipsIcon = (ImageView) view.findViewById(R.id.imageview_tips);
        favouriteIcon = (ImageView) view.findViewById(R.id.imageview_favourite);
        header = view.findViewById(R.id.header);
        body = view.findViewById(R.id.body);
    }
}
