/*
 * Opens the settings dialog over the Greetings list and checks its sliders, voice icon and reset
 * button, plus the AppSettings mapping between slider percent and stored value. openSettings keeps
 * the latest dialog in dialog, which slider, voiceIcon and close use, so it must run first. close
 * dismisses and idles so the list's redraw after the dialog has run before rows are read. Both
 * percent scales are checked at their ends: text size 0 to 11 and 100 to 24, speed 0 to 0.5 and
 * 100 to 2.
 */
package com.galdelin.apps.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.store.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsDialogTest extends AppTestBase {

    private MaterialDialog dialog;

    private void openSettings() {
        openCategory("Greetings");
        menu(R.id.action_setting);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private SeekBar slider(int id) {
        return (SeekBar) dialog.findViewById(id);
    }

    /**
     * The voice icon's drawable id shows the selected voice, male or female active.
     */
    private int voiceIcon() {
        ImageView icon = (ImageView) dialog.findViewById(R.id.imageview_voice_over);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Idling after dismissal lets queued redraw work on the list finish.
     */
    private void close() {
        dialog.dismiss();
        idle();
    }

    @Test
    public void dialogShowsTheStoredSettings() {
        // Stored before opening, so the dialog must read them when it is built.
        AppSettings.setTextSizePercent(activity, 100);
        AppSettings.setAudioSpeedPercent(activity, 100);
        AppSettings.setVoiceType(activity, "male");
        openSettings();
        assertEquals(100, slider(R.id.seekbar_font_size).getProgress());
        assertEquals(100, slider(R.id.seekbar_adjust_speed).getProgress());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.row_voice_over).getVisibility());
        assertEquals(R.drawable.ic_menu_male_active2, voiceIcon());
    }

    @Test
    public void textSizeSliderStoresTheSizeAndTheListRedraws() {
        openSettings();
        // setProgress fires the slider listener, so the size is stored at once, before the dialog
        // closes.
        slider(R.id.seekbar_font_size).setProgress(0);
        assertEquals(11, AppSettings.getTextSize(activity));
        close();
        TextView english = row(0).findViewById(R.id.textview_english);
        assertEquals(11 * activity.getResources().getDisplayMetrics().scaledDensity, english.getTextSize(), 0.01);
    }

    @Test
    public void speedSliderStoresTheSpeedOfTheNextPlay() {
        openSettings();
        slider(R.id.seekbar_adjust_speed).setProgress(0);
        close();
        // Progress 0 maps to half speed; the test then checks only that the next play still
        // starts.
        assertEquals(0.5f, AppSettings.getAudioSpeed(activity), 0.001);
        tap(row(0).findViewById(R.id.header));
        assertTrue(player().isPlaying());
    }

    @Test
    public void voiceIconSwitchesTheVoiceOfTextsAndSounds() {
        openSettings();
        assertEquals(R.drawable.ic_menu_female_active2, voiceIcon());
        // One click flips female to male, and closing makes rows and sounds use the male voice.
        dialog.findViewById(R.id.imageview_voice_over).performClick();
        assertEquals(R.drawable.ic_menu_male_active2, voiceIcon());
        close();
        assertEquals("감사합니다", text(row(1), R.id.textview_native));
        tap(row(1).findViewById(R.id.header));
        assertTrue(logged("---->play thank_you_m"));
    }

    @Test
    public void resetPutsEverySettingBackToItsDefault() {
        AppSettings.setTextSizePercent(activity, 0);
        AppSettings.setAudioSpeedPercent(activity, 100);
        AppSettings.setVoiceType(activity, "male");
        openSettings();
        // The positive button resets: the sliders return to the default text percent and the speed
        // step for 1x, the voice to female, and the stored values to 18 and 1.0.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(AppSettings.getDefaultTextSizePercent(), slider(R.id.seekbar_font_size).getProgress());
        assertEquals(AppSettings.getAudioSpeedStep(), slider(R.id.seekbar_adjust_speed).getProgress());
        assertEquals(R.drawable.ic_menu_female_active2, voiceIcon());
        assertEquals(18, AppSettings.getTextSize(activity));
        assertEquals(1f, AppSettings.getAudioSpeed(activity), 0.001);
        assertEquals("female", AppSettings.getVoiceType(activity));
    }

    @Test
    public void percentMapsToSizeAndSpeedAtBothEnds() {
        // Each setter is read back both as the derived value and as the same percent, so the
        // mapping round-trips at 0 and 100.
        AppSettings.setTextSizePercent(activity, 0);
        assertEquals(11, AppSettings.getTextSize(activity));
        assertEquals(0, AppSettings.getTextSizePercent(activity));
        AppSettings.setTextSizePercent(activity, 100);
        assertEquals(24, AppSettings.getTextSize(activity));
        assertEquals(100, AppSettings.getTextSizePercent(activity));

        AppSettings.setAudioSpeedPercent(activity, 0);
        assertEquals(0.5f, AppSettings.getAudioSpeed(activity), 0.001);
        assertEquals(0, AppSettings.getAudioSpeedPercent(activity));
        AppSettings.setAudioSpeedPercent(activity, 100);
        assertEquals(2f, AppSettings.getAudioSpeed(activity), 0.001);
        assertEquals(100, AppSettings.getAudioSpeedPercent(activity));
    }
}
