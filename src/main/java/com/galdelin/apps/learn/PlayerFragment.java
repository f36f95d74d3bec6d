/*
 * Base for fragments that play phrase audio through the AudioPlayer obtained in onCreate. playItem
 * plays a single phrase, using playWithSpeed on API 23 and up. playFrom plays a list in a loop: it
 * scrolls the list to each phrase and starts the next one from the completion callback after a
 * one-second pause. buildSettingsDialog builds controls that write text size, audio speed and
 * voice type straight into AppSettings, and getAudioFileName reads the voice type each time it
 * builds a name. onDestroy stops playback if it is still running.
 */
package com.galdelin.apps.learn;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.galdelin.apps.learn.koreanpro.R;
import com.galdelin.apps.learn.model.Phrase;
import com.galdelin.apps.learn.store.AppSettings;
import com.galdelin.apps.learn.store.AudioPlayer;
import com.galdelin.apps.learn.store.PlaybackListener;

import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.util.log.AppLog;

public class PlayerFragment extends AudioBaseActivity {

    /**
     * Index of the phrase the playFrom loop is on; the completion callback advances it.
     */
    public int currentIndex = 0;
    /**
     * Assigned in onCreate, so it is null before that.
     */
    public AudioPlayer player;
    /**
     * Assigned by subclasses and may stay null, which the icon methods check.
     */
    public FloatingActionButton playFab;


