/*
 * Base fragment for the phrase screens. It opens a PhraseDatabase in onCreate and closes it in
 * onDestroy, and it turns the audio key of a phrase and the chosen voice into an audio file name.
 * It also styles the action bar title and switches the up button. Subclasses call
 * configureActionBar from their own lifecycle methods, and the home item pops the fragment back
 * stack.
 */
package com.galdelin.apps.learn;

import android.support.v4.app.Fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.store.AppSettings;
import com.galdelin.apps.learn.store.CustomTypefaceSpan;
import com.galdelin.apps.learn.store.PhraseDatabase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import com.galdelin.apps.learn.util.log.AppLog;

public class AudioBaseActivity extends Fragment {

    /**
     * Shared with subclasses, which query it from onCreateView, after onCreate has assigned it.
     */
    public PhraseDatabase dbHelper;

    /**
     * Appends a fixed suffix, hashes the UTF-less default-charset bytes with MD5 and writes each
     * of the 16 bytes as two lowercase hex digits, giving 32 characters; adding 0x100 forces a
     * leading digit that substring(1) drops, so byte 0x0A gives 266, "10a", "0a", and byte -1
     * gives 255+256, "1ff", "ff".
     */
    private String computeMd5(String value) {
        String s = value + "_cokefugu";

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            AppLog.info("error: " + e.getMessage());
        }

        digest.update(s.getBytes());
        byte messageDigest[] = digest.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++)
            hexString.append(Integer.toString((messageDigest[i] & 0xFF)
                    + 0x100, 16).substring(1));
        return hexString.toString();
    }

    /**
     * dbHelper is only created in onCreate(Bundle), so the null check covers onDestroy running before it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // close database
        if (dbHelper != null)
            dbHelper.close();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String getAudioFileName(int position, List<Phrase> phrases) {
        String voiceType = AppSettings.getVoiceType(getContext());
        String suffix = "m";

        // Any voice type other than "female", ignoring case, uses the male suffix.
        if (voiceType.equalsIgnoreCase("female")) suffix = "f";
        // For an audio key "hello" and the female voice this gives "hello_f", which is then hashed
        // into the file name below.
        String play = String.format("%s_%s", phrases.get(position).getAudioKey(), suffix);
        AppLog.log("-----------------------------------");
        AppLog.log("---->play " + play);
        AppLog.log("---->play MD5 " + computeMd5(play));

        String fn = computeMd5(play) + ".ogg";
        AppLog.log("-----------------------------------");
        return fn;
    }

    public void configureActionBar(boolean showBackButton, String title) {
        setActionBarHomeEnabled(showBackButton);

        if (title == null) {
            // A null title falls back to the app_title string resource.
            setStyledTitle(getString(R.string.app_title));
        } else {
            setStyledTitle(title);
        }
    }

    public void setStyledTitle(String title) {

        SpannableString s = new SpannableString(title);
        // The span covers the whole title; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // end unstyled. Needs an attached activity.
        s.setSpan(new CustomTypefaceSpan(getActivity().getApplicationContext(), "museo.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getActivity().setTitle(s);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getFragmentManager().popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment gets no options menu callbacks, so neither the home item here
        // nor the menus of subclasses would be handled.
        setHasOptionsMenu(true);

        dbHelper = new PhraseDatabase(getContext());
    }

    public void setActionBarHomeEnabled(boolean enabled) {

        // The cast requires the host to be an AppCompatActivity; a missing support action bar is
        // skipped.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            if (enabled) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
            } else {
                ab.setDisplayHomeAsUpEnabled(false);
                ab.setHomeButtonEnabled(false);
            }
        }
    }
}
