/*
 * Keeps one shared, looping player for the menu music across the app.
 */
package hu.lanneria.iskolaerettsegi.util;

import android.media.MediaPlayer;

import hu.lanneria.iskolaerettsegi.App;
import hu.lanneria.iskolaerettsegi.R;

public class Player {
    private static MediaPlayer mPlayer;
    private static boolean pause = false;

    /**
     * The first call creates and starts the player. Later calls only restart it after pause, so
     * calling twice while it plays neither restarts nor stacks the track.
     */
    public static void playSound(String from) {
        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(App.getContext(), R.raw.menu);
            mPlayer.setLooping(true);
            mPlayer.start();
        } else if (pause) {
            mPlayer.start();
            pause = false;
        }
    }

    /**
     * Before the first playSound there is no player, so pausing does nothing.
     */
    public static void pause(String from) {
        if (mPlayer != null) {
            mPlayer.pause();
            pause = true;
        }
    }
}
