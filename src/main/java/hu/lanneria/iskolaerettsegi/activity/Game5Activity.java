/*
 * Runs a drag-and-drop counting game: three cards labelled with the first three of a shuffled 1–5
 * list, and source tiles that each show that many copies of one picture. The tiles are the first
 * four numbers, so one tile matches no card. The player drags tiles onto cards and can swap images
 * between cards. Board state lives in a Game5Data, and outside free play it is saved after every
 * change, so a restarted activity redraws the same board. Dragging is locked until the question
 * audio has finished or been stopped once. Next, or the end of a three-minute countdown, counts
 * the matching cards, sends the score and opens the end video.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.model.Game;
import hu.lanneria.iskolaerettsegi.model.Game5Data;
import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.services.EvaluationManager;
import hu.lanneria.iskolaerettsegi.services.GameDataManager;
import hu.lanneria.iskolaerettsegi.util.Const;
import hu.lanneria.iskolaerettsegi.util.FontManager;
import hu.lanneria.iskolaerettsegi.util.Log;
import hu.lanneria.iskolaerettsegi.util.MyCountDownTimer;
import hu.lanneria.iskolaerettsegi.util.Util;
import hu.lanneria.iskolaerettsegi.view.Dialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Game5Activity extends Activity {

    /**
     * Filled by ButterKnife.inject in onCreate. mGame5DestCard and mGame5Source also receive the
     * cells that setDest and setSource build at run time.
     */
    @InjectView(R.id.sound)
    ImageButton mSound;

    @InjectView(R.id.game_5_dest_card)
    LinearLayout mGame5DestCard;

    @InjectView(R.id.game_5_dest_numbers)
    LinearLayout mGame5DestNumbers;

    @InjectView(R.id.game_5_dest)
    LinearLayout mGame5Dest;

    @InjectView(R.id.next)
    ImageButton mNext;

    @InjectView(R.id.game_5_source)
    LinearLayout mGame5Source;

    /**
     * Created by playQuestion and released and nulled by stopPlaying. When the audio completes it
     * stays set, but it is no longer playing.
     */
    private MediaPlayer mPlayer;

    /**
     * playing is true from start until the audio completes or is stopped. playedOnce becomes true
     * at either of those points and is never reset; onTouch uses it to unlock dragging.
     */
    private boolean playing = false;
    private boolean playedOnce = false;
    /**
     * Start time in milliseconds, used to report how long the game took.
     */
    private long start;

    private Game5Data data;
    private Random random = new Random();
    /**
     * When true, no progress is saved, no result is sent, the end of the timer does not finish the
     * game, and back is allowed.
     */
    private boolean isFreePlay = false;
    private Handler handler = new Handler();
    /**
     * Set when the first drag starts. It stops the 30-second ticking hint.
     */
    private boolean wasTap = false;

    /**
     * 3 × 60 × 1000 = 180000 ms of play.
     */
    private final long maxTime = 3 * 60 * 1000;
    /**
     * Time already used, kept across pause and resume. A timer rebuilt after a pause at 40 s is
     * built with 180000 − 40000 = 140000 ms, and onTick keeps adding to the same total.
     */
    private long elapsedTime = 0l;
    private MyCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_5_activity);
        ButterKnife.inject(this);

        start = new Date().getTime();

        isFreePlay = getIntent().getBooleanExtra(Const.IntentParamIsFreePlay, false);
        //tracker
        AnalyticsManager.getInstance().trackAppView("Game5/" + (isFreePlay ? "Freeplay" : "Evaluation"));

        // If no saved data can be read, play starts from an empty Game5Data.
        try {
            data = (Game5Data) GameDataManager.getGameData(Game.Type.GAME_5);
        } catch (Exception e) {
            data = new Game5Data();
        }

        // Empty numbers means a new game. The labels 1–5 are shuffled, and the first three become
        // the card labels.
        if (data.numbers.size() == 0) {
            data.numbers = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
            Collections.shuffle(data.numbers);

            if (!isFreePlay) {
                GameDataManager.save(Game.Type.GAME_5, data);
            }
        }

        // Posted so that setDest and setSource run after layout. Before that, the widths and
        // heights they divide would be zero.
        mGame5Dest.post(new Runnable() {
            @Override
            public void run() {
                setDest();
                setSource();
            }
        });

    }

    /**
     * Builds three card cells. Each card background carries its expected count (numbers[i]) and
     * its position 0–2, and holds one ImageView that is the drop slot. Any image saved in
     * addedImageParts for that position is redrawn. The middle card uses a different background
     * and a larger slot.
     */
    private void setDest() {
        int cardPadding = getResources().getDimensionPixelSize(R.dimen.game_4_card_padding);
        // Three cells share the width after two paddings. For example, a width of 960 with padding
        // 30 gives (960 − 60) / 3 = 300 px per cell.
        int cellMaxWidth = (mGame5DestCard.getWidth() - (2 * cardPadding)) / 3;
        int cellMaxHeight = mGame5DestCard.getHeight();
        // The sizes below are in the 700 × 700 card artwork scale and are converted to pixels
        // through this ratio.
        double ratio = Util.getRatio(cellMaxWidth, mGame5DestCard.getHeight(), 700, 700);

        int imgWidth = Util.getSizeByRation(390, ratio);
        int imgHeight = Util.getSizeByRation(315, ratio);
        for (int i = 0; i < 3; i++) {
            FrameLayout cellLayout = new FrameLayout(this);
            mGame5DestCard.addView(cellLayout, new FrameLayout.LayoutParams(cellMaxWidth, cellMaxHeight));

            LinearLayout cellBg = new LinearLayout(this);
            cellBg.setTag(R.string.game_5_dest_count, data.numbers.get(i));
            cellBg.setTag(R.string.game_5_dest_position, i);

            cellBg.setOnDragListener(new ChoiceDragListener());
            cellBg.setBackgroundResource(i == 1 ? R.drawable.game_5_card_2 : R.drawable.game_5_card_1);
            cellLayout.addView(cellBg, new FrameLayout.LayoutParams(Util.getSizeByRation(700, ratio), Util.getSizeByRation(700, ratio), Gravity.CENTER));

            ImageView img = new ImageView(this);
            // Every card slot is tagged "dest", even when empty. This is how ChoiceDragListener
            // tells a drag that starts from a card apart from one that starts from a tile.
            img.setTag(R.string.game_3_source_kind, "dest");

            // A restored slot gets its number tag and its touch listener again. An empty slot gets
            // the listener only after a drop.
            if (data.addedImageParts.containsKey(i)) {
                img.setTag(R.string.game_3_image_id, data.addedImageParts.get(i)[0]);
                img.setImageBitmap(createImg(imgWidth, imgHeight, data.addedImageParts.get(i)[0], data.addedImageParts.get(i)[1]));
                img.setOnTouchListener(onTouch);
            }

            LinearLayout.LayoutParams params;
            if (i == 1) {
                params = new LinearLayout.LayoutParams(Util.getSizeByRation(505, ratio), Util.getSizeByRation(545, ratio));
                params.setMargins(Util.getSizeByRation(100, ratio), Util.getSizeByRation(90, ratio), 0, 0);
            } else {
                params = new LinearLayout.LayoutParams(Util.getSizeByRation(440, ratio), Util.getSizeByRation(495, ratio));
                params.setMargins(Util.getSizeByRation(125, ratio), Util.getSizeByRation(75, ratio), 0, 0);
            }
            cellBg.addView(img, params);

            // Spacer views sit between the cells, so the children of mGame5DestCard alternate
            // between FrameLayout and View. summaryResult skips the spacers by type.
            if (i < 2) {
                mGame5DestCard.addView(new View(this), new LinearLayout.LayoutParams(cardPadding, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // The label under each card comes from the same numbers[i] that is stored as that
            // card's expected count.
            TextView number = new TextView(this);
            number.setText("" + data.numbers.get(i));
            number.setGravity(Gravity.CENTER);
            number.setTextColor(Color.parseColor("#2D1810"));
            number.setTextSize(getResources().getDimensionPixelSize(R.dimen.game_5_number_size));
            FontManager.setNormal(number);
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(cellMaxWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mGame5DestNumbers.addView(number, p2);

            if (i < 2) {
                mGame5DestNumbers.addView(new View(this), new LinearLayout.LayoutParams(cardPadding, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Until playedOnce is set, every touch is consumed, so nothing can be dragged. After that,
     * ACTION_DOWN starts a drag whose local state is the touched ImageView, which
     * ChoiceDragListener reads back. Other actions return false.
     */
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (playedOnce) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                    v.startDrag(data, shadowBuilder, v, 0);
                    wasTap = true;
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    };

    /**
     * Scans the saved card contents and returns true when any card holds this number. With no
     * cards filled, it returns false.
     */
    private boolean numberAdded(int number) {
        boolean result = false;
        Iterator it = data.addedImageParts.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            int[] sourceItem = (int[]) pairs.getValue();
            if (sourceItem[0] == number) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The first time this runs, the tile set is made from numbers without its last element. For
     * example, [3,1,5,2,4] gives [3,1,5,2] in shuffled order: every card label plus one extra.
     * Each number is paired with a random object or animal drawable, which is then deleted from
     * the pool. Four tile cells are then laid out, each tagged with its position.
     */
    private void setSource() {
        if (data.sources.size() == 0) {
            List<Integer> sourceNumbers = new ArrayList<>(data.numbers);
            sourceNumbers.remove(sourceNumbers.size() - 1);
            Collections.shuffle(sourceNumbers);

            List<Integer> availableDrawables = Util.getDrawableIdsByPrefix("object");
            availableDrawables.addAll(Util.getDrawableIdsByPrefix("animal"));
            Collections.shuffle(availableDrawables);

            for (Integer number : sourceNumbers) {
                int drawableId = availableDrawables.get(random.nextInt(availableDrawables.size()));
                Util.deleteItemByValue(availableDrawables, drawableId);

                data.sources.add(new int[]{number, drawableId});
            }

            // Saving here as well keeps the tile pictures the same after a restart.
            if (!isFreePlay) {
                GameDataManager.save(Game.Type.GAME_5, data);
            }
        }

        int cardPadding = getResources().getDimensionPixelSize(R.dimen.game_4_card_padding);
        // Four tiles share the width after three paddings.
        int cellMaxWidth = (mGame5Source.getWidth() - (3 * cardPadding)) / 4;
        int cellMaxHeight = mGame5Source.getHeight();
        double ratio = Util.getRatio(cellMaxWidth, cellMaxHeight, 500, 430);

        for (int i = 0; i < data.sources.size(); i++) {
            FrameLayout cellLayout = new FrameLayout(this);
            mGame5Source.addView(cellLayout, new FrameLayout.LayoutParams(cellMaxWidth, cellMaxHeight));

            RelativeLayout cellBg = new RelativeLayout(this);
            cellBg.setBackgroundResource(R.drawable.game_5_source);
            cellBg.setTag(R.string.game_5_dest_position, i);
            cellLayout.addView(cellBg, new FrameLayout.LayoutParams(Util.getSizeByRation(500, ratio), Util.getSizeByRation(430, ratio), Gravity.CENTER));

            int imgWidth = Util.getSizeByRation(390, ratio);
            int imgHeight = Util.getSizeByRation(315, ratio);
            ImageView img = new ImageView(this);
            // A tile whose number is already on a card is used up, as after its drop: hidden and
            // disabled, but it keeps its number tag.
            if (!numberAdded(data.sources.get(i)[0])) {
                img.setImageBitmap(createImg(imgWidth, imgHeight, data.sources.get(i)[0], data.sources.get(i)[1]));
            } else {
                img.setEnabled(false);
                img.setVisibility(View.INVISIBLE);
            }
            // The listener is set even on hidden tiles. Because they are disabled,
            // ACTION_DRAG_ENDED never shows them again.
            img.setOnTouchListener(onTouch);
            img.setTag(R.string.game_3_source_kind, "source");
            // The tile's number tag is what a card receives on a drop and what summaryResult
            // compares with the card's count.
            img.setTag(R.string.game_3_image_id, data.sources.get(i)[0]);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
            params.setMargins(Util.getSizeByRation(53, ratio), Util.getSizeByRation(59, ratio), 0, 0);
            cellBg.addView(img, params);

            // Tiles 0 and 3 turn right by different amounts, and tiles 1 and 2 turn left.
            if (i == 3) {
                cellBg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_right_15));
            } else if (i == 0) {
                cellBg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_right_10));
            } else {
                cellBg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotation_left_5));
            }

            if (i < 3) {
                mGame5Source.addView(new View(this), new LinearLayout.LayoutParams(cardPadding, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Draws number copies of the drawable on a 3 × 3 grid laid out like dice pips. Each grid cell
     * is one third of the bitmap, and the picture is scaled to fit a cell and centred in it by
     * wdiff and hdiff. For example, a 390 × 315 bitmap gives cells of 130 × 105. A number outside
     * 1–5 leaves the bitmap blank.
     */
    private Bitmap createImg(int cellMaxWidth, int cellMaxHeight, int number, int drawableId) {
        Bitmap emptyBitmap = Bitmap.createBitmap(cellMaxWidth, cellMaxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(emptyBitmap);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawableId);
        int bmpHeight = bmp.getHeight();
        int bmpWidth = bmp.getWidth();
        int cellWidth = cellMaxWidth / 3;
        int cellHeight = cellMaxHeight / 3;
        double ratio = Util.getRatio(cellWidth, cellHeight, bmpWidth, bmpHeight);

        bmpHeight = Util.getSizeByRation(bmpHeight, ratio);
        bmpWidth = Util.getSizeByRation(bmpWidth, ratio);

        Bitmap scaled = Bitmap.createScaledBitmap(bmp, bmpWidth, bmpHeight, true);
        int wdiff = (cellWidth - bmpWidth) / 2;
        int hdiff = (cellHeight - bmpHeight) / 2;

        if (number == 5) {
            canvas.drawBitmap(scaled, wdiff, hdiff, null);
            canvas.drawBitmap(scaled, wdiff + cellWidth * 2, hdiff, null);
            canvas.drawBitmap(scaled, wdiff + cellWidth, hdiff + cellHeight, null);
            canvas.drawBitmap(scaled, wdiff, hdiff + cellHeight * 2, null);
            canvas.drawBitmap(scaled, wdiff + cellWidth * 2, hdiff + cellHeight * 2, null);
        } else if (number == 4) {
            canvas.drawBitmap(scaled, wdiff, hdiff, null);
            canvas.drawBitmap(scaled, wdiff + cellWidth * 2, hdiff, null);
            canvas.drawBitmap(scaled, wdiff, hdiff + cellHeight * 2, null);
            canvas.drawBitmap(scaled, wdiff + cellWidth * 2, hdiff + cellHeight * 2, null);
        } else if (number == 3) {
            canvas.drawBitmap(scaled, wdiff + cellWidth * 2, hdiff, null);
            canvas.drawBitmap(scaled, wdiff + cellWidth, hdiff + cellHeight, null);
            canvas.drawBitmap(scaled, wdiff, hdiff + cellHeight * 2, null);
        } else if (number == 2) {
            canvas.drawBitmap(scaled, wdiff + cellWidth * 2, hdiff, null);
            canvas.drawBitmap(scaled, wdiff, hdiff + cellHeight * 2, null);
        } else if (number == 1) {
            canvas.drawBitmap(scaled, wdiff + cellWidth, hdiff + cellHeight, null);
        }

        return emptyBitmap;
    }


    /**
     * Returns the drawable paired with this number in sources, or 0 when no tile has it. Stored
     * with each card entry so that setDest can redraw a card from data alone.
     */
    private int getImageByNumber(int number) {
        int result = 0;
        for (int[] item : data.sources) {
            if (item[0] == number) {
                result = item[1];
                break;
            }
        }
        return result;
    }

    @OnClick(R.id.next)
    void next() {
        //tracker
        AnalyticsManager.getInstance().trackEvent("Game5", "Next", "", 1);

        summaryResult();
    }

    /**
     * Counts the cards whose image number equals their label. Next is disabled first so the result
     * is sent once, from the button or the timer.
     */
    private void summaryResult() {
        mNext.setEnabled(false);
        int resultOrder = 0;

        for (int i = 0; i < mGame5DestCard.getChildCount(); i++) {
            if (mGame5DestCard.getChildAt(i) instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) mGame5DestCard.getChildAt(i);
                LinearLayout dropTarget = (LinearLayout) layout.getChildAt(0);
                int expectedCount = (Integer) dropTarget.getTag(R.string.game_5_dest_count);
                // Child 0 of the card is its slot ImageView. Its number tag is null while the card
                // is empty, and an empty card never counts.
                Object setted = dropTarget.getChildAt(0).getTag(R.string.game_3_image_id);
                if (setted != null && expectedCount == (int) setted) {
                    resultOrder++;
                }
            }
        }

        final int finalResultOrder = resultOrder;
        stopPlaying();

        //tracker
        AnalyticsManager.getInstance().trackEvent("Game5", "Time", "", Util.getElapsedTime(start));

        // The finish sound plays, and the next step waits 1500 ms so it can be heard.
        Util.playSound(this, R.raw.game_finish_sound_1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Free play ends without sending a result.
                if (isFreePlay) {
                    finish();
                } else {
                    new AsyncTask<Void, Void, Boolean>() {

                        private Dialog waitingDialog;
                        private String errorMessage = "";

                        @Override
                        protected void onPreExecute() {
                            waitingDialog = new Dialog(Game5Activity.this);
                            waitingDialog.setCancelable(false);
                            waitingDialog.buildWaiting();
                            waitingDialog.show();
                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            boolean result;
                            try {
                                // All three correct scores 1.0; otherwise the score is count ×
                                // 0.33, so 2 correct gives 0.66 and none gives 0. The saved board
                                // is deleted so that the next start is a new game.
                                EvaluationManager.addGameResult(new Game(Game.Type.GAME_5, finalResultOrder == 3 ? 1.0 : (finalResultOrder * 0.33), new Date().getTime()), Game.Type.GAME_1, isFreePlay);
                                GameDataManager.delete(Game.Type.GAME_5);
                                errorMessage = EvaluationManager.send();
                                // send returns an empty message on success, so any text marks a
                                // failure.
                                result = TextUtils.isEmpty(errorMessage);
                            } catch (Exception ex) {
                                errorMessage = getString(R.string.evaluation_send_error);
                                result = false;
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(Boolean resultOk) {
                            // resultOk and errorMessage are not read here. Success and failure
                            // both lead to the end video.
                            if (waitingDialog.isShowing()) {
                                waitingDialog.dismiss();
                            }

                            //finishing video
                            Intent intent = new Intent(Game5Activity.this, VideoPlayerActivity.class);
                            intent.putExtra(Const.IntentParamVideoId, R.raw.video_end);
                            startActivity(intent);
                            finish();
                            // Called after starting the video activity so that the switch fades.
                            Game5Activity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }.execute();
                }
            }
        }, 1500);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The sound icon is set first, and the question plays 1000 ms after the window is
        // attached.
        mSound.setImageResource(R.drawable.sound_play_4);
        mSound.postDelayed(new Runnable() {
            @Override
            public void run() {
                playQuestion();
            }
        }, 1000);
    }

    /**
     * The timer runs for the time still left, not the full three minutes, and ticks every 1000 ms.
     */
    private void initCountDown() {
        Log.d("Game 5 Start countdown: " + (maxTime - elapsedTime) + " msec");
        countDownTimer = new MyCountDownTimer((maxTime - elapsedTime), 1000) {
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished counts down from the time left, so this stays the total time
                // used since the game began.
                elapsedTime = maxTime - millisUntilFinished;

                int elapsedTimeInMp = (int) (elapsedTime / 1000);
                Log.d("__Game 5  elapsedTimeInMp: " + elapsedTimeInMp + " sec");
                // A ticking hint plays at 30 s, but only if no drag has started.
                if (elapsedTimeInMp == 30 && !wasTap) {
                    Util.playSound(Game5Activity.this, R.raw.ticking);
                }

                if (!isFreePlay) {
                    // In evaluation mode, ticking also warns at 150 s and 165 s, that is 30 s and
                    // 15 s before the end.
                    if (elapsedTimeInMp == 150 || elapsedTimeInMp == 165) {
                        Util.playSound(Game5Activity.this, R.raw.ticking);
                    }
                }
            }

            public void onFinish() {
                Log.d("__Game 5  ended " + maxTime / 1000 + " sec");
                // mNext is disabled once summaryResult has run, so the result is not sent a second
                // time.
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

        // The timer is thrown away on pause, and onResume builds a new one from elapsedTime.
        countDownTimer.cancel();
        countDownTimer = null;
        Log.d("Game 5 Stop countdown");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping releases the player, and elapsedTime is reset to zero.
        stopPlaying();

        elapsedTime = 0l;
    }

    @OnClick(R.id.sound)
    void playSound() {
        //tracker
        AnalyticsManager.getInstance().trackEvent("Game5", "Sound", playing ? "Stop" : "Start", 1);

        // Stopping the audio by hand also counts as hearing it, which unlocks dragging.
        if (playing) {
            playedOnce = true;
            stopPlaying();
        } else {
            playQuestion();
        }
    }

    /**
     * Can be called when nothing is playing. The icon is reset either way.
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

    private void playQuestion() {
        // Any earlier player is released first, so only one MediaPlayer exists at a time.
        stopPlaying();
        mPlayer = MediaPlayer.create(this, R.raw.game_5);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                playedOnce = true;
                mSound.setImageResource(R.drawable.sound);
            }
        });

        mPlayer.start();
        playing = true;
        mSound.setImageResource(R.drawable.sound_animation);
        // Posted so that the frame animation starts after the new drawable is in place.
        mSound.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable frameAnimation = (AnimationDrawable) mSound.getDrawable();
                frameAnimation.start();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In evaluation mode, back does nothing.
        boolean isFreePlay = getIntent().getBooleanExtra(Const.IntentParamIsFreePlay, false);
        if (isFreePlay) {
            super.onBackPressed();
        }
    }

    /**
     * Attached to each card background. On a drop it moves images and number tags between views
     * and records the card's new content in addedImageParts. The dragged ImageView comes from the
     * local state set in onTouch.
     */
    private class ChoiceDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            LinearLayout dropTarget = (LinearLayout) v;
            ImageView dropped = (ImageView) event.getLocalState();
            int desPos = (Integer) v.getTag(R.string.game_5_dest_position);

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    if (desPos == 1) {
                        v.setBackgroundResource(R.drawable.game_5_card_2_over);
                    } else {
                        v.setBackgroundResource(R.drawable.game_5_card_1_over);
                    }
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    if (desPos == 1) {
                        v.setBackgroundResource(R.drawable.game_5_card_2);
                    } else {
                        v.setBackgroundResource(R.drawable.game_5_card_1);
                    }
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DRAG_STARTED:
                    // The dragged image hides while the drag is in progress.
                    dropped.setVisibility(View.INVISIBLE);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // It shows again only if it is still enabled, so a tile used up by a drop
                    // stays hidden.
                    if (dropped.isEnabled()) {
                        dropped.setVisibility(View.VISIBLE);
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    if (desPos == 1) {
                        v.setBackgroundResource(R.drawable.game_5_card_2);
                    } else {
                        v.setBackgroundResource(R.drawable.game_5_card_1);
                    }

                    // The "source" tag means a tile is being dropped. Any other kind is a card
                    // slot.
                    if (dropped.getTag(R.string.game_3_source_kind).toString().equals("source")) {
                        //from source to dest

                        //droptarget image
                        Drawable destDrawable = ((ImageView) dropTarget.getChildAt(0)).getDrawable();

                        // On an empty card, the tile's picture and number move onto the card, the
                        // tile is disabled and hidden, and the card's position records the number
                        // and drawable.
                        if (destDrawable == null) {
                            ((ImageView) dropTarget.getChildAt(0)).setImageDrawable(dropped.getDrawable());
                            int number = (int) dropped.getTag(R.string.game_3_image_id);
                            dropTarget.getChildAt(0).setTag(R.string.game_3_image_id, number);
                            dropped.setEnabled(false);
                            dropped.setVisibility(View.INVISIBLE);

                            data.addedImageParts.put(desPos, new int[]{number, getImageByNumber(number)});
                            Log.d("ADDED: " + desPos + "  >>>  " + number + " . " + getImageByNumber(number));
                            if (!isFreePlay) {
                                GameDataManager.save(Game.Type.GAME_5, data);
                            }
                            //tracker
                            AnalyticsManager.getInstance().trackEvent("Game5", "Image", "Move", 1);
                        } else {
                            // On a filled card, the tile and the card swap pictures and number
                            // tags. The entry for the card is replaced by the tile's number.
                            Drawable droppedDrawable = dropped.getDrawable();
                            Integer oldNumber = (Integer) dropTarget.getChildAt(0).getTag(R.string.game_3_image_id);
                            Integer newNumber = (Integer) dropped.getTag(R.string.game_3_image_id);
                            int oldPos = desPos;
                            int newPos = (Integer) ((RelativeLayout) dropped.getParent()).getTag(R.string.game_5_dest_position);

                            if (data.addedImageParts.containsKey(oldPos)) {
                                data.addedImageParts.remove(oldPos);
                            }
                            if (newNumber != null) {
                                data.addedImageParts.put(oldPos, new int[]{newNumber, getImageByNumber(newNumber)});
                            }

                            if (!isFreePlay) {
                                GameDataManager.save(Game.Type.GAME_5, data);
                            }

                            dropped.setImageDrawable(destDrawable);

                            ((ImageView) dropTarget.getChildAt(0)).setImageDrawable(droppedDrawable);
                            dropTarget.getChildAt(0).setTag(R.string.game_3_image_id, newNumber);
                            dropped.setTag(R.string.game_3_image_id, oldNumber);

                            //tracker
                            AnalyticsManager.getInstance().trackEvent("Game5", "Image", "Change", 1);
                        }
                    } else {
                        //from dest to dest

                        Drawable destDrawable = ((ImageView) dropTarget.getChildAt(0)).getDrawable();
                        Object oldNumber = dropTarget.getChildAt(0).getTag(R.string.game_3_image_id);
                        Object newNumber = dropped.getTag(R.string.game_3_image_id);

                        int oldPos = desPos;
                        int newPos = (int) ((LinearLayout) dropped.getParent()).getTag(R.string.game_5_dest_position);

                        if (data.addedImageParts.containsKey(newPos)) {
                            data.addedImageParts.remove(newPos);
                        }
                        if (oldNumber != null) {
                            data.addedImageParts.put(newPos, new int[]{(Integer) oldNumber, getImageByNumber((Integer) oldNumber)});
                        }
                        if (data.addedImageParts.containsKey(oldPos)) {
                            data.addedImageParts.remove(oldPos);
                        }
                        if (newNumber != null) {
                            data.addedImageParts.put(oldPos, new int[]{(Integer) newNumber, getImageByNumber((Integer) newNumber)});
                        }
                        if (!isFreePlay) {
                            GameDataManager.save(Game.Type.GAME_5, data);
                        }

                        ((ImageView) dropTarget.getChildAt(0)).setImageDrawable(dropped.getDrawable());
                        dropped.setImageDrawable(destDrawable);
                        dropped.setTag(R.string.game_3_image_id, oldNumber);
                        dropTarget.getChildAt(0).setTag(R.string.game_3_image_id, newNumber);

                        ((View) dropped.getParent()).setOnDragListener(new ChoiceDragListener());
                        //tracker
                        AnalyticsManager.getInstance().trackEvent("Game5", "Image", "Change", 1);
                    }
                    // Gives the slot a touch listener, so an image placed on a card can be dragged
                    // again.
                    dropTarget.getChildAt(0).setOnTouchListener(onTouch);
                    break;
                default:
                    break;
            }
            // Returning true keeps this card receiving the rest of each drag, including
            // ACTION_DROP.
            return true;
        }
    }
}
