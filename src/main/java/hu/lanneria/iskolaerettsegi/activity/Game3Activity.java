/*
 * Runs a timed drag-and-drop puzzle in which four of sixteen image pieces, picked at random, must
 * be dropped into cells laid over a picture, with one cell at each piece's own position. onCreate
 * restores or creates the shared Game3Data, fills the four option views and, after layout, draws
 * the picture and builds the cells. Each drop then updates that data and, outside free play, saves
 * it. Dragging is unlocked only once the spoken question has finished or been stopped.
 * summaryResult scores the cells, either from the next button or when the three-minute countdown
 * expires in evaluation mode, and closes the screen.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.model.Game;
import hu.lanneria.iskolaerettsegi.model.Game3Data;
import hu.lanneria.iskolaerettsegi.model.ImagePart;
import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.services.EvaluationManager;
import hu.lanneria.iskolaerettsegi.services.GameDataManager;
import hu.lanneria.iskolaerettsegi.util.Const;
import hu.lanneria.iskolaerettsegi.util.Log;
import hu.lanneria.iskolaerettsegi.util.MyCountDownTimer;
import hu.lanneria.iskolaerettsegi.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Game3Activity extends Activity {

    @InjectView(R.id.game_3_option_1)
    ImageView mGame3Option1;
    @InjectView(R.id.game_3_option_2)
    ImageView mGame3Option2;
    @InjectView(R.id.game_3_option_3)
    ImageView mGame3Option3;
    @InjectView(R.id.game_3_option_4)
    ImageView mGame3Option4;
    @InjectView(R.id.game_3_cells)
    RelativeLayout mGame3Cells;
    @InjectView(R.id.game_3_image)
    ImageView mGame3Image;
    @InjectView(R.id.game_3_content)
    FrameLayout mGame3Content;
    @InjectView(R.id.sound)
    ImageButton mSound;
    @InjectView(R.id.next)
    ImageButton mNext;
    /**
     * Holds the question player while one exists; stopPlaying releases it and sets it to null, and
     * playQuestion always creates a new one.
     */
    private MediaPlayer mPlayer;
    private boolean playing = false;
    /**
     * Set when the question finishes or is stopped with the sound button, and never cleared
     * afterwards, so once dragging is unlocked it stays unlocked.
     */
    private boolean playedOnce = false;
    private boolean isFreePlay = false;
    /**
     * Wall-clock time when the screen was created; it is used only for the play time reported to
     * analytics when the result is summed up.
     */
    private long start;
    private Timer timer;
    private TimerTask task;
    private Handler handler = new Handler();
    /**
     * Becomes true on the first drag, after which the 30-second ticking cue is skipped.
     */
    private boolean wasTap = false;
    /**
     * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
     */
    private final long maxTime = 3 * 60 * 1000;

    static final long TIMEOUT = 10 * 1000; //ms
    static final long INTERVAL = 1 * 1000;
    /**
     * Milliseconds of play so far. The value survives pause and resume, so a restarted countdown
     * runs only for the time that remains.
     */
    private long elapsedTime =0;
    /**
     * Shared puzzle state: selectedImageParts holds the four chosen pieces in option order, and
     * addedImageParts maps a cell position to an array holding the placed piece's option index and
     * drawable id.
     */
    private Game3Data data;
    private MyCountDownTimer countDownTimer;
    private int elapsed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_3_activity);
        ButterKnife.inject(this);

        start = new Date().getTime();
        isFreePlay = getIntent().getBooleanExtra(Const.IntentParamIsFreePlay, false);
        AnalyticsManager.getInstance().trackAppView("Game3/" + (isFreePlay ? "Freeplay" : "Evaluation"));

        // Any failure while loading the saved state, including a failed cast, falls back to an
        // empty game, which then gets a fresh selection below.
        try {
            data = (Game3Data) GameDataManager.getGameData(Game.Type.GAME_3);
        } catch (Exception e) {
            data = new Game3Data();
        }

        // Pieces are chosen only once per game; a restored game keeps its earlier pieces and
        // placements.
        if (data.selectedImageParts.size() == 0) {
            selectImages();
        }

        initImages();
        // Deferred with post so that the content view has been laid out; setImageAndCells uses its
        // width and height, which are still zero during onCreate.
        mGame3Content.post(new Runnable() {
            @Override
            public void run() {
                setImageAndCells();
            }
        });
    }

    private void initCountDown(){
        Log.d("Game 3 Start countdown: " + (maxTime - elapsedTime) + " msec");
        // The timer is built for the remaining time, not for the full three minutes: after a pause
        // at 60000 ms elapsed, it runs for 120000 ms.
        countDownTimer = new MyCountDownTimer(maxTime - elapsedTime, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Converts the remaining time back to elapsed time on the full scale. With 120000
                // ms left, elapsedTime becomes 180000 - 120000 = 60000.
                elapsedTime = maxTime - millisUntilFinished;
                int elapsedTimeInMp = (int) (elapsedTime / 1000);
                Log.d("__Game 3  elapsedTimeInMp: " + elapsedTimeInMp + " sec");
                // Ticking cues play at 30 s if nothing has been dragged yet, and in evaluation
                // mode also at 150 s and 165 s, which is 30 s and 15 s before the limit.
                if(elapsedTimeInMp == 30 && !wasTap) {
                    Util.playSound(Game3Activity.this, R.raw.ticking);
                }
                if (!isFreePlay && (elapsedTimeInMp == 150 ||  elapsedTimeInMp == 165)) {
                    Util.playSound(Game3Activity.this, R.raw.ticking);
                }
            }

            @Override
            public void onFinish() {
                Log.d("__Game 3  ended 180 sec");
                // Time runs out into a result only in evaluation mode; free play keeps going after
                // the countdown ends.
                if (!isFreePlay && mNext.isEnabled()) {
                    summaryResult();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is cancelled and dropped on every pause, and onResume builds a new one from
        // elapsedTime, so no time is counted while the screen is hidden.
        countDownTimer.cancel();
        countDownTimer = null;
        Log.d("Game 3 Stop countdown");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the question player if one is still open.
        stopPlaying();
        elapsedTime =0;
    }

    private Random random = new Random();

    private void selectImages() {
        List<ImagePart> allImageParts = new ArrayList<ImagePart>();
        // Each piece has a drawable, two coordinates and a name that is sent to analytics;
        // setImageAndCells places the piece's cell at its left and top, scaled by the screen
        // ratio.
        allImageParts.add(new ImagePart(R.drawable.game_3_part_01, 40, 300, "01"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_02, 40, 680, "02"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_03, 400, 680, "03"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_04, 755, 680, "04"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_05, 1300, 680, "05"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_06, 1300, 320, "06"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_07, 1655, 450, "07"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_08, 2010, 500, "08"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_09, 2100, 880, "09"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_10, 1745, 880, "10"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_11, 1380, 1040, "11"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_12, 1020, 1040, "12"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_13, 660, 1040, "13"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_14, 310, 1040, "14"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_15, 2060, 50, "15"));
        allImageParts.add(new ImagePart(R.drawable.game_3_part_16, 200, 50, "16"));

        // Removing each picked piece from the pool keeps the four choices distinct: the pool
        // shrinks from 16 to 13, and nextInt always draws from the current size.
        for (int i = 0; i < 4; i++) {
            ImagePart imagePart = allImageParts.get(random.nextInt(allImageParts.size()));
            AnalyticsManager.getInstance().trackEvent("Game3", "Selected", imagePart.name, 1);
            data.selectedImageParts.add(imagePart);
            allImageParts.remove(imagePart);
        }

        // Only evaluation games save the selection.
        if (!isFreePlay) {
            GameDataManager.save(Game.Type.GAME_3, data);
        }
    }

    /**
     * Expects at least four selected pieces. Each option view is tagged with its option index as
     * the image id, which later identifies the piece in the cells and in addedImageParts. Pieces
     * already placed in a restored game stay hidden and disabled, so they cannot be dragged again
     * and are not shown again when a drag ends.
     */
    private void initImages() {
        mGame3Option1.setImageResource(data.selectedImageParts.get(0).imageId);
        mGame3Option1.setOnTouchListener(onTouch);
        mGame3Option1.setTag(R.string.game_3_source_kind, "source");
        mGame3Option1.setTag(R.string.game_3_image_id, 0);
        if (!data.selectedImageParts.get(0).enabled) {
            mGame3Option1.setVisibility(View.INVISIBLE);
            mGame3Option1.setEnabled(false);
        }

        mGame3Option2.setImageResource(data.selectedImageParts.get(1).imageId);
        mGame3Option2.setOnTouchListener(onTouch);
        mGame3Option2.setTag(R.string.game_3_source_kind, "source");
        mGame3Option2.setTag(R.string.game_3_image_id, 1);
        if (!data.selectedImageParts.get(1).enabled) {
            mGame3Option2.setVisibility(View.INVISIBLE);
            mGame3Option2.setEnabled(false);
        }

        mGame3Option3.setImageResource(data.selectedImageParts.get(2).imageId);
        mGame3Option3.setOnTouchListener(onTouch);
        mGame3Option3.setTag(R.string.game_3_source_kind, "source");
        mGame3Option3.setTag(R.string.game_3_image_id, 2);
        if (!data.selectedImageParts.get(2).enabled) {
            mGame3Option3.setVisibility(View.INVISIBLE);
            mGame3Option3.setEnabled(false);
        }

        mGame3Option4.setImageResource(data.selectedImageParts.get(3).imageId);
        mGame3Option4.setOnTouchListener(onTouch);
        mGame3Option4.setTag(R.string.game_3_source_kind, "source");
        mGame3Option4.setTag(R.string.game_3_image_id, 3);
        if (!data.selectedImageParts.get(3).enabled) {
            mGame3Option4.setVisibility(View.INVISIBLE);
            mGame3Option4.setEnabled(false);
        }
    }

    private void setImageAndCells() {
        // ratio scales the picture's native size to the content area. Every pixel value below,
        // including the piece positions, goes through Util.getSizeByRation with this same ratio.
        final double ratio = Util.getRatio(mGame3Content.getWidth(), mGame3Content.getHeight(), Const.game3ImageWidth, Const.game3ImageHeight);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.getSizeByRation(Const.game3ImageWidth, ratio), Util.getSizeByRation(Const.game3ImageHeight, ratio), Gravity.CENTER);
        // The cell container gets the scaled picture size and is centered, so the cell margins
        // line up with the picture drawn inside it.
        mGame3Cells.setLayoutParams(params);

        Bitmap sourceBitmap = Util.decodeSampledBitmapFromResource(getResources(), R.drawable.game_3_image, Util.getSizeByRation(Const.game3ImageWidth, ratio), Util.getSizeByRation(Const.game3ImageHeight, ratio));
        Bitmap resultingImage = Bitmap.createBitmap(Util.getSizeByRation(Const.game3ImageWidth, ratio), Util.getSizeByRation(Const.game3ImageHeight, ratio), sourceBitmap.getConfig());

        Canvas canvas = new Canvas(resultingImage);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();

        // The path is a four-cornered outline in the picture's native coordinates, closed back at
        // its starting point.
        path.moveTo(Util.getSizeByRation(9, ratio), Util.getSizeByRation(7, ratio));
        path.lineTo(Util.getSizeByRation(42, ratio), Util.getSizeByRation(1420, ratio));
        path.lineTo(Util.getSizeByRation(2465, ratio), Util.getSizeByRation(1389, ratio));
        path.lineTo(Util.getSizeByRation(2492, ratio), Util.getSizeByRation(31, ratio));
        path.lineTo(Util.getSizeByRation(9, ratio), Util.getSizeByRation(7, ratio));
        path.close();

        // The filled path is drawn first and the bitmap is then drawn with SRC_IN, which keeps the
        // picture only where the path was painted. The container's background is therefore the
        // picture cut to that outline, with the corners left transparent.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, Util.getSizeByRation(Const.game3ImageWidth, ratio), Util.getSizeByRation(Const.game3ImageHeight, ratio)), paint);

        mGame3Cells.setBackgroundDrawable(new BitmapDrawable(getResources(), resultingImage));

        mGame3Image.setImageBitmap(Util.decodeSampledBitmapFromResource(getResources(), R.drawable.game_3_image_frame, Util.getSizeByRation(Const.game3ImageWidth, ratio), Util.getSizeByRation(Const.game3ImageHeight, ratio)));

        // One cell is built per selected piece. The cell's tag is the piece's option index, which
        // is the index summaryResult expects to find in that cell.
        for (int i = 0; i < data.selectedImageParts.size(); i++) {
            ImagePart imagePart = data.selectedImageParts.get(i);
            LinearLayout fr = new LinearLayout(this);
            fr.setBackgroundColor(Color.WHITE);
            fr.setOnDragListener(new ChoiceDragListener());
            fr.setTag(i);

            ImageView img = new ImageView(this);
            img.setTag(R.string.game_3_source_kind, "dest");
            img.setTag(R.string.game_3_dest_pos, i);
            // Restores a saved placement: the image id tag and the drawable come from the stored
            // array, and the restored image gets the touch listener so it can be moved again.
            if (data.addedImageParts.containsKey(i)) {
                img.setTag(R.string.game_3_image_id, data.addedImageParts.get(i)[0]);
                img.setImageResource(data.addedImageParts.get(i)[1]);
                img.setOnTouchListener(onTouch);
            }
            fr.addView(img, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            int left = Util.getSizeByRation(imagePart.left, ratio);
            int top = Util.getSizeByRation(imagePart.top, ratio);
            // Every cell is a square of the scaled piece size, positioned by its top-left margins
            // inside the RelativeLayout.
            int fMAxSize = Util.getSizeByRation(Const.game3ImagePartSize, ratio);

            RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(fMAxSize, fMAxSize);
            fp.setMargins(left, top, 0, 0);
            mGame3Cells.addView(fr, fp);
        }
    }

    @OnClick(R.id.next)
    void next() {
        AnalyticsManager.getInstance().trackEvent("Game3", "Next", "", 1);
        summaryResult();
    }

    /**
     * A cell counts as correct when its image carries the option index equal to the cell's own
     * tag; empty cells have no image id tag and never count.
     */
    private void summaryResult() {
        stopPlaying();
        // Disabled so neither a second tap nor the timer finishing can submit the result twice.
        mNext.setEnabled(false);
        int sumCount = 0;
        for (int i = 0; i < mGame3Cells.getChildCount(); i++) {
            // The instanceof check skips any child of the container that is not a cell.
            if (mGame3Cells.getChildAt(i) instanceof LinearLayout) {

                LinearLayout layout = (LinearLayout) mGame3Cells.getChildAt(i);
                int expected = (int) layout.getTag();
                Object setted = layout.getChildAt(0).getTag(R.string.game_3_image_id);
                if (setted != null && expected == (int) setted) {
                    sumCount++;
                }
            }
        }
        AnalyticsManager.getInstance().trackEvent("Game3", "Time", "", Util.getElapsedTime(start));
        final int finalSumCount = sumCount;
        // The finish sound plays first, and the rest of the work waits 1.5 seconds.
        Util.playSound(this,R.raw.game_finish_sound_1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFreePlay) {
                    try {
                        // The score is a quarter point per correct piece: 3 correct gives 3 * 25 /
                        // 100 = 0.75, and all 4 give 1.0. The cast to double applies before the
                        // division, so the result is not truncated.
                        EvaluationManager.addGameResult(new Game(Game.Type.GAME_3, (double) finalSumCount * 25 / 100, new Date().getTime()), Game.Type.GAME_4, isFreePlay);
                        // Saved state is deleted only after the result has been recorded. If
                        // recording throws, the deletion and the video are skipped, but the screen
                        // still closes below.
                        GameDataManager.delete(Game.Type.GAME_3);
                        Intent intent = new Intent(Game3Activity.this, VideoPlayerActivity.class);
                        intent.putExtra(Const.IntentParamVideoId, R.raw.video_03);
                        startActivity(intent);
                        Game3Activity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } catch (Exception e) {
                        Log.e("Save game 3", e);
                    }
                }
                // Runs in both modes, so free play simply closes after the delay.
                Game3Activity.this.finish();
            }
        }, 1500L);
    }

    @Override
    public void onBackPressed() {
        // Back works only in free play; during an evaluation game the press is swallowed.
        if (getIntent().getBooleanExtra(Const.IntentParamIsFreePlay, false)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The question starts one second after the window is attached, and the sound icon is set
        // in the meantime.
        mSound.setImageResource(R.drawable.sound_play_4);
        mSound.postDelayed(new Runnable() {
            @Override
            public void run() {
                playQuestion();
            }
        }, 1000);
    }

    @OnClick(R.id.sound)
    void playSound() {

        AnalyticsManager.getInstance().trackEvent("Game3", "Sound", playing ? "Stop" : "Start", 1);

        // Stopping the question by hand also counts as having heard it, so a player who cuts it
        // short can still drag.
        if (playing) {
            playedOnce = true;
            stopPlaying();
        } else {
            playQuestion();
        }
    }

    private void playQuestion() {
        // Any previous player is released first, so two question players never overlap.
        stopPlaying();
        mPlayer = MediaPlayer.create(this, R.raw.game_3);
        // When the question finishes on its own, dragging is unlocked and the idle icon is
        // restored.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                playedOnce = true;
                mSound.setImageResource(R.drawable.sound);
            }
        });
        mPlayer.start();
        playing = true;

        mSound.setImageResource(R.drawable.sound_animation);
        // The animation is started in a posted runnable, after the new image has been set. The
        // cast requires the sound_animation drawable to be an AnimationDrawable.
        mSound.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable frameAnimation = (AnimationDrawable) mSound.getDrawable();
                frameAnimation.start();
            }
        });
    }

    /**
     * With no player, this only resets the icon; playing is cleared only when a player is actually
     * released.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            playing = false;
        }
        mSound.setImageResource(R.drawable.sound);
    }

    // Dragging is only possible after the question has been played once
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            if (!playedOnce) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                // The touched view itself is passed as local state. ChoiceDragListener reads it
                // back as the dropped ImageView, whether it came from the option row or from a
                // cell.
                view.startDrag(data, shadowBuilder, view, 0);
                wasTap = true;
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Attached to every cell. Each drag event reaches every cell's listener, so the started and
     * ended branches run once per cell.
     */
    private class ChoiceDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Handles each of the expected events
            LinearLayout dropTarget = (LinearLayout) v;
            // A drag always carries the touched ImageView, which onTouch sets as local state.
            ImageView dropped = (ImageView) event.getLocalState();
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setBackgroundColor(Color.parseColor("#67ab44"));
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackgroundColor(Color.WHITE);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // A piece dropped into a cell is disabled, so it stays hidden after the drag;
                    // a refused or missed drop leaves it enabled, and it reappears.
                    if (dropped.isEnabled()) {
                        dropped.setVisibility(View.VISIBLE);
                    }
                    break;
                case DragEvent.ACTION_DRAG_STARTED:
                    // The dragged view is hidden while its shadow is moving.
                    dropped.setVisibility(View.INVISIBLE);
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DROP:

                    v.setBackgroundColor(Color.WHITE);
                    // A piece from the option row goes only into an empty cell; dropping it onto a
                    // filled cell changes nothing.
                    if (dropped.getTag(R.string.game_3_source_kind).toString().equals("source")) {
                        Drawable s = ((ImageView) dropTarget.getChildAt(0)).getDrawable();
                        if (s == null) {
                            ((ImageView) dropTarget.getChildAt(0)).setImageDrawable(dropped.getDrawable());
                            int sourcePosition = (int) dropped.getTag(R.string.game_3_image_id);
                            dropTarget.getChildAt(0).setTag(R.string.game_3_image_id, sourcePosition);
                            dropped.setEnabled(false);
                            dropped.setVisibility(View.INVISIBLE);

                            int pos = (int) dropTarget.getChildAt(0).getTag(R.string.game_3_dest_pos);
                            // Records the placement as cell position to option index and drawable
                            // id, and marks the piece disabled so that a restored game hides it in
                            // the option row.
                            data.addedImageParts.put(pos, new int[]{sourcePosition, data.selectedImageParts.get(sourcePosition).imageId});
                            data.selectedImageParts.get(sourcePosition).enabled = false;

                            if (!isFreePlay) {
                                GameDataManager.save(Game.Type.GAME_3, data);
                            }
                            AnalyticsManager.getInstance().trackEvent("Game3", "Image", "Move", 1);
                        }
                    } else {
                        // A cell-to-cell drop swaps the drawables and image id tags, and either
                        // side may be empty. For example, if cell 0 holds option 2 and cell 1 is
                        // empty, dragging cell 0 onto cell 1 gives oldPos null and newPos 2, so
                        // entry 0 is removed and entry 1 maps to option 2.
                        Drawable s = ((ImageView) dropTarget.getChildAt(0)).getDrawable();
                        Object oldPos = dropTarget.getChildAt(0).getTag(R.string.game_3_image_id);
                        Object newPos = dropped.getTag(R.string.game_3_image_id);
                        ((ImageView) dropTarget.getChildAt(0)).setImageDrawable(dropped.getDrawable());
                        dropped.setImageDrawable(s);
                        dropped.setTag(R.string.game_3_image_id, oldPos);
                        dropTarget.getChildAt(0).setTag(R.string.game_3_image_id, newPos);

                        ((View) dropped.getParent()).setOnDragListener(new ChoiceDragListener());
                        int fromPos = (int) dropped.getTag(R.string.game_3_dest_pos);

                        // Both positions are cleared before they are rewritten, and an entry is
                        // written back only for a side that now holds a piece.
                        if (data.addedImageParts.containsKey(fromPos)) {
                            data.addedImageParts.remove(fromPos);
                        }
                        if (oldPos != null) {
                            data.addedImageParts.put(fromPos, new int[]{(Integer) oldPos, data.selectedImageParts.get((Integer) oldPos).imageId});
                        }

                        int toPos = (int) dropTarget.getChildAt(0).getTag(R.string.game_3_dest_pos);
                        if (data.addedImageParts.containsKey(toPos)) {
                            data.addedImageParts.remove(toPos);
                        }
                        if (newPos != null) {
                            data.addedImageParts.put(toPos, new int[]{(Integer) newPos, data.selectedImageParts.get((Integer) newPos).imageId});
                        }

                        if (!isFreePlay) {
                            GameDataManager.save(Game.Type.GAME_3, data);
                        }
                        AnalyticsManager.getInstance().trackEvent("Game3", "Image", "Change", 1);
                    }
                    // Whatever now sits in the target cell can be dragged again.
                    dropTarget.getChildAt(0).setOnTouchListener(onTouch);
                    break;
                default:
                    break;
            }
            // Returning true for every event, including DRAG_STARTED, keeps the cell receiving
            // events through to the drop.
            return true;
        }
    }
}
