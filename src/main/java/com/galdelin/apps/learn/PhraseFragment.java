/*
 * Lists the phrases of one category for the current gender, with an optional HTML tips panel and a
 * floating button that plays the list from the first visible row. newInstance stores the category
 * id, title and tips as arguments; onCreate reads them back, keeps the screen on and loads the
 * phrases, and onCreateView builds the panel and the adapter from those fields. Pressing a phrase
 * plays it, and the present menu item stops any playback before opening PresentationActivity at
 * the current row.
 */
package com.galdelin.apps.learn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.store.AudioPlayer;
import com.galdelin.apps.learn.util.log.AppLog;
import com.galdelin.apps.learn.wordlist.WordDetailAdapter;
import com.galdelin.apps.learn.wordlist.WordDetailClickListener;

import java.util.List;

public class PhraseFragment extends PlayerFragment implements WordDetailClickListener {
    private WordDetailAdapter adapter;
    private List<Phrase> items;
    /**
     * title and tips start as empty strings; onCreate overwrites them from the arguments, where a
     * missing key also gives an empty string.
     */
    private String categoryId, title = "", tips = "";
    private LinearLayoutManager layoutManager;

    private FloatingActionButton.OnClickListener fabClickListener = new FloatingActionButton.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggles playback without an empty-list check: while playing it stops and shows the
            // play icon, otherwise it shows pause and plays from the topmost visible row.
            if (AudioPlayer.getInstance(getContext()).isPlaying()) {
                AudioPlayer.getInstance(getContext()).stop();
                showPlayIcon();
            } else {
                showPauseIcon();

                playFrom(layoutManager.findFirstVisibleItemPosition(), items, layoutManager);
            }
        }
    };



    /**
     * The keys written here, category_id, title and tips, must match those read in onCreate.
     */
    public static PhraseFragment newInstance(String categoryId, String title, String tips) {
        PhraseFragment fragment = new PhraseFragment();
        Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        args.putString("title", title);
        args.putString("tips", tips);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phrase, container, false);

        CoordinatorLayout collapsing_toolbar_layout = (CoordinatorLayout) view.findViewById(R.id.collapsing_toolbar_layout);

        int visibility = View.VISIBLE;

        // A non-empty tips string is rendered as HTML into the panel; an empty one hides the whole
        // layout, e.g. tips "" gives View.GONE.
        if (!tips.equalsIgnoreCase("")) {
            TextView textView1 = (TextView) view.findViewById(R.id.textview_tips);
            textView1.setText(Html.fromHtml(tips));
        } else {
            visibility = View.GONE;
        }
        collapsing_toolbar_layout.setVisibility(visibility);

        playFab = (FloatingActionButton) view.findViewById(R.id.fab);
        playFab.setOnClickListener(fabClickListener);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setItemAnimator(new DefaultItemAnimator());


        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // items comes from onCreate, which runs before this method.
        adapter = new WordDetailAdapter(getContext(), items, R.layout.item_phrase);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.phrase, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_setting) {
            MaterialDialog dialog = buildSettingsDialog(getActivity());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppLog.log("---------dismisss---------");
                    // Redraws every row once the settings dialog closes, whatever was changed in
                    // it.
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.show();

            return true;
        } else if (id == R.id.action_present) {
            openPresentation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void logPosition(int position) {
        AppLog.log("[body]position: " + position + " | " + items.get(position).getText());
    }

    private void openPresentation() {
        // Stops playback first so this list's audio is not left playing while the presentation
        // opens.
        if (AudioPlayer.getInstance(getContext()).isPlaying()) {
            AudioPlayer.getInstance(getContext()).stop();
            showPlayIcon();
        }

        Intent intent = new Intent(getContext(), PresentationActivity.class);
        intent.putExtra("id", categoryId);
        intent.putExtra("title", title);
        // The presentation starts at the first fully visible row, e.g. 4 when row 3 is only partly
        // on screen; the same call is repeated for the log line.
        intent.putExtra("currentIndex", layoutManager.findFirstCompletelyVisibleItemPosition());
        AppLog.log("current position: " + layoutManager.findFirstCompletelyVisibleItemPosition());
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen awake while this list is open.
        keepScreenOn();

        // A missing category id falls back to "1"; an empty title is passed to configureActionBar
        // as null.
        categoryId = getArguments().getString("category_id", "1");
        title = getArguments().getString("title", "");
        tips = getArguments().getString("tips", "");

        configureActionBar(true, title.equalsIgnoreCase("") ? null : title);
        // Loaded here so onCreateView and the click handlers share one list.
        items = dbHelper.getPhrasesByCategory(categoryId, getGender());
    }

    @Override
    public void onItemClick(View view, int position) {
        // Row taps only log; the phrase handlers below play the item.
        logPosition(position);
    }

    @Override
    public void onPhraseClick(View view, int position) {
        logPosition(position);
        playItem(position, items);
    }

    @Override
    public void onPhraseLongClick(View view, int position) {
        logPosition(position);
        // Long presses behave exactly like short ones.
        playItem(position, items);
    }
}