    /**
     * If the player is still playing when onDestroy runs, playback is stopped and a toast is shown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (AudioPlayer.getInstance(getContext()).isPlaying()) {
            Toast.makeText(getContext(), "stop playing!", Toast.LENGTH_SHORT).show();
            AudioPlayer.getInstance(getContext()).stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Scrolls the phrase to 20 pixels below the top of the list, then sets the file and a new
     * completion listener before playing.
     */
    public void playFrom(int index, final List<Phrase> phrases, final LinearLayoutManager layoutManager) {
        currentIndex = index;

        layoutManager.scrollToPositionWithOffset(currentIndex, 20);

        String fn = getAudioFileName(currentIndex, phrases);
        player.setFile(fn);

        player.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onCompletion() {

                // replay
                try {
                    // Sleeps for one second on whatever thread delivers the completion, as a pause
                    // between phrases.
                    Thread.sleep(1000);
                } catch (InterruptedException ne) {
                    Thread.currentThread().interrupt();
                }

                // Wraps to the start, so with 4 phrases index 3 goes to 0 and the loop keeps going
                // until playback is stopped.
                currentIndex = (currentIndex + 1 == phrases.size()) ? 0 : currentIndex + 1;
                playFrom(currentIndex, phrases, layoutManager);
            }
        });

        // playFrom always calls play(), without the speed setting that playItem applies on API 23
        // and up.
        player.play();

    }

    /**
     * Reads the stored voice type each time, so the toggle below sees the value it saved last.
     */
    public String getGender(){
        return AppSettings.getVoiceType(getActivity().getApplicationContext());
    }

    /**
     * Returns the dialog unshown; its controls save each change to AppSettings at once, with no
     * confirm step.
     */
    public MaterialDialog buildSettingsDialog(Context ctx) {

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(ctx);
        dialog.title(R.string.action_settings);
        dialog.customView(R.layout.dialog_setting, true);
        dialog.positiveText("Reset to default");
        dialog.negativeText("Cancel");

        final MaterialDialog md = dialog.build();

        final RelativeLayout rowVoiceOver = (RelativeLayout) md.findViewById(R.id.row_voice_over);
        final ImageView voiceImage = (ImageView)md.findViewById(R.id.imageview_voice_over);

        String totalVoiceOver = getActivity().getString(R.string.voiceover_total);
        // The voice row appears only when the voiceover_total string is "2"; otherwise the row and
        // icon are hidden.
        if (totalVoiceOver.equalsIgnoreCase("2")) {

            voiceImage.setVisibility(View.VISIBLE);
            rowVoiceOver.setVisibility(View.VISIBLE);
            voiceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String voiceType = getGender();
                    // A female voice switches to male and any other value switches to female, and
                    // the icon shows the new voice.
                    if(voiceType.equalsIgnoreCase("female")){
                        voiceImage.setImageResource(R.drawable.ic_menu_male_active2);
                        AppSettings.setVoiceType(getContext(), "male");
                    }else{
                        voiceImage.setImageResource(R.drawable.ic_menu_female_active2);
                        AppSettings.setVoiceType(getContext(), "female");
                    }
                }
            });
        }else{
            voiceImage.setVisibility(View.GONE);
            rowVoiceOver.setVisibility(View.GONE);
        }

        final SeekBar sk = (SeekBar) md.findViewById(R.id.seekbar_font_size);
        // The listener ignores fromUser, so the setProgress calls later in this method also write
        // their values to AppSettings.
        sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AppLog.log("font size: " + progress);
                AppSettings.setTextSizePercent(getContext(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The positive "Reset to default" button gets its click listener on the button view
        // itself.
        View resetAllSettings = md.getActionButton(DialogAction.POSITIVE);

        final RelativeLayout rowAudioSpeed = (RelativeLayout) md.findViewById(R.id.row_audio_speed);
        // The speed row is shown only on API 23 and up, the same condition under which playItem
        // uses playWithSpeed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rowAudioSpeed.setVisibility(View.VISIBLE);
            final SeekBar audioSpeedSeekbar = (SeekBar) md.findViewById(R.id.seekbar_adjust_speed);
            audioSpeedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    AppLog.log("speed: " + progress);
                    AppSettings.setAudioSpeedPercent(getContext(), progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            resetAllSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving the seekbars to their defaults fires their listeners, which store
                    // those values before the reset calls below run.
                    sk.setProgress(AppSettings.getDefaultTextSizePercent());

                    if (audioSpeedSeekbar != null) {
                        audioSpeedSeekbar.setProgress(AppSettings.getAudioSpeedStep());
                    }

                    // This branch updates the voice icon only when two voices exist, whereas the
                    // pre-23 branch below updates it every time.
                    if (getActivity().getString(R.string.voiceover_total).equalsIgnoreCase("2")){
                        String voiceType = AppSettings.getDefaultVoiceType(getContext());
                        if(voiceType.equalsIgnoreCase("female")){
                            voiceImage.setImageResource(R.drawable.ic_menu_female_active2);
                        }else{
                            voiceImage.setImageResource(R.drawable.ic_menu_male_active2);
                        }
                    }

                    AppSettings.resetAudioSpeed(getContext());
                    AppSettings.resetTextSize(getContext());
                    AppSettings.resetVoiceType(getContext());
                }
            });

            // Set after the listener is attached, so the stored speed is written back unchanged.
            audioSpeedSeekbar.setProgress(AppSettings.getAudioSpeedPercent(getContext()));
        } else {
            rowAudioSpeed.setVisibility(View.GONE);

            resetAllSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sk.setProgress(AppSettings.getDefaultTextSizePercent());

                    String voiceType = AppSettings.getDefaultVoiceType(getContext());
                    if(voiceType.equalsIgnoreCase("female")){
                        voiceImage.setImageResource(R.drawable.ic_menu_female_active2);
                    }else{
                        voiceImage.setImageResource(R.drawable.ic_menu_male_active2);
                    }
                    AppSettings.resetAudioSpeed(getContext());
                    AppSettings.resetTextSize(getContext());
                    AppSettings.resetVoiceType(getContext());
                }
            });
        }

        // Loads the stored text size into the seekbar, and through the listener stores it again.
        sk.setProgress(AppSettings.getTextSizePercent(getContext()));

        String voiceType = AppSettings.getVoiceType(getActivity());
        // Only "female" shows the female icon; any other stored value shows the male icon.
        voiceImage.setImageResource(voiceType.equalsIgnoreCase("female")?R.drawable.ic_menu_female_active2:R.drawable.ic_menu_male_active2);

        return md;
    }

    /**
     * Plays one phrase; the completion listener here does nothing, while the one set by playFrom
     * starts the next phrase.
     */
    public void playItem(int position, List<Phrase> phrases) {

        String fn = getAudioFileName(position, phrases);
        player.setFile(fn);
        player.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onCompletion() {

            }
        });

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            player.playWithSpeed();
        }else{
            player.play();
        }
    }

    public void keepScreenOn() {
        // Adds FLAG_KEEP_SCREEN_ON to the window of the host activity.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The player is fetched from the context here, so the play methods must not run before
        // onCreate.
        player = AudioPlayer.getInstance(getContext());
        // While the host activity is in front, the volume keys adjust the music stream used for
        // playback.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    // UI -----------------------------------------

    public void showPlayIcon() {
        if (playFab != null)
            playFab.setImageResource(R.drawable.ic_play);
    }

    public void showPauseIcon() {
        if (playFab != null)
            playFab.setImageResource(R.drawable.ic_pause);
    }

}
