/*
 * Binds a list of phrases to fixed-width cards in a RecyclerView, picking male or default text
 * from the voice setting and hiding empty fields. The constructor reads favourite phrase ids from
 * PhraseDatabase into a cache. Each bind reads that cache to choose the filled or outlined heart,
 * and a heart tap writes the new state to the database and reloads the cache. Taps on the heart
 * and on the card go to an optional HorizontalWordClickListener along with the bound position.
 */
package com.galdelin.apps.learn.wordlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.store.AppSettings;
import com.galdelin.apps.learn.store.PhraseDatabase;
import com.galdelin.apps.learn.util.log.AppLog;

import java.util.List;

public class HorizontalWordAdapter extends RecyclerView.Adapter<HorizontalWordViewHolder> {
    /**
     * Width given to every inflated card by onCreateViewHolder; the card's height always matches
     * the parent.
     */
    int itemWidth;
    private HorizontalWordClickListener itemClickListener;
    private List<Phrase> items;
    private Context context;
    private int layoutId;
    /**
     * Cached favourite ids, refreshed only by the constructor and toggleFavourite, so a change
     * made elsewhere appears only after one of those runs.
     */
    private List<Integer> favouriteIds;

    public HorizontalWordAdapter(Context context, List<Phrase> items, int layoutId, int width, int height) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        loadFavourites();
        this.itemWidth = width;
    }

    /**
     * A null cache counts as no favourites, so the outlined icon is shown.
     */
    private void updateFavouriteIcon(int phraseId, ImageView imageView) {
        setFavouriteIcon(imageView, favouriteIds != null && favouriteIds.contains(phraseId));
    }

    private void setFavouriteIcon(ImageView imageView, boolean isFavourite) {
        imageView.setImageResource(isFavourite ? R.drawable.ic_action_favorite : R.drawable.ic_action_favorite_outline);
    }

    /**
     * Chooses add or remove from the cached list rather than the database, writes 1 or 0, then
     * reloads the cache so later binds match. Example: with cache [3, 7], tapping phrase 7 stores
     * 0 and shows the outline, while tapping phrase 5 stores 1 and shows the filled heart.
     */
    private void toggleFavourite(int id, ImageView imageView) {
        PhraseDatabase db = new PhraseDatabase(context);
        if (favouriteIds != null && favouriteIds.size() > 0 && favouriteIds.contains(id)) {
            AppLog.log("--remove--" + id);
            db.setFavorite(id, 0);
            setFavouriteIcon(imageView, false);
        } else {
            AppLog.log("--save--" + id);
            db.setFavorite(id, 1);
            setFavouriteIcon(imageView, true);
        }
        favouriteIds = db.getFavoriteIds();
        db.close();
    }

    private void loadFavourites() {
        PhraseDatabase db = new PhraseDatabase(context);
        favouriteIds = db.getFavoriteIds();
        db.close();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setOnItemClickListener(HorizontalWordClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final HorizontalWordViewHolder itemHolder, final int i) {
        final Phrase phrase = items.get(i);
        itemHolder.englishText.setText(phrase.getEnglish());

        // Any voice type other than male, compared ignoring case, uses the default getters. Both
        // branches hide a field whose text is null or exactly empty, while whitespace-only text
        // stays visible.
        String preferredGender = AppSettings.getVoiceType(context);
        if (preferredGender.equalsIgnoreCase("male")) {
            String nativePhrase = phrase.getMaleNative();
            String phonetic = phrase.getMalePhonetic();
            String tips = phrase.getMaleTips();

            itemHolder.nativeText.setText(nativePhrase);
            itemHolder.phoneticText.setText(phonetic);
            itemHolder.tipsText.setText(tips);

            if (nativePhrase == null || nativePhrase.equalsIgnoreCase(""))
                itemHolder.nativeText.setVisibility(View.GONE);
            else
                itemHolder.nativeText.setVisibility(View.VISIBLE);

            if (phonetic == null || phonetic.equalsIgnoreCase(""))
                itemHolder.phoneticText.setVisibility(View.GONE);
            else
                itemHolder.phoneticText.setVisibility(View.VISIBLE);

            // The tips icon and the tips text are always shown or hidden together.
            if (tips == null || tips.equalsIgnoreCase("")) {
                itemHolder.tipsIcon.setVisibility(View.GONE);
                itemHolder.tipsText.setVisibility(View.GONE);
            } else {
                itemHolder.tipsIcon.setVisibility(View.VISIBLE);
                itemHolder.tipsText.setVisibility(View.VISIBLE);
            }
        } else {
            String nativePhrase = phrase.getNative();
            String phonetic = phrase.getPhonetic();
            String tips = phrase.getTips();

            itemHolder.nativeText.setText(nativePhrase);
            itemHolder.phoneticText.setText(phonetic);
            itemHolder.tipsText.setText(tips);

            if (nativePhrase == null || nativePhrase.equalsIgnoreCase(""))
                itemHolder.nativeText.setVisibility(View.GONE);
            else
                itemHolder.nativeText.setVisibility(View.VISIBLE);

            if (phonetic == null || phonetic.equalsIgnoreCase(""))
                itemHolder.phoneticText.setVisibility(View.GONE);
            else
                itemHolder.phoneticText.setVisibility(View.VISIBLE);

            if (tips == null || tips.equalsIgnoreCase("")) {
                itemHolder.tipsIcon.setVisibility(View.GONE);
                itemHolder.tipsText.setVisibility(View.GONE);
            } else {
                itemHolder.tipsIcon.setVisibility(View.VISIBLE);
                itemHolder.tipsText.setVisibility(View.VISIBLE);
            }
        }

        updateFavouriteIcon(phrase.getId(), itemHolder.favouriteIcon);

        final ImageView favouriteIcon = itemHolder.favouriteIcon;
        // A new listener is set on every bind, replacing the one left from the holder's earlier
        // item, and it captures this bind's phrase and position.
        favouriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The database write and the icon change happen before the listener is called, so
                // the listener sees the updated favourite state.
                toggleFavourite(phrase.getId(), favouriteIcon);
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, i);
            }
        });

        itemHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onPhraseClick(view, i);
            }
        });
    }

    @Override
    public HorizontalWordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        // Replaces the inflated layout's size: width becomes itemWidth and height fills the
        // parent, so every card in the row has the same width.
        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new HorizontalWordViewHolder(view);
    }
}
