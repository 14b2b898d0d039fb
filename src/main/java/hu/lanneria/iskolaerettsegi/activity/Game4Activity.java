/*
 * Runs a picture-ordering game: the five parts of one of three stories are shuffled into an
 * options row, and the player drags them into five numbered slots, where the order is checked
 * against positions 0 to 4. onCreate loads saved Game4Data or starts fresh, picks a story only
 * when none is saved, and posts setOptions and setDest so they run once the containers have
 * widths. Dragging unlocks only after the spoken question has been heard, and ChoiceDragListener
 * keeps the view tags and data.addedImageParts in step, saving progress outside free play.
 * summaryResult scores the slot order, triggered by Next or by the three-minute timer, and after a
 * delay records the result and opens a video.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import hu.lanneria.iskolaerettsegi.model.Game4Data;
import hu.lanneria.iskolaerettsegi.model.ImagePart;
import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.services.EvaluationManager;
import hu.lanneria.iskolaerettsegi.services.GameDataManager;
import hu.lanneria.iskolaerettsegi.util.Const;
import hu.lanneria.iskolaerettsegi.util.FontManager;
import hu.lanneria.iskolaerettsegi.util.Log;
import hu.lanneria.iskolaerettsegi.util.MyCountDownTimer;
import hu.lanneria.iskolaerettsegi.util.Util;

import java.util.Collections;
import java.util.Date;
import java.util.Random;

/**
 * Game state lives in two places that must agree: data (shuffled parts, which ones are placed, and
 * what each slot holds) and the tags on the ImageViews, which the drag listener and summaryResult
 * read.
 */
public class Game4Activity extends Activity {

    @InjectView(R.id.sound)
    ImageButton mSound;

    private MediaPlayer mPlayer;

    /**
     * playedOnce becomes true when the question audio completes or the player stops it, and it
     * gates every drag in onTouch; nothing sets it back to false.
     */
    private boolean playing = false;
    private boolean playedOnce = false;

    @InjectView(R.id.game_4_options_card)
    LinearLayout mGame4OptionsCard;
    @InjectView(R.id.game_4_options)
    RelativeLayout mGame4Options;

    @InjectView(R.id.game_4_dest_card)
    LinearLayout mGame4DestCard;
    @InjectView(R.id.game_4_dest_numbers)
    LinearLayout mGame4DestNumbers;
    @InjectView(R.id.game_4_dest)
    RelativeLayout mGame4Dest;

    private Game4Data data;

    @InjectView(R.id.next)
    ImageButton mNext;

    private Handler handler = new Handler();
    /**
     * Set when the first drag starts; it suppresses the 30-second ticking prompt.
     */
    private boolean wasTap = false;
    private MyCountDownTimer countDownTimer;
    /**
     * Creation timestamp, used only for the analytics time event in summaryResult.
     */
    private long start;
    private boolean isFreePlay = false;

