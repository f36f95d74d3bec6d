/*
 * Static helpers shared by the phrase screens: reading an activity's display size, and copying a
 * phrase's English text to the clipboard with a short toast that shows it.
 */
package com.galdelin.apps.learn.store;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.galdelin.apps.learn.model.Phrase;

/**
 * Actions shared by the phrase screens.
 */
public class WordActions {

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the object passed in rather than returning one.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Copies the phrase's text to the clipboard and says so.
     */
    public static void onPhraseLongClick(Context context, Phrase phrase) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("phrase", phrase.getText()));
        Toast.makeText(context, "Copied: " + phrase.getText(), Toast.LENGTH_SHORT).show();
    }
}
