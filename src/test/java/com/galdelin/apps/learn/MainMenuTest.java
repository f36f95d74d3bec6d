/*
 * Checks the main menu's entries. About and Tips load HTML into a web view dialog with no "[" left
 * in it, which the tests take to mean every placeholder was filled. Share and Support send their
 * content through a chooser, while Rate and Our apps open the store directly. When no activity can
 * take the mail, Support shows a toast instead.
 */
package com.galdelin.apps.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.store.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class MainMenuTest extends AppTestBase {

    private String page(int menuId) {
        menu(menuId);
        WebView webView = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // The page is read from the data last loaded into the dialog's web view.
        return shadowOf(webView).getLastLoadData().data;
    }

    private Intent started(int menuId) {
        menu(menuId);
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent chosen(int menuId) {
        Intent chooser = started(menuId);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser wraps the real intent in EXTRA_INTENT, which the tests then check.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aboutAndTipsShowTheirPagesWithEveryPlaceholderFilled() {
        String about = page(R.id.action_about);
        assertTrue(about.contains("Version 1.0"));
        assertTrue(about.contains("<a href='market://details?id=com.galdelin.apps.learn.koreanpropro'>Get the full version</a>"));
        assertTrue(about.contains("<a href='http://example.com'>example.com</a>"));
        assertTrue(about.contains("<a href='mailto:support@example.com?subject=Support%20request%20for%20Learn Korean%20version%201.0%20on%20Google&body="));
        assertTrue(about.contains("<a href='https://example.com/twitter'>@example</a>"));
        // The year is read at run time, so the page must carry the current year.
        assertTrue(about.contains("&copy; " + Calendar.getInstance().get(Calendar.YEAR)));
        assertFalse(about.contains("["));

        String tips = page(R.id.action_tips);
        assertTrue(tips.contains("<h3>Tips</h3>"));
        assertFalse(tips.contains("["));
    }

    @Test
    public void missingPageLeavesItEmpty() {
        // A page that cannot be read comes back as an empty string, and the failure is logged
        // under a text containing prepareHtml.
        assertEquals("", AppSettings.loadAboutHtml(activity, "missing.html"));
        assertTrue(logged("prepareHtml"));
    }

    @Test
    public void shareSendsSubjectAndText() {
        Intent share = chosen(R.id.action_share_app);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Try Learn Korean", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I learn Korean with Learn Korean from Google: https://example.com/apps/learn-korean (by @example)",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndOurAppsOpenTheStore() {
        assertEquals("market://details?id=com.galdelin.apps.learn.koreanpro", started(R.id.action_rate_app).getDataString());
        Intent publisher = started(R.id.action_our_apps);
        assertEquals(Intent.ACTION_VIEW, publisher.getAction());
        // Our apps opens a store search for the publisher.
        assertEquals("market://search?q=pub:\"Example Studio\"", publisher.getDataString());
    }

    @Test
    public void supportMailsWithSubjectAndSignatureOrSaysThereIsNoMailApp() {
        Intent mail = chosen(R.id.action_our_support);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Support request for Learn Korean version 1.0 on Google", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body ends with a blank line and the device model.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nSent from " + Build.MODEL));

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, and the app answers that with a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        menu(R.id.action_our_support);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
