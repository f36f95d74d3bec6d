/*
 * Shows a category's phrases as a horizontal snapping list with one screen-sized page each,
 * starting at the index passed in, and can play them from the current page. onCreate reads the
 * arguments and loads the phrases; onCreateView then creates the snapping layout manager and calls
 * loadPresentation, which builds the adapter from the screen size and scrolls to currentIndex.
 * After a configuration change the adapter is rebuilt at the first visible page so the pages fit
 * the new screen size.
 */
package com.galdelin.apps.learn;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.store.AudioPlayer;
import com.galdelin.apps.learn.store.WordActions;
import com.galdelin.apps.learn.util.log.AppLog;
import com.galdelin.apps.learn.wordlist.HorizontalWordAdapter;
import com.galdelin.apps.learn.wordlist.HorizontalWordClickListener;
import com.galdelin.apps.learn.widget.SnappyLinearLayoutManager;
import com.galdelin.apps.learn.widget.SnappyRecyclerView;

import java.util.List;

public class PresentationFragment extends PlayerFragment implements HorizontalWordClickListener {
    private List<Phrase> items;
    /**
     * title defaults to an empty string; currentIndex is not declared here and is inherited from
     * PlayerFragment.
     */
    private String categoryId, title = "";

    private HorizontalWordAdapter adapter;
    private SnappyLinearLayoutManager layoutManager;
    private SnappyRecyclerView recyclerView;

    private FloatingActionButton.OnClickListener fabClickListener = new FloatingActionButton.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses the application context to reach the shared player rather than the fragment's
            // context.
            Context context = getActivity().getApplicationContext();

            if (AudioPlayer.getInstance(context).isPlaying()) {
                AudioPlayer.getInstance(context).stop();
                showPlayIcon();
            } else {
                showPauseIcon();

                playFrom(layoutManager.findFirstVisibleItemPosition(), items, layoutManager);
            }
        }
    };


    public static PresentationFragment newInstance(String categoryId, String title, int currentIndex) {
        PresentationFragment fragment = new PresentationFragment();
        Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        args.putString("title", title);
        args.putInt("currentIndex", currentIndex);

        fragment.setArguments(args);
        return fragment;
    }

    private void loadPresentation(int position) {
        this.currentIndex = position;

        Activity activity = getActivity();
        // Page size comes from the current display metrics, so calling this again after rotation
        // sizes pages to the new width and height, e.g. 1080 by 1920 becomes 1920 by 1080.
        float width = WordActions.getDisplayMetrics(activity).widthPixels;
        float height = WordActions.getDisplayMetrics(activity).heightPixels;

        adapter = new HorizontalWordAdapter(activity, items, R.layout.item_presentation, Math.round(width), Math.round(height));
        adapter.setOnItemClickListener(PresentationFragment.this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Offset 0 aligns the chosen page with the start edge, e.g. index 5 shows page 5 filling
        // the view.
        layoutManager.scrollToPositionWithOffset(currentIndex, 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_presentation, container, false);

        recyclerView = (SnappyRecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Horizontal and not reversed; it must exist before loadPresentation, which sets it on the
        // RecyclerView.
        layoutManager = new SnappyLinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        loadPresentation(currentIndex);

        playFab = (FloatingActionButton) view.findViewById(R.id.fab);
        playFab.setOnClickListener(fabClickListener);


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        keepScreenOn();

        categoryId = getArguments().getString("category_id", "1");
        title = getArguments().getString("title", "");
        // Defaults are category "1", an empty title and start index 0.
        currentIndex = getArguments().getInt("currentIndex", 0);

        AppLog.log(categoryId + " | " + title + " | " + currentIndex);

        configureActionBar(true, title.equalsIgnoreCase("") ? null : title);
        items = dbHelper.getPhrasesByCategory(categoryId, getGender());
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.log("-------onConfigurationChanged----");

        super.onConfigurationChanged(newConfig);

        // Rebuilds at the page now first visible, so rotating keeps the same phrase on screen.
        loadPresentation(recyclerView.getFirstVisiblePosition());

    }

    @Override
    public void onPhraseClick(View view, int position) {
        playItem(position, items);
    }
}
