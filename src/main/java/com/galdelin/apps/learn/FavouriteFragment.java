package com.galdelin.apps.learn;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.store.AudioPlayer;
import com.galdelin.apps.learn.wordlist.FavouriteAdapter;
import com.galdelin.apps.learn.wordlist.ItemTouchCallback;
import com.galdelin.apps.learn.wordlist.OnStartDragListener;
import com.galdelin.apps.learn.wordlist.WordDetailClickListener;

import java.util.List;

/**
 * Lists favourite phrases for the current gender, with drag handles and a play button that plays
 * the list starting from the position layoutManager.F() reports.
 */
public class FavouriteFragment extends PlayerFragment implements WordDetailClickListener, OnStartDragListener {

    private List<Phrase> items;

    private android.support.v7.widget.x1.a_2 itemTouchHelper;
    private RecyclerView recyclerView;
    private FavouriteAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ImageView emptyImage;
    private TextView emptyText;

    private FloatingActionButton.OnClickListener fabClickListener = new FloatingActionButton.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Re-reads favourites on each tap, so playback uses the current database rows rather
            // than the list loaded at creation. An empty result returns before any icon change.
            items = dbHelper.getFavourites(getGender());
            if (items.size() == 0) {
                return;
            }

            // A tap while audio plays only stops it. Otherwise the pause icon is set first, then
            // playback starts.
            if (AudioPlayer.getInstance(getContext()).isPlaying()) {
                AudioPlayer.getInstance(getContext()).stop();
                showPlayIcon();
            } else {
                showPauseIcon();

                playFrom(layoutManager.F(), items, layoutManager);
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

    private void setEmptyViewVisible(Boolean visible) {
        emptyImage.setVisibility(visible ? View.VISIBLE: View.GONE);
        emptyText.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    private void logOpenPresentMode() {
        e.a.a_2.a("------open present mode---------");
    }

    private void logPosition(int position) {
        e.a.a_2.a("[body]position: " + position + " | " + items.get(position).getText());
    }

    // Deletes all favourites and shows the emptied list
    private void loadItems() {
        // Deletion must come before the query so that the reloaded list, and the new adapter built
        // on it, is the emptied one.
        dbHelper.deleteAllFavourites();

        items = dbHelper.getFavourites(getGender());

        e.a.a_2.a("items: " + items);

        adapter = new FavouriteAdapter(getContext(), items, R.layout.item_phrase);
        adapter.setOnStartDragListener((OnStartDragListener)this);
        adapter.setOnItemClickListener((WordDetailClickListener)this);
        recyclerView.setAdapter(adapter);

        // The list is known to be empty here, so the empty view is shown without checking items.
        setEmptyViewVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);

        e.a.a_2.a("- onCreateView -");

        emptyImage = (ImageView) view.findViewById(R.id.imageViewEmpty);
        emptyText = (TextView) view.findViewById(R.id.textViewEmpty);

        playFab = (FloatingActionButton) view.findViewById(R.id.fab);
        playFab.setOnClickListener(fabClickListener);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setItemAnimator(new c.a.a.a.b_2());

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // items is already loaded because onCreate runs before onCreateView.
        adapter = new FavouriteAdapter(getContext(), items, R.layout.item_favourite);
        adapter.setOnStartDragListener((OnStartDragListener)this);
        adapter.setOnItemClickListener((WordDetailClickListener)this);

        // The callback wraps the same adapter that is set on recyclerView below, so drag gestures
        // act on the list being shown.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new android.support.v7.widget.x1.a_2(callback);
        itemTouchHelper.a(recyclerView);

        recyclerView.setAdapter(adapter);

        // Must run after playFab is assigned above, since it sets the button's visibility.
        updateEmptyState();

        return view;
    }

    @Override
    public void startDrag(RecyclerView.c0 viewHolder) {
        // itemTouchHelper is only assigned in onCreateView, so a drag request before then is
        // ignored.
        if (itemTouchHelper != null) {
            itemTouchHelper.b(viewHolder);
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

        b.a.a.f dialog;

        if (id == R.id.action_clear) {
            dialog = createDeleteDialog(getActivity(), getString(R.string.txt_confirm_to_delete));
            dialog.show();
            return true;
        } else if (id == R.id.action_setting) {
            dialog = buildSettingsDialog(getActivity());
            // adapter.c() runs when the dialog closes, after any change made in the settings
            // dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    e.a.a_2.a("---------dismisss---------");
                    adapter.c();
                }
            });
            dialog.show();
            return true;

        } else if (id == R.id.action_present) {
            logOpenPresentMode();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configureActionBar(true, getString(R.string.action_favourite));

        items = dbHelper.getFavourites(getGender());
    }

    @Override
    public void onItemClick(View view, int position) {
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
        playItem(position, items);
    }

    public b.a.a.f createDeleteDialog(Context context, String message) {
        b.a.a.f.d_2 builder = new b.a.a.f.d_2(context);

        builder.a(R.string.txt_delete_all);

        builder.a(message);

        builder.c("Yes");
        builder.b("No");

        builder.a(true);

        // Confirming runs loadItems, which deletes every favourite at once with no per-item
        // choice.
        builder.a(new b.a.a.f.m() {
            @Override
            public void a(b.a.a.f dialog, b.a.a.b_2 which) {
                loadItems();
            }
        });

        return builder.a();
    }

    public void updateEmptyState() {
        // An empty list also hides the play button, so playback cannot be started on nothing.
        if (items.size() == 0) {
            setEmptyViewVisible(true);
            playFab.setVisibility(View.GONE);
        } else {
            setEmptyViewVisible(false);
            playFab.setVisibility(View.VISIBLE);
        }
    }
}
