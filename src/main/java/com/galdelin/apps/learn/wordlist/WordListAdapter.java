/*
 * Shows word categories as titled thumbnails in a RecyclerView, loading each image by resource
 * name and dimming categories that the current edition does not include. Clicks are caught by each
 * WordViewHolder and forwarded through this adapter to an optional OnItemClickListener.
 */
package com.galdelin.apps.learn.wordlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdelin.apps.learn.model.AppEdition;
import com.galdelin.apps.learn.model.Category;
import com.galdelin.apps.learn.koreanpro.R;

import java.util.List;

public class WordListAdapter extends RecyclerView.Adapter<WordViewHolder> {

    private OnItemClickListener itemClickListener;
    private List<Category> items;
    private int layoutId;
    private Context context;

    public WordListAdapter(Context context, List<Category> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * Looks the name up among this package's drawables at run time; Resources.getIdentifier
     * returns 0 when no drawable has that name.
     */
    private int getDrawableId(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final WordViewHolder itemHolder, int i) {
        Category wordList = items.get(i);
        itemHolder.titleText.setText(wordList.getTitle());
        itemHolder.thumbnail.setImageResource(getDrawableId(wordList.getImageName()));

        // Dim thumbnails of categories that are not available in this edition
        boolean isProEdition = context.getString(R.string.app_edition).equalsIgnoreCase("pro");
        // Full opacity applies when the app's edition string is pro, or when the category's
        // edition equals LITE ignoring case. Otherwise the alpha is 70 of 255, about 27 percent.
        if (isProEdition || wordList.getEdition().equalsIgnoreCase(AppEdition.LITE.toString())) {
            itemHolder.thumbnail.setImageAlpha(255);
        } else {
            itemHolder.thumbnail.setImageAlpha(70);
        }
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        WordViewHolder holder = new WordViewHolder(view);
        // The forwarder reads itemClickListener at click time, so a listener set after the holders
        // exist still receives clicks.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, position);
            }
        });
        return holder;
    }

}