    /**
     * 1000 * 60 * 3 = 180000 ms, the total time budget.
     */
    private final long maxTime = 1000 * 60 * 3;
    /**
     * Survives pause and resume so that initCountDown continues with the remaining time; only
     * onDestroy zeroes it.
     */
    private long elapsedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_4_activity);
        ButterKnife.inject(this);

        start = new Date().getTime();
        isFreePlay = getIntent().getBooleanExtra(Const.IntentParamIsFreePlay, false);
        AnalyticsManager.getInstance().trackAppView("Game4/" + (isFreePlay ? "Freeplay" : "Evaluation"));

        // Any failure while loading or casting saved data, including a type mismatch, falls back
        // to a fresh Game4Data.
        try {
            data = (Game4Data) GameDataManager.getGameData(Game.Type.GAME_4);
        } catch (Exception e) {
            data = new Game4Data();
        }

        // Szituáció kiválasztása (Ha még nincs elmentve)
        if (data.selectedImageParts.size() == 0) {
            // A non-empty list means a resumed game, so the saved story and shuffled order are
            // kept.
            selectImages();
        }

        // Kép felosztása cellákra
        mGame4Options.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until mGame4Options has been laid out, because setOptions
                // divides its width; running it directly in onCreate would see a width of 0.
                setOptions();
            }
        });

        // Kép felosztása cellákra
        mGame4Dest.post(new Runnable() {
            @Override
            public void run() {
                // Deferred for the same reason as setOptions, since setDest reads the width of
                // mGame4Dest.
                setDest();
            }
        });
    }

    /**
     * The timer covers only the remaining budget: with 70000 ms already elapsed, it runs 110000
     * ms, and a tick at 109000 ms left gives elapsedTime = 180000 - 109000 = 71000.
     */
    private void initCountDown() {
        Log.d("Game 4 Start countdown: " + (maxTime - elapsedTime) + " msec");
        countDownTimer = new MyCountDownTimer(maxTime - elapsedTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedTime = maxTime - millisUntilFinished;
                // Whole seconds; each sound cue fires only on a tick whose integer second is
                // exactly 30, 150 or 165.
                int elapsedTimeMp = (int) (elapsedTime / 1000);
                Log.d("__Game 4  elapsedTimeInMp: " + elapsedTimeMp + " sec");
                // At 30 seconds, a ticking sound prompts a player who has not yet started any
                // drag.
                if (elapsedTimeMp == 30 && !wasTap) {
                    Util.playSound(Game4Activity.this, R.raw.ticking);
                }

                if (!isFreePlay) {
                    // In evaluation mode two more warnings come 30 and 15 seconds before the
                    // 180-second limit.
                    if (elapsedTimeMp == 150
                            || elapsedTimeMp == 165) {
                        Util.playSound(Game4Activity.this, R.raw.ticking);
                    }
                }
            }

            @Override
            public void onFinish() {
                Log.d("__Game 4  ended " + maxTime / 1000 + " sec");
                // A disabled Next button means summaryResult already ran from a tap, so the timer
                // does not score a second time; in free play, running out of time does nothing.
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
        // The timer is dropped while elapsedTime is kept, and onResume builds a new one, so every
        // resume continues the same three-minute budget.
        countDownTimer.cancel();
        countDownTimer = null;
        Log.d("Game 4 Stop countdown");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        elapsedTime = 0;
    }

    /**
     * Each ImagePart pairs a drawable with its correct position 0 to 4; after the shuffle the list
     * index is the card index in the options row, while pos remains the answer.
     */
    private void selectImages() {
        Random rnd = new Random();
        // nextInt(3) returns 0, 1 or 2; the final else handles 2.
        int selected = rnd.nextInt(3);

        if (selected == 0) {
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_1_1, 0));
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_1_2, 1));
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_1_3, 2));
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_1_4, 3));
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_1_5, 4));
        } else if (selected == 1) {
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_2_1, 0));
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_2_2, 1));
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_2_3, 2));
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_2_4, 3));
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_2_5, 4));
        } else {
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_3_1, 0));
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_3_2, 1));
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_3_3, 2));
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_3_4, 3));
            data.selectedImageParts.add(new ImagePart(R.drawable.game_4_story_3_5, 4));
        }

        Collections.shuffle(data.selectedImageParts);

        // Saving right away in evaluation mode makes a restart reuse the same story and order.
        if (!isFreePlay) {
            GameDataManager.save(Game.Type.GAME_4, data);
        }
    }

    private void setOptions() {
        int cardPaddng = getResources().getDimensionPixelSize(R.dimen.game_4_card_padding);
        // Five cards share the width with four padding gaps: a 1000 px width and 20 px padding
        // give (1000 - 80) / 5 = 184 px cells, and ratio 184 / 4.3 ≈ 42.79, which
        // Util.getSizeByRation uses to scale the fixed sizes 370, 26 and 22.
        int cellMaxWidth = (mGame4Options.getWidth() - (cardPaddng * 4)) / 5;

        final double ratio = cellMaxWidth/4.3;

        for (int i=0;i<data.selectedImageParts.size(); i++) {
            LinearLayout card = new LinearLayout(this);
            card.setBackgroundResource(R.drawable.game_4_card);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(cellMaxWidth, cellMaxWidth);
            mGame4OptionsCard.addView(card, cardParams);

            int imgSize = Util.getSizeByRation(370, ratio);

            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageBitmap(cutBitmap(data.selectedImageParts.get(i).imageId, imgSize, ratio));
            iv.setOnTouchListener(onTouch);
            // The source kind tells the drag listener that the image came from the options row,
            // and the image id tag carries the part's correct position, which summaryResult later
            // concatenates.
            iv.setTag(R.string.game_3_source_kind, "source");
            iv.setTag(R.string.game_3_image_id, data.selectedImageParts.get(i).pos);
            // A part already placed in a slot has enabled false, so on resume it stays as a
            // hidden, disabled placeholder and the other cards keep their places.
            if (!data.selectedImageParts.get(i).enabled) {
                iv.setVisibility(View.INVISIBLE);
                iv.setEnabled(false);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgSize, imgSize);
            lp.setMargins(Util.getSizeByRation(26, ratio), Util.getSizeByRation(22, ratio), 0, 0);
            card.addView(iv, lp);
            // Spacers go only between cards, so five cards get four gaps, matching the width
            // formula above.
            if (i < 4) {
                View view = new View(this);
                mGame4OptionsCard.addView(view, new LinearLayout.LayoutParams(cardPaddng, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Decodes the full drawable, fills an anti-aliased four-corner polygon on a new imgSize
     * square, then draws the image through SRC_IN so only pixels inside the polygon keep the
     * picture and the rest stays transparent; the corners scale with ratio, so the shape follows
     * the cell size.
     */
    private Bitmap cutBitmap(int imageId, int imgSize, double ratio) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);
        Bitmap resultingImage = Bitmap.createBitmap(imgSize, imgSize, bitmap.getConfig());
        Canvas canvas = new Canvas(resultingImage);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();

        path.moveTo(0, Util.getSizeByRation(17, ratio)); // used for first point
        path.lineTo(Util.getSizeByRation(32, ratio), imgSize);
        path.lineTo(Util.getSizeByRation(355, ratio), imgSize);
        path.lineTo(imgSize, Util.getSizeByRation(3, ratio));
        path.lineTo(0, Util.getSizeByRation(17, ratio)); // there is a line to first point
        path.close();
        canvas.drawPath(path, paint);

        // SRC_IN keeps source pixels only where the destination already has alpha, so this must
        // come after drawPath.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A null source rect scales the whole decoded bitmap into the imgSize square.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, imgSize, imgSize), paint);
        return resultingImage;
    }

    /**
     * Builds five drop slots with the same width math as setOptions but a smaller scaled image
     * (341 instead of 370), plus a row of numbers 1 to 5 sized and spaced like the slots so each
     * number stays under its slot.
     */
    private void setDest() {
        int cardPaddng = getResources().getDimensionPixelSize(R.dimen.game_4_card_padding);
        int cellMaxWidth = (mGame4Dest.getWidth() - (cardPaddng * 4)) / 5;

        final double ratio = cellMaxWidth/4.3;
        for (int i=0; i<5; i++) {
            LinearLayout destCard = new LinearLayout(this);
            destCard.setBackgroundResource(R.drawable.game_4_card_dest);
            destCard.setTag(i);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(cellMaxWidth, cellMaxWidth);
            mGame4DestCard.addView(destCard, cardParams);
            // Each slot gets its own listener; the system delivers every drag event to every
            // listener, and drops act on the slot v they arrive on.
            destCard.setOnDragListener(new ChoiceDragListener());

            int imgSize = Util.getSizeByRation(341, ratio);

            ImageView iv = new ImageView(this);
            iv.setTag(R.string.game_3_source_kind, "dest");
            // The dest_pos tag fixes the slot index and never changes; the image id tag moves with
            // the image.
            iv.setTag(R.string.game_3_dest_pos, i);
            // A saved slot entry is [correct position, drawable id]: the position becomes the
            // image id tag and the drawable is cut again. Empty slots keep no drawable, which the
            // drag listener reads as empty.
            if (data.addedImageParts.containsKey(i)) {
                iv.setTag(R.string.game_3_image_id, data.addedImageParts.get(i)[0]);
                iv.setImageBitmap(cutBitmap(data.addedImageParts.get(i)[1], imgSize, ratio));
                iv.setOnTouchListener(onTouch);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgSize, imgSize);
            lp.setMargins(Util.getSizeByRation(26, ratio), Util.getSizeByRation(22, ratio), 0, 0);
            destCard.addView(iv, lp);

            if (i < 4) {
                View view = new View(this);
                mGame4DestCard.addView(view, new LinearLayout.LayoutParams(cardPaddng, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView number = new TextView(this);
            number.setText("" + (i+1));
            number.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            number.setTextColor(Color.parseColor("#2D1810"));
            number.setTextSize(getResources().getDimensionPixelSize(R.dimen.game_4_number_size));
            FontManager.setNormal(number);
            LinearLayout.LayoutParams numberParams = new LinearLayout.LayoutParams(cellMaxWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            // The -45 px top margin pulls each number up toward its slot.
            numberParams.setMargins(0, -45, 0, 0);
            mGame4DestNumbers.addView(number, numberParams);
            if (i < 4) {
                View view = new View(this);
                mGame4DestNumbers.addView(view, new LinearLayout.LayoutParams(cardPaddng, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Finds, by linear search, the index in selectedImageParts of the part with the given correct
     * position; with a shuffled pos order 3,0,4,1,2, position 4 gives index 2. Returns 0 when
     * nothing matches.
     */
    private int getCardPosByImagePos(int imagePos) {
        for (int i=0; i<data.selectedImageParts.size(); i++) {
            if (data.selectedImageParts.get(i).pos == imagePos) {
                return i;
            }
        }
        return 0;
    }

    @OnClick(R.id.next)
    void next() {
        AnalyticsManager.getInstance().trackEvent("Game4", "Next", "", 1);
        summaryResult();
    }

    private void summaryResult() {
        // Disabled so neither a second tap nor the timer finishing can evaluate and schedule finish
        // again.
        mNext.setEnabled(false);
        // Children of mGame4DestCard alternate slot cards and plain spacer Views, so the
        // instanceof check keeps only the five slots; each slot's first child is its ImageView,
        // whose image id tag is appended, and empty slots add nothing.
        String resultOrder = "";
        for (int i=0;i<mGame4DestCard.getChildCount(); i++) {
            if (mGame4DestCard.getChildAt(i) instanceof LinearLayout) {
                LinearLayout parentLayout = (LinearLayout) mGame4DestCard.getChildAt(i);
                Object tag = parentLayout.getChildAt(0).getTag(R.string.game_3_image_id);
                if (tag != null) {
                    resultOrder += tag.toString();
                }
            }
        }
        AnalyticsManager.getInstance().trackEvent("Game4", "Time", "", Util.getElapsedTime(start));
        // Success requires exactly "01234", meaning every slot holds the part whose correct
        // position equals its index; "01243" or a four-character string from an unfilled slot
        // scores 0.0.
        final boolean finalSuccess = resultOrder.equals("01234");
        stopPlaying();
        Util.playSound(this, R.raw.game_finish_sound_1);

        // The 1.5-second delay lets the finish sound start before the screen closes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only evaluation mode stores the result together with Game.Type.GAME_5, deletes
                // the saved progress and opens the video; free play just finishes. If any of those
                // steps throws, the error is logged and finish still runs.
                if (!isFreePlay) {
                    try {
                        EvaluationManager.addGameResult(new Game(Game.Type.GAME_4, finalSuccess ? 1.0 : 0.0, new Date().getTime()), Game.Type.GAME_5, isFreePlay);
                        GameDataManager.delete(Game.Type.GAME_4);
                        Intent intent = new Intent(Game4Activity.this, VideoPlayerActivity.class);
                        intent.putExtra(Const.IntentParamVideoId, R.raw.video_04);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } catch (Exception e) {
                        Log.e("Save game 4", e);
                    }
                }
                finish();
            }
        }, 1500);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // sound_play_4 is shown until the question starts automatically one second after the
        // window attaches.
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
        AnalyticsManager.getInstance().trackEvent("Game4", "Sound", playing ? "Stop" : "Start", 1);
        // Stopping the question partway still counts as heard and unlocks dragging.
        if (playing) {
            playedOnce = true;
            stopPlaying();
        } else {
            playQuestion();
        }
    }

    /**
     * Stops and releases any earlier player first so that only one MediaPlayer exists; the
     * completion listener restores the icon and unlocks dragging.
     */
    private void playQuestion() {
        stopPlaying();
        mPlayer = MediaPlayer.create(this, R.raw.game_4);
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
        // Started in a later pass of the message loop so that the AnimationDrawable set just above
        // is in place when it is cast and started.
        mSound.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable frameAnimation = (AnimationDrawable) mSound.getDrawable();
                frameAnimation.start();
            }
        });
    }

    /**
     * Leaves the player alone when none exists but always resets the icon; summaryResult and
     * onDestroy also call this to cut the audio.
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

    /**
     * Before the question has been heard, every touch is consumed without starting a drag.
     * Afterwards ACTION_DOWN starts a drag with empty clip data and the touched ImageView as local
     * state, which ChoiceDragListener reads as the dropped view, and other actions return false.
     */
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (playedOnce) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder builder = new View.DragShadowBuilder(v);
                    v.startDrag(data, builder, v, 0);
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
     * Because every slot's listener receives each drag event, each of them hides the dragged image
     * on start, and on end each shows it again unless a drop from the options row disabled it.
     */
    private class ChoiceDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {

            //handle the dragged view being dropped over a drop view
            LinearLayout dropTarget;
            ImageView dropped;
            dropTarget = (LinearLayout) v;
            dropped = (ImageView) event.getLocalState();

            //handle item dragging
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    dropped.setVisibility(View.INVISIBLE);
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setBackgroundResource(R.drawable.game_4_card_dest_over);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackgroundResource(R.drawable.game_4_card_dest);
                    break;
                case DragEvent.ACTION_DROP:
                    v.setBackgroundResource(R.drawable.game_4_card_dest);
                    // A drop from the options row is accepted only into an empty slot; on a filled
                    // slot nothing changes, and the image reappears when the drag ends.
                    if (dropped.getTag(R.string.game_3_source_kind).toString().equals("source")) {

                        Drawable destSource = ((ImageView) dropTarget.getChildAt(0)).getDrawable();
                        if (destSource == null) {
                            ((ImageView) dropTarget.getChildAt(0)).setImageDrawable(dropped.getDrawable());
                            int imageId = (int) dropped.getTag(R.string.game_3_image_id);
                            dropTarget.getChildAt(0).setTag(R.string.game_3_image_id, imageId);

                            dropped.setEnabled(false);
                            dropped.setVisibility(View.INVISIBLE);

                            // The slot entry stores [correct position, drawable id]; cardPos finds
                            // the part so its drawable can be read and the part marked disabled,
                            // which makes setOptions hide it on resume.
                            int destNewPos = (int) dropTarget.getChildAt(0).getTag(R.string.game_3_dest_pos);
                            int cardPos = getCardPosByImagePos(imageId);
                            data.addedImageParts.put(destNewPos, new int[]{imageId, data.selectedImageParts.get(cardPos).imageId});

                            data.selectedImageParts.get(cardPos).enabled = false;
                            if (!isFreePlay) {
                                GameDataManager.save(Game.Type.GAME_4, data);
                            }
                            AnalyticsManager.getInstance().trackEvent("Game4", "Image", "Move", 1);
                        }

                    } else {
                        // A slot-to-slot drop swaps the two slots' drawables and image id tags;
                        // dropping on an empty slot moves the image and leaves the source slot
                        // empty.
                        Drawable oldDestSource = ((ImageView) dropTarget.getChildAt(0)).getDrawable();
                        Object oldDestId = dropTarget.getChildAt(0).getTag(R.string.game_3_image_id);
                        Object newDestId = dropped.getTag(R.string.game_3_image_id);

                        if (oldDestSource == null) {
                            ((ImageView) dropTarget.getChildAt(0)).setImageDrawable(dropped.getDrawable());
                            dropped.setImageDrawable(null);
                        } else {
                            ((ImageView) dropTarget.getChildAt(0)).setImageDrawable(dropped.getDrawable());
                            dropped.setImageDrawable(oldDestSource);
                        }
                        // Either tag may be null; a slot left without an image id is skipped by
                        // summaryResult.
                        dropped.setTag(R.string.game_3_image_id, oldDestId);
                        dropTarget.getChildAt(0).setTag(R.string.game_3_image_id, newDestId);

                        ((View)dropped.getParent()).setOnDragListener(new ChoiceDragListener());

                        int destNewPos;
                        // Both slot entries in data are rebuilt from the swapped tags, each
                        // removed and re-added only if it now holds an image; moving position 2
                        // from slot 0 to empty slot 3 leaves entry 3 = [2, drawable] and no entry
                        // 0.
                        destNewPos = (int) dropped.getTag(R.string.game_3_dest_pos);
                        if (data.addedImageParts.containsKey(destNewPos)) {
                            data.addedImageParts.remove(destNewPos);
                        }
                        if (oldDestId != null) {
                            data.addedImageParts.put(destNewPos, new int[]{(int) oldDestId, data.selectedImageParts.get(getCardPosByImagePos((int) oldDestId)).imageId});
                        }

                        destNewPos = (int) dropTarget.getChildAt(0).getTag(R.string.game_3_dest_pos);
                        if (data.addedImageParts.containsKey(destNewPos)) {
                            data.addedImageParts.remove(destNewPos);
                        }
                        if (newDestId != null) {
                            data.addedImageParts.put(destNewPos, new int[]{(int) newDestId,
                                    data.selectedImageParts.get(getCardPosByImagePos((int) newDestId)).imageId});
                        }

                        if (!isFreePlay) {
                            GameDataManager.save(Game.Type.GAME_4, data);
                        }
                        AnalyticsManager.getInstance().trackEvent("Game4", "Image", "Change", 1);
                    }
                    // A slot that was empty had no touch listener, so it is given one here to make
                    // the newly placed image draggable.
                    dropTarget.getChildAt(0).setOnTouchListener(onTouch);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // Disabled means the image was placed from the options row into a slot, so it
                    // stays hidden.
                    if (dropped.isEnabled()) {
                        dropped.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back works only in free play; in evaluation mode it is ignored.
        if (getIntent().getBooleanExtra(Const.IntentParamIsFreePlay, false)) {
            super.onBackPressed();
        }
    }
}
