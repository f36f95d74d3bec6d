/*
 * Binds a list of favourite phrases to draggable rows built from the given layout. Each bind reads
 * the voice and text size from AppSettings, so a rebind after the settings change shows the new
 * texts and sizes. Taps on a row's header and body go to the WordDetailClickListener with the
 * row's current position. A touch on the move handle asks the OnStartDragListener to start a drag,
 * and ItemTouchCallback then calls onItemMove. That method reorders the very list passed to the
 * constructor and writes the new order to PhraseDatabase.
 */
package com.galdelin.apps.learn.wordlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.store.AppSettings;
import com.galdelin.apps.learn.store.PhraseDatabase;

import java.util.List;

/**
 * Adapter for the favourite phrases. Rows show the texts of the chosen voice like
 * WordDetailAdapter, and are reordered by dragging their move handle; the new order is stored as
 * the favourites' weights.
 */
public class FavouriteAdapter extends RecyclerView.Adapter<DraggableWordViewHolder> {
    /**
     * Both listeners may stay null; taps and handle touches are then ignored.
     */
    private WordDetailClickListener itemClickListener;
    private OnStartDragListener dragListener;
    private List<Phrase> items;
    private Context context;
    private int layoutId;

    public FavouriteAdapter(Context context, List<Phrase> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(WordDetailClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setOnStartDragListener(OnStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Moves one row and stores every row's position as its weight.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        // The element is removed first and then inserted at toPosition in the shortened list,
        // which puts it at toPosition of the final list: moving 0 to 2 in [A, B, C] gives [B, C],
        // then [B, C, A].
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);

        PhraseDatabase db = new PhraseDatabase(context);
        // Every row gets its index as its weight, 0 to size minus 1. One database is opened and
        // closed per move, so a drag across several rows rewrites the whole list once for each
        // step.
        for (int i = 0; i < items.size(); i++) {
            db.updateFavoriteWeight(items.get(i).getId(), i);
        }
        db.close();
    }

    /**
     * Null and empty texts hide their view.
     */
    private void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.equals("") ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(final DraggableWordViewHolder itemHolder, final int i) {
        Phrase phrase = items.get(i);
        // Any voice other than "male", in any letter case, shows the female texts.
        boolean male = AppSettings.getVoiceType(context).equalsIgnoreCase("male");

        itemHolder.englishText.setText(phrase.getEnglish());
        showText(itemHolder.nativeText, male ? phrase.getMaleNative() : phrase.getNative());
        showText(itemHolder.phoneticText, male ? phrase.getMalePhonetic() : phrase.getPhonetic());
        showText(itemHolder.tipsText, male ? phrase.getMaleTips() : phrase.getTips());
        itemHolder.tipsIcon.setVisibility(itemHolder.tipsText.getVisibility());

        // Sizes are in sp: a setting of 24 gives 24 for the English text, 22 for native and
        // phonetic and 20 for tips.
        int textSize = AppSettings.getTextSize(context);
        itemHolder.englishText.setTextSize(textSize);
        itemHolder.nativeText.setTextSize(textSize - 2);
        itemHolder.phoneticText.setTextSize(textSize - 2);
        itemHolder.tipsText.setTextSize(textSize - 4);

        itemHolder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than taken from the bound i, since rows
                // can move after binding.
                if (itemClickListener != null)
                    itemClickListener.onPhraseClick(view, itemHolder.getAdapterPosition());
            }
        });

        itemHolder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onPhraseLongClick(view, itemHolder.getAdapterPosition());
            }
        });

        itemHolder.moveIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the press starts the drag; returning false lets the view go on handling the
                // touch.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragListener != null)
                    dragListener.startDrag(itemHolder);
                return false;
            }
        });
    }

    @Override
    public DraggableWordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new DraggableWordViewHolder(view);
    }
}
