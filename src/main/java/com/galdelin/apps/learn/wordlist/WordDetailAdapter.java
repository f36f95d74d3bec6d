/*
 * Binds phrases to detail rows that have a header and a body. It chooses male or default text from
 * the voice setting, hides empty fields and scales text from the stored text size. Favourite ids
 * are read from PhraseDatabase once, at construction, into a cache that each bind reads for the
 * heart icon; a heart tap writes the toggled state and reloads the cache. Short taps on the heart,
 * header and body go to an optional WordDetailClickListener with the bound position, while long
 * presses on the header or body go straight to WordActions.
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
import com.galdelin.apps.learn.store.WordActions;
import com.galdelin.apps.learn.util.log.AppLog;

import java.util.List;

public class WordDetailAdapter extends RecyclerView.Adapter<WordDetailViewHolder> {
    private WordDetailClickListener itemClickListener;
    private List<Phrase> items;
    private Context context;
    private int layoutId;
    /**
     * Cached favourite ids, updated only in the constructor and toggleFavourite.
     */
    private List<Integer> favouriteIds;

    public WordDetailAdapter(Context context, List<Phrase> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        loadFavourites();
    }

    /**
     * A null cache counts as no favourites, giving the outlined icon.
     */
    private void updateFavouriteIcon(int phraseId, ImageView imageView) {
        setFavouriteIcon(imageView, favouriteIds != null && favouriteIds.contains(phraseId));
    }

    private void setFavouriteIcon(ImageView imageView, boolean isFavourite) {
        imageView.setImageResource(isFavourite ? R.drawable.ic_action_favorite : R.drawable.ic_action_favorite_outline);
    }

    /**
     * Chooses remove or add from the cache, writes 0 or 1 to the database, then reloads the cache.
     * Example: with cache [2, 9], id 9 stores 0 and shows the outline, while id 4 stores 1 and
     * shows the filled heart. A new database object is opened and closed on every call.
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

    public void setOnItemClickListener(WordDetailClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final WordDetailViewHolder itemHolder, final int i) {
        final Phrase phrase = items.get(i);

        itemHolder.englishText.setText(phrase.getEnglish());

        // Only a voice type equal to male, ignoring case, selects the male getters. In both
        // branches, null or exactly empty text hides its view, while whitespace-only text stays
        // shown.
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

            // The tips icon and the tips text always share visibility.
            if (tips == null || tips.equalsIgnoreCase("")) {
                itemHolder.tipsIcon.setVisibility(View.GONE);
                itemHolder.tipsText.setVisibility(View.GONE);
            } else {
                itemHolder.tipsIcon.setVisibility(View.VISIBLE);
                itemHolder.tipsText.setVisibility(View.VISIBLE);
            }
        }

        // Text sizes step down from the setting in sp. Example: a setting of 18 gives English 18,
        // native and phonetic 16, and tips 14.
        int textSize = AppSettings.getTextSize(context);
        itemHolder.englishText.setTextSize(textSize);
        itemHolder.nativeText.setTextSize(textSize - 2);
        itemHolder.phoneticText.setTextSize(textSize - 2);
        itemHolder.tipsText.setTextSize(textSize - 4);

        updateFavouriteIcon(phrase.getId(), itemHolder.favouriteIcon);

        // Listeners are reassigned on every bind, so a recycled holder acts on its current phrase
        // and position.
        final ImageView favouriteIcon = itemHolder.favouriteIcon;
        favouriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle runs before the listener is notified, so the database already holds
                // the new state.
                toggleFavourite(phrase.getId(), favouriteIcon);
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, i);
            }
        });

        itemHolder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onPhraseClick(view, i);
            }
        });

        // Long presses on both the header and the body pass the phrase object itself to
        // WordActions, instead of passing the position to the listener.
        itemHolder.header.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WordActions.onPhraseLongClick(context, phrase);
                // Returning true consumes the long press, so no click follows on release.
                return true;
            }
        });

        // A short tap on the body is reported through onPhraseLongClick, while a header tap uses
        // onPhraseClick.
        itemHolder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onPhraseLongClick(view, i);
            }
        });

        // Consumes the long press, the same way the header handler does.
        itemHolder.body.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WordActions.onPhraseLongClick(context, phrase);
                return true;
            }
        });
    }

    @Override
    public WordDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching to the parent, because the RecyclerView adds the row itself;
        // unlike the horizontal adapter, no size is forced.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new WordDetailViewHolder(view);
    }
}
