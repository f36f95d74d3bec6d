/*
 * Start screen that shows the phrase categories from the database in a grid. onCreateView loads
 * the categories through the inherited dbHelper and binds them to a WordListAdapter with this
 * fragment as click listener. onResume and onConfigurationChanged choose the column count from the
 * orientation, so both rely on recyclerView set by onCreateView. A click opens the phrase list of
 * the category, or a buy dialog for locked categories in the free edition. Menu items open search
 * or favourites, or show about and tips pages, market pages, sharing and a support email. Every
 * screen opened here replaces content_frame and is added to the back stack.
 */
package com.galdelin.apps.learn;

import android.support.v4.app.FragmentTransaction;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdelin.apps.learn.wordlist.OnItemClickListener;
import com.galdelin.apps.learn.wordlist.WordListAdapter;
import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.model.Category;
import com.galdelin.apps.learn.store.AppSettings;

import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.util.log.AppLog;

public class CategoryFragment extends AudioBaseActivity implements OnItemClickListener {

    /**
     * The same list is given to the adapter, so a clicked position indexes the matching category
     * in onItemClick.
     */
    private List<Category> categories;
    private RecyclerView recyclerView;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    /**
     * Replaces content_frame with the phrase list of the category, passing its id, title and
     * extra; the back stack entry lets back or the home item return to this grid.
     */
    private void openDetail(Category category) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, PhraseFragment.newInstance(category.getId(), category.getTitle(), category.getExtra()));

        // Add this transaction to the back stack
        ft.addToBackStack(null);

        // Commit the transaction
        ft.commit();
    }

    private void openFavorites()
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, FavouriteFragment.newInstance());
        ft.addToBackStack(null);
        ft.commit();
    }

    private void openSearch() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, SearchFragment.newInstance());
        ft.addToBackStack(null);

        // Commit the transaction
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // No up arrow on this root screen, and a null title selects the app title.
        configureActionBar(false, null);

        // setup grid view
        setGridColumns(getResources().getConfiguration().orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.log("- [CategoryFragment]onCreateView -");

        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // All four offsets are 30 pixels, so each cell gets 30 on every side and neighbouring
        // cells sit 60 apart.
        recyclerView.addItemDecoration(new SpacingDecoration(30, 30, 30, 30));
        recyclerView.setHasFixedSize(true);

        // dbHelper already exists here because the base onCreate runs before onCreateView.
        categories = dbHelper.getCategories();

        WordListAdapter adapter = new WordListAdapter(getContext(), categories, R.layout.item_category_gridview);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu items inflated here are dispatched in onOptionsItemSelected below.
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns the dialog unshown; the message goes into the TextView of the custom dialog_notice
     * layout, and Yes opens the market page of the package name with "pro" appended directly, so
     * "com.example.app" becomes "com.example.apppro".
     */
    public MaterialDialog buildBuyProDialog(Context ctx, String message){

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(ctx);
        dialog.title(R.string.dialog_buy_proversion);
        dialog.customView(R.layout.dialog_notice, true);
        dialog.positiveText("Yes");
        dialog.negativeText("No");
        dialog.cancelable(true);
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                AppSettings.openMarketPage(getActivity(), getActivity().getPackageName() + "pro");
            }
        });
        final MaterialDialog md = dialog.build();
        TextView txt = (TextView) md.findViewById(R.id.textview);
        txt.setText(message);

        return md;
    }

    /**
     * Shows about.html in a WebView dialog; the transparent background lets the dialog colour show
     * behind the page.
     */
    public void showAboutDialog(Context ctx) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(ctx);
        dialog.cancelable(true);
        dialog.customView(R.layout.dialog_webview, true);
        final MaterialDialog md = dialog.build();
        WebView webView = (WebView) md.findViewById(R.id.webview);

        String html = AppSettings.loadAboutHtml(getActivity(), "about.html");
        webView.loadData(html, "text/html; charset=UTF-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);

        md.show();
    }

    @Override
    public void onItemClick(View view, int position) {
        Category ca = categories.get(position);
        AppLog.log("position: " + position + " | " + categories.get(position).getTitle());
        String edition = getString(R.string.app_edition);
        // The pro edition opens every category; otherwise only a free flag of "1" opens it, and
        // any other value, such as "0", shows the buy dialog.
        if (edition.equalsIgnoreCase("pro")) {
            openDetail(ca);
        } else {
            if (ca.getFreeFlag().equalsIgnoreCase("1")) {
                openDetail(ca);
            } else {
                String msg = getString(R.string.promote_proversion);
                MaterialDialog buyProDialog = buildBuyProDialog(getActivity(), msg);
                buyProDialog.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each matched id returns true to consume the event; unmatched ids, including home, reach
        // the base class, which pops the back stack for home.
        int id = item.getItemId();

        if (id == R.id.action_search) {
            openSearch();
            return true;
        }

        if (id == R.id.action_favorite) {

            openFavorites();
            return true;
        }

        if (id == R.id.action_about) {
            showAboutDialog(getActivity());
            return true;
        }
        if (id == R.id.action_tips) {
            showTipsDialog(getActivity());
            return true;
        }

        if (id == R.id.action_our_apps) {
            String devname = getString(R.string.market_developer_name);
            AppSettings.openPublisherPage(getActivity(), devname);

            return true;
        }

        if (id == R.id.action_share_app) {
            AppSettings.shareApp(getActivity());

            return true;
        }

        if (id == R.id.action_rate_app) {
            AppSettings.openMarketPage(getActivity(), getActivity().getPackageName());

            return true;
        }

        if (id == R.id.action_our_support) {

            String name = getString(R.string.app_market);
            // Capitalizes the market name, so "GOOGLE" or "google" becomes "Google", before it
            // goes into the subject.
            name = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
            String supportemail = getString(R.string.email_support);

            // The subject format receives the app name, the app version and the capitalized market
            // name, in that order.
            String subject = String.format(getString(R.string.email_subject), getResources().getString(R.string.app_name), AppSettings.getAppVersion(getActivity()), name);
            // Leaves fourteen empty lines above a signature that names the device model.
            String text = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n" + String.format(getString(R.string.email_signature), Build.MODEL);
            AppSettings.sendEmail(getActivity(), supportemail, subject, text);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Same as showAboutDialog but loads tips.html.
     */
    public void showTipsDialog(Context ctx) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(ctx);
        dialog.cancelable(true);
        dialog.customView(R.layout.dialog_webview, true);
        final MaterialDialog md = dialog.build();
        WebView webView = (WebView) md.findViewById(R.id.webview);

        String html = AppSettings.loadAboutHtml(getActivity(), "tips.html");
        webView.loadData(html, "text/html; charset=UTF-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);

        md.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The inherited onCreate still creates dbHelper and turns on the options menu.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //when orientation changes
        setGridColumns(newConfig.orientation);
    }

    // private customized methods ---------------------------------------
    private void setGridColumns(int orientation){
        // Landscape gets 5 columns and portrait 3, each time with a new GridLayoutManager; any
        // other orientation value leaves the current layout manager in place.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                break;
        }
    }

    /**
     * SpacingDecoration define the margin between grid-item cells
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int top, left, right, bottom;

        /**
         * Arguments come in top, right, bottom, left order, which differs from the order of the
         * field declarations.
         */
        public SpacingDecoration(int top, int right, int bottom, int left) {
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.left = left;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets the same offsets whatever its position, so cells on the grid edges
            // are also inset.
            outRect.left = left;
            outRect.right = right;
            outRect.bottom = bottom;
            outRect.top = top;
        }
    }

}
