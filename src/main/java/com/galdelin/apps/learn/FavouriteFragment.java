/*
 * Shows the favourite phrases saved for the current gender in a vertical list whose rows can be
 * dragged by a handle, and plays them aloud singly or as a run. onCreate loads the list from
 * dbHelper before onCreateView builds the adapter, the ItemTouchHelper and the empty-state views,
 * so updateEmptyState can read them all. Taps on a phrase go through the WordDetailClickListener
 * methods to playItem, while the floating button re-reads the favourites and toggles playFrom on
 * the shared AudioPlayer. The clear menu item asks for confirmation before loadItems deletes every
 * favourite.
 */
package com.galdelin.apps.learn;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.store.AudioPlayer;
import com.galdelin.apps.learn.util.log.AppLog;
import com.galdelin.apps.learn.wordlist.FavouriteAdapter;
import com.galdelin.apps.learn.wordlist.ItemTouchCallback;
import com.galdelin.apps.learn.wordlist.OnStartDragListener;
import com.galdelin.apps.learn.wordlist.WordDetailClickListener;

import java.util.List;

/**
 * Lists favourite phrases for the current gender, with drag handles and a play button that plays
 * the list starting from the position layoutManager.findFirstVisibleItemPosition() reports.
 */
public class FavouriteFragment extends PlayerFragment implements WordDetailClickListener, OnStartDragListener {

    /**
     * Favourites for the current gender, replaced by each fresh query in onCreate, the play button
     * and loadItems, and read by position in logPosition and playItem.
     */
    private List<Phrase> items;

    /**
     * Set only in onCreateView; startDrag relies on it to begin a drag when an adapter row's
     * handle is touched.
     */
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;
    private FavouriteAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ImageView emptyImage;
    private TextView emptyText;

    private FloatingActionButton.OnClickListener fabClickListener = new FloatingActionButton.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Re-reads the favourites on each press so playback follows what the database holds
            // now, not the list loaded when the view was made; with none saved the press does
            // nothing.
            items = dbHelper.getFavoritePhrases(getGender());
            if (items.size() == 0) {
                return;
            }

            // The button toggles: while the shared player is playing it stops and shows the play
            // icon, otherwise it shows pause and starts at the topmost row on screen, e.g. row 3
            // when rows 0 to 2 are scrolled away.
            if (AudioPlayer.getInstance(getContext()).isPlaying()) {
                AudioPlayer.getInstance(getContext()).stop();
                showPlayIcon();
            } else {
                showPauseIcon();

                playFrom(layoutManager.findFirstVisibleItemPosition(), items, layoutManager);
            }
        }
    };

    public static FavouriteFragment newInstance() {
        FavouriteFragment fragment = new FavouriteFragment();
        return fragment;
    }

    public FavouriteFragment() {
        // Required empty public constructor
    }

    /**
     * Shows or hides the empty image and text together, so they never disagree.
     */
    private void setEmptyViewVisible(Boolean visible) {
        emptyImage.setVisibility(visible ? View.VISIBLE: View.GONE);
        emptyText.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    private void logOpenPresentMode() {
        AppLog.log("------open present mode---------");
    }

    private void logPosition(int position) {
        // position must be a valid index into items, since items.get throws otherwise.
        AppLog.log("[body]position: " + position + " | " + items.get(position).getText());
    }

    // Deletes all favourites and shows the emptied list
    private void loadItems() {
        // Clearing first means the query below returns the list after deletion, so the view
        // rebuilt from it matches the database.
        dbHelper.clearFavorites();

        items = dbHelper.getFavoritePhrases(getGender());

        AppLog.log("items: " + items);

        // A new adapter on the reloaded list, wired to this fragment for drags and clicks,
        // replaces the one set in onCreateView.
        adapter = new FavouriteAdapter(getContext(), items, R.layout.item_phrase);
        adapter.setOnStartDragListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The empty views are shown without checking the list's size, and the play button's
        // visibility is not changed here, unlike in updateEmptyState.
        setEmptyViewVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);

        AppLog.log("- onCreateView -");

        // These and playFab must be found before updateEmptyState below, which changes their
        // visibility.
        emptyImage = (ImageView) view.findViewById(R.id.imageViewEmpty);
        emptyText = (TextView) view.findViewById(R.id.textViewEmpty);

        playFab = (FloatingActionButton) view.findViewById(R.id.fab);
        playFab.setOnClickListener(fabClickListener);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // items is already loaded, because the fragment lifecycle runs onCreate before
        // onCreateView.
        adapter = new FavouriteAdapter(getContext(), items, R.layout.item_favourite);
        adapter.setOnStartDragListener(this);
        adapter.setOnItemClickListener(this);

        // The callback is built on this adapter, and attaching the helper lets the RecyclerView
        // report drag gestures through it.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);

        updateEmptyState();

        return view;
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // Guards calls that arrive before onCreateView has created the helper.
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorite, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        MaterialDialog dialog;

        // The clear action only opens the confirmation; deletion happens in the dialog's positive
        // callback.
        if (id == R.id.action_clear) {
            dialog = createDeleteDialog(getActivity(), getString(R.string.txt_confirm_to_delete));
            dialog.show();
            return true;
        } else if (id == R.id.action_setting) {
            dialog = buildSettingsDialog(getActivity());
            // adapter.notifyDataSetChanged() runs when the dialog closes, after any change made in the settings
            // dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppLog.log("---------dismisss---------");
                    adapter.notifyDataSetChanged();
                }
            });
            dialog.show();
            return true;

        } else if (id == R.id.action_present) {
            // Present mode only writes a log line here; no other screen opens.
            logOpenPresentMode();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the view exists, so the list is ready for the adapter built in onCreateView.
        configureActionBar(true, getString(R.string.action_favourite));

        items = dbHelper.getFavoritePhrases(getGender());
    }

    @Override
    public void onItemClick(View view, int position) {
        // Row taps only log; playback is left to the phrase click handlers.
        logPosition(position);
    }

    @Override
    public void onPhraseClick(View view, int position) {
        // A short press on a phrase logs it and plays that one item.
        logPosition(position);
        playItem(position, items);
    }

    @Override
    public void onPhraseLongClick(View view, int position) {
        // Long presses behave exactly like short ones.
        logPosition(position);
        playItem(position, items);
    }

    public MaterialDialog createDeleteDialog(Context context, String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        builder.title(R.string.txt_delete_all);

        builder.content(message);

        // Only the positive answer has a callback; No, back or a tap outside closes the dialog
        // without deleting anything.
        builder.positiveText("Yes");
        builder.negativeText("No");

        builder.cancelable(true);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                loadItems();
            }
        });

        return builder.build();
    }

    public void updateEmptyState() {
        // Needs items loaded and playFab found; 0 favourites shows the empty views and hides the
        // play button, 1 or more shows the list and the button.
        if (items.size() == 0) {
            setEmptyViewVisible(true);
            playFab.setVisibility(View.GONE);
        } else {
            setEmptyViewVisible(false);
            playFab.setVisibility(View.VISIBLE);
        }
    }
}
