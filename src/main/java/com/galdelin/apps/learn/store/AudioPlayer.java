/*
 * Wraps one shared MediaPlayer that plays sound files from the app's assets. Callers name the
 * asset with setFile, then call play or playWithSpeed. Each play resets the player and loads the
 * file again, so starting a sound cuts off the one before. The file name and the single
 * PlaybackListener are shared by every caller of getInstance, and the last one set wins. The
 * player reports its completion to this object, which passes it on to the listener if one is set.
 */
package com.galdelin.apps.learn.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.galdelin.apps.learn.util.log.AppLog;

import java.io.IOException;

/**
 * One MediaPlayer for the whole app, playing sound files from the assets.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {

    private static AudioPlayer instance;

    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private String fileName;
    private PlaybackListener playbackListener;

    private AudioPlayer(Context context) {
        this.context = context;
        player.setOnCompletionListener(this);
    }

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the static instance does not hold on to the
            // activity that first asked for it.
            instance = new AudioPlayer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The asset that the next play starts.
     */
    public void setFile(String fileName) {
        this.fileName = fileName;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void play() {
        if (prepare()) {
            player.start();
        }
    }

    /**
     * Plays at the speed stored in the settings.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void playWithSpeed() {
        if (prepare()) {
            // The speed from the settings is applied after prepare and before start.
            player.setPlaybackParams(new PlaybackParams().setSpeed(AppSettings.getAudioSpeed(context)));
            player.start();
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void stop() {
        player.stop();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (playbackListener != null) {
            playbackListener.onCompletion();
        }
    }

    /**
     * Loads the file into the player. A missing or unreadable file is logged, and false is returned.
     */
    private boolean prepare() {
        // Reset returns the player to its idle state from whatever state the last play left it in,
        // and setDataSource needs that state.
        player.reset();
        try {
            AssetFileDescriptor fd = context.getAssets().openFd(fileName);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.prepare();
            return true;
        } catch (IOException e) {
            AppLog.error("AudioPlayer", "can not play " + fileName + ": " + e.getMessage());
            return false;
        }
    }
}
