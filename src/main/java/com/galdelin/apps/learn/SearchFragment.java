/*
 * Searches phrases for the current gender by typed text, a suggestion tap or speech input, and
 * lists the results with a floating button that plays them from the first visible row. Each search
 * queries dbHelper, stores the results in suggestions, builds a new adapter whose click handlers
 * play from that same list, and toggles the empty view by the result count. The
 * FloatingSearchView's listeners feed search, and the voice menu item starts the platform speech
 * recognizer, whose first result is searched in onActivityResult. Before the first search,
 * suggestions and adapter are null, which the play button and the settings dialog check.
 */
package com.galdelin.apps.learn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.store.AudioPlayer;
import com.galdelin.apps.learn.util.log.AppLog;
import com.galdelin.apps.learn.wordlist.WordDetailAdapter;
import com.galdelin.apps.learn.wordlist.WordDetailClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends PlayerFragment implements FloatingSearchView.OnQueryChangeListener {

    private WordDetailAdapter adapter;

    /**
     * Results of the last search; null until search first runs and replaced on each later search.
     */
    private List<Phrase> suggestions;
    private LinearLayoutManager layoutManager;

    private FloatingSearchView searchView;
    private ImageView emptyImage;
    private TextView emptyText;

    private RecyclerView recyclerView;

    private FloatingActionButton.OnClickListener fabClickListener = new FloatingActionButton.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing before any search or when the last search found nothing.
            if (suggestions == null || suggestions.size() == 0) return;

            if (AudioPlayer.getInstance(getContext()).isPlaying()) {
                AudioPlayer.getInstance(getContext()).stop();
                showPlayIcon();
            } else {
                showPauseIcon();

                // Plays the results from the topmost visible row onward.
                playFrom(layoutManager.findFirstVisibleItemPosition(), suggestions, layoutManager);
            }
        }
    };

    private void setEmptyViewVisible(Boolean visible) {
        emptyImage.setVisibility(visible ? View.VISIBLE: View.GONE);
        emptyText.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    private void search(String input){
        // Each call replaces both the result list and the adapter, so the click handlers below
        // always read the list this adapter shows.
        suggestions = dbHelper.searchPhrases(input, getGender());

         adapter = new WordDetailAdapter(getContext(), suggestions, R.layout.item_phrase);
         adapter.setOnItemClickListener(new WordDetailClickListener() {

            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onPhraseClick(View view, int position) {
                // Header and body clicks log different tags but both play the tapped result.
                AppLog.log("[header]position: " + position + " | " + suggestions.get(position).getText());
                playItem(position, suggestions);

            }

            @Override
            public void onPhraseLongClick(View view, int position) {
                AppLog.log("[body]position: " + position + " | " + suggestions.get(position).getText());
                playItem(position, suggestions);

            }
        });
        recyclerView.setAdapter(adapter);

        // Shows the empty views when a query finds nothing, e.g. 0 results, and the list
        // otherwise.
        setEmptyViewVisible(suggestions.size() == 0);
    }

    public SearchFragment() {
    }


    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        playFab = (FloatingActionButton) view.findViewById(R.id.fab);
        playFab.setOnClickListener(fabClickListener);

        emptyImage = (ImageView) view.findViewById(R.id.imageViewEmpty);
        emptyText = (TextView) view.findViewById(R.id.textViewEmpty);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        searchView = (FloatingSearchView) view.findViewById(R.id.floating_search_view);

        searchView.setOnQueryChangeListener(this);

        searchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                AppLog.log("onActionMenuItemSelected--->" + item);
                if (item.getItemId() == R.id.action_voice_rec) {
                    Intent speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    // The free-form language model asks the recognizer for general speech rather
                    // than search phrasing.
                    speech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                    // The request code is 1234; onActivityResult below does not compare it.
                    startActivityForResult(speech, 1234);
                }
            }
        });

        searchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                AppLog.log("onFocus()");
            }

            @Override
            public void onFocusCleared() {
                AppLog.log("onFocusCleared()");
            }
        });
        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSearchAction(String currentQuery) {
                AppLog.log("onSearchAction()");
                // Reads the box's text instead of the currentQuery argument and skips an empty
                // query.
                if (!searchView.getQuery().equalsIgnoreCase("")) {
                    search(searchView.getQuery());
                }
            }

            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                // The cast assumes every suggestion in the view is a TextSuggestion; any other
                // type would throw ClassCastException.
                TextSuggestion suggestion = (TextSuggestion)searchSuggestion;

                AppLog.log("onSuggestionClicked()->" + suggestion.getBody());
                // Puts the suggestion text in the box first so search reads the same text now
                // shown.
                searchView.setSearchText(suggestion.getBody());
                search(searchView.getQuery());
            }
        });
        searchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView, SearchSuggestion item, int itemPosition) {
                AppLog.log("onBindSuggestion--->" + textView);
            }
        });


        // No search has run yet, so the screen starts on the empty views.
        setEmptyViewVisible(true);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Every result code is handled the same way; a null data intent or a missing results
            // list throws inside the try and is only logged.
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (thingsYouSaid.size() > 0) {
                // Takes the first transcription, which the recognizer ranks as most likely, and
                // shows it in the box before searching.
                searchView.setSearchText(thingsYouSaid.get(0));
                search(thingsYouSaid.get(0));
            }
        } catch (Exception ex) {
            AppLog.error("can not get text from speech recognizer!", ex.getMessage());

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the search menu without calling the superclass method.
        inflater.inflate(R.menu.search, menu);
    }


    @Override
    public void onSearchTextChanged(String oldQuery, String newQuery) {
        // Going from a non-empty query to an empty one clears the suggestions; any other change
        // searches the text now in the box.
        if (!oldQuery.equals("") && newQuery.equals("")) {
            // Only the floating view's suggestion list is cleared, and the RecyclerView keeps the
            // last results; an old "" and new "" still fall to search("").
            searchView.clearSuggestions();
        } else {
            search(newQuery);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar's home button pops the top back stack entry instead of using the default
            // handling.
            getFragmentManager().popBackStack();
            return true;
        } else if (id == R.id.action_setting) {

            MaterialDialog dialog = buildSettingsDialog(getActivity());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppLog.log("---------dismisss---------");
                    // adapter is null until the first search, so the redraw is skipped then.
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            });
            dialog.show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configureActionBar(true, getString(R.string.action_search));
    }

    /**
     * Only text is written to the parcel. CREATOR is a plain instance field, and getCreator()
     * returns it as is.
     */
    class TextSuggestion implements SearchSuggestion {

        private String text;

        public Parcelable.Creator<TextSuggestion> CREATOR;

        public Parcelable.Creator getCreator() {
            return CREATOR;
        }

        @Override
        public String getBody() {
            return text;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
        }
    }



}
