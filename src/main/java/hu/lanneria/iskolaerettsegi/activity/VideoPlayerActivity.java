/*
 * Plays a raw video resource on a surface and, when it ends, moves on to the activity chosen by
 * which video it was. onCreate reads the resource id from the intent and registers for surface
 * callbacks. surfaceCreated builds and starts the MediaPlayer on that surface once, and its
 * completion listener maps the id to the next game activity or just closes. The player is shared
 * through the mp field between surfaceCreated and onDestroy, which releases it. Back presses are
 * swallowed, so leaving depends on playback finishing.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.util.Const;
import hu.lanneria.iskolaerettsegi.util.Log;

public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Set only at the end of setup in surfaceCreated; a non-null value means a player already
     * exists, so a recreated surface does not build a second one.
     */
    private MediaPlayer mp = null;
    /**
     * Holds the intent's resource id for the completion switch. It is 0 when the extra is missing,
     * which matches no case, so completion then does nothing.
     */
    private int videoId = 0;
    /**
     * Guards the completion handler so navigation happens at most once, even if completion fires
     * again.
     */
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);

        videoId = getIntent().getIntExtra(Const.IntentParamVideoId, 0);

        SurfaceView view = (SurfaceView) findViewById(R.id.video_player_view);
        SurfaceHolder holder = view.getHolder();
        holder.addCallback(this);
        // The push-buffer surface type is what older platform versions need for MediaPlayer to
        // draw onto the surface.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("surfaceCreated");
        if (this.mp == null) {
            Log.d("__init mp");
            // MediaPlayer.create returns a player that is already prepared, so playback can start
            // directly at the end of this block.
            MediaPlayer mp = MediaPlayer.create(this, getIntent().getIntExtra(Const.IntentParamVideoId, R.raw.video_01));
            mp.setDisplay(holder);

            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("onPrepared: " + mp.isPlaying());
                    // Avoids a second start when playback is already running from the direct start
                    // call below.
                    if (!mp.isPlaying()) {
                        mp.start();
                    }
                }
            });

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("Video end: " + started);

                    if (!started) {

                        // Each game case starts the next activity, finishes this one and applies a
                        // fade transition; video_end only finishes.
                        switch (videoId) {
                            case R.raw.video_start:
                                startActivity(new Intent(VideoPlayerActivity.this, Game1Activity.class));
                                VideoPlayerActivity.this.finish();
                                // overridePendingTransition has to come right after startActivity
                                // or finish to apply to that transition.
                                VideoPlayerActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                started = true;
                                Log.d("__Start 1");
                                break;
                            case R.raw.video_01:
                                startActivity(new Intent(VideoPlayerActivity.this, Game2Activity.class));
                                VideoPlayerActivity.this.finish();
                                VideoPlayerActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                Log.d("__Start 2");
                                started = true;
                                break;
                            case R.raw.video_02:
                                startActivity(new Intent(VideoPlayerActivity.this, Game3Activity.class));
                                VideoPlayerActivity.this.finish();
                                VideoPlayerActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                Log.d("__Start 3");
                                started = true;
                                break;
                            case R.raw.video_03:
                                startActivity(new Intent(VideoPlayerActivity.this, Game4Activity.class));
                                VideoPlayerActivity.this.finish();
                                VideoPlayerActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                Log.d("__Start 4");
                                started = true;
                                break;
                            case R.raw.video_04:
                                startActivity(new Intent(VideoPlayerActivity.this, Game5Activity.class));
                                VideoPlayerActivity.this.finish();
                                VideoPlayerActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                Log.d("__Start 5");
                                started = true;
                                break;

                            case R.raw.video_end:
                                VideoPlayerActivity.this.finish();
                                Log.d("__Just close");
                                started = true;
                                break;
                        }


                    }
                }
            });
            // Assigned after the listeners are attached, so a later surfaceCreated sees the player
            // and skips setup.
            this.mp = mp;
            mp.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            // Release frees the player's resources, and nulling the field keeps a second release
            // from running on a stale reference.
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onBackPressed() {
    }
}
