/*
 * Runs a timed colouring game on a board of twenty silhouette cards, five copies of each of four
 * randomly chosen images. The player picks a colour swatch and taps cards to tint them. Every
 * colour choice and tint is written into Game2Data, and outside free play it is saved through
 * GameDataManager, so a later launch can rebuild the same board. Colouring stays locked until the
 * spoken question has finished or been stopped, which sets playedOnce. Scoring runs from the next
 * button or when the three-minute countdown ends; in evaluation mode it records the result and
 * opens a video.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.model.Game;
import hu.lanneria.iskolaerettsegi.model.Game2Data;
import hu.lanneria.iskolaerettsegi.model.Game2Result;
import hu.lanneria.iskolaerettsegi.model.ViewPosition;
import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.services.EvaluationManager;
import hu.lanneria.iskolaerettsegi.services.GameDataManager;
import hu.lanneria.iskolaerettsegi.util.Const;
import hu.lanneria.iskolaerettsegi.util.Log;
import hu.lanneria.iskolaerettsegi.util.MyCountDownTimer;
import hu.lanneria.iskolaerettsegi.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Activity displays the Game 2.
 */
public class Game2Activity extends Activity {

    /**
     * Recreated on every onResume and cancelled and nulled in onPause, so it only exists while the
     * activity is in the foreground.
     */
    private MyCountDownTimer countDownTimer;
    private MediaPlayer mPlayer;
    private Random random = new Random();
    private List<ViewPosition> cardPositions = new ArrayList<ViewPosition>();
    private View lastSelectedColorView = null;
    /**
     * playing tracks whether the question audio is running. playedOnce gates all colouring: both
     * click listeners ignore taps until it is true.
     */
    private boolean playing = false;
    private boolean playedOnce = false;
    private Handler handler = new Handler();
    private boolean isFreePlay = false;
    private Game2Data data;
    /**
     * Drawable id to display name and colour int to colour name; both are used only as analytics
     * labels.
     */
    Map<Integer, String> names = new HashMap<Integer, String>();
    Map<Integer, String> nameColors = new HashMap<Integer, String>();
    /**
     * Set by any tap on a colour swatch, even before colouring is unlocked; it suppresses the
     * ticking reminder at 30 seconds.
     */
    private boolean wasTap = false;
    /**
     * 3 * 60 * 1000 = 180000 ms. elapsedTime carries the time already used across pause and
     * resume.
     */
    private final long maxTime = 3 * 60 * 1000;
    private long elapsedTime = 0;
    /**
     * Wall-clock start in milliseconds, used to report the play duration to analytics when
     * scoring.
     */
    private long start;

    @InjectView(R.id.game_2_cards_panel)
    RelativeLayout mGame2CardsPanel;

    @InjectView(R.id.game_2_content)
    FrameLayout mGame2Content;

    @InjectView(R.id.sound)
    ImageButton mSound;

    @InjectView(R.id.next)
    ImageButton mNext;

    /**
     * Each swatch's tag holds a colour string that Color.parseColor turns into the int stored in
     * data.selectedColor. Only one swatch is shown as selected at a time.
     */
    private View.OnClickListener selectColor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            wasTap = true;
            if (playedOnce) {
                data.selectedColor = Color.parseColor((String) v.getTag());
                AnalyticsManager.getInstance().trackEvent("Game2", "Color", nameColors.get(data.selectedColor), 1);
                if (lastSelectedColorView != null) {
                    lastSelectedColorView.setSelected(false);
                }
                v.setSelected(true);
                lastSelectedColorView = v;
                if (!isFreePlay) {
                    GameDataManager.save(Game.Type.GAME_2, data);
                }
            }
        }
    };

    /**
     * Tints the tapped card and stores the colour both in the view tag, which checkColorCount
     * reads, and in data, which is persisted.
     */
    private View.OnClickListener fillBySelectedColor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playedOnce) {
                ((ImageView) v).getDrawable().setColorFilter(data.selectedColor, PorterDuff.Mode.MULTIPLY);
                v.setTag(R.string.game_2_card_tag_drawbale_color, data.selectedColor);
                saveColorChange((int) v.getTag(R.string.game_2_card_tag_position));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_2_activity);
        ButterKnife.inject(this);
        // Taken before any play, so the "Time" analytics event at scoring covers the whole time
        // since creation.
        start = new Date().getTime();
        isFreePlay = getIntent().getBooleanExtra(Const.IntentParamIsFreePlay, false);
        AnalyticsManager.getInstance().trackAppView("Game2/" + ((isFreePlay) ? "Freeplay" : "Evaluation"));

        // Any failure while loading saved state falls back to a fresh Game2Data with no cards
        // placed, which later triggers fillGrid.
        try {
            data = (Game2Data) GameDataManager.getGameData(Game.Type.GAME_2);
        } catch (Exception e) {
            data = new Game2Data();
        }

        initCardPositions();

        int[] ids = {R.id.game_2_color_black, R.id.game_2_color_blue, R.id.game_2_color_gray, R.id.game_2_color_green, R.id.game_2_color_red, R.id.game_2_color_yellow};
        // Restores the swatch highlight from the saved colour. A colour of -1 after onDestroy
        // matches a swatch only if that swatch's tag also parses to -1.
        for (int id : ids) {
            View view = findViewById(id);
            view.setOnClickListener(selectColor);
            if (data.selectedColor == Color.parseColor((String) view.getTag())) {
                view.setSelected(true);
                lastSelectedColorView = view;
            }
        }

        // Posted so that it runs after the content frame has been laid out; createCards needs that
        // frame's non-zero width and height to compute the scale ratio.
        mGame2Content.post(new Runnable() {
            @Override
            public void run() {
                createCards();
            }
        });
    }

    /**
     * Back only works in free play. In evaluation mode the press is ignored, so the game can be
     * left only by scoring.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(Const.IntentParamIsFreePlay, false)) {
            super.onBackPressed();
        }
    }

    /**
     * The twenty slots (4 + 6 + 6 + 4 rows) are in the board's design coordinates and are scaled
     * later by setRatio. Their count must match the 20 positions that addItem fills, because
     * createCards reads one drawablePositions entry per slot.
     */
    private void initCardPositions() {
        cardPositions.add(new ViewPosition(595, 99, 245, 280));
        cardPositions.add(new ViewPosition(924, 84, 315, 280));
        cardPositions.add(new ViewPosition(1327, 45, 272, 306));
        cardPositions.add(new ViewPosition(1699, 55, 240, 272));

        cardPositions.add(new ViewPosition(140, 450, 295, 320));
        cardPositions.add(new ViewPosition(550, 495, 250, 290));
        cardPositions.add(new ViewPosition(895, 455, 270, 300));
        cardPositions.add(new ViewPosition(1295, 460, 250, 290));
        cardPositions.add(new ViewPosition(1665, 485, 290, 240));
        cardPositions.add(new ViewPosition(2085, 395, 270, 235));

        cardPositions.add(new ViewPosition(80, 875, 255, 240));
        cardPositions.add(new ViewPosition(470, 880, 310, 270));
        cardPositions.add(new ViewPosition(915, 855, 280, 265));
        cardPositions.add(new ViewPosition(1335, 855, 280, 270));
        cardPositions.add(new ViewPosition(1745, 825, 280, 270));
        cardPositions.add(new ViewPosition(2150, 800, 245, 250));

        cardPositions.add(new ViewPosition(75, 1225, 240, 260));
        cardPositions.add(new ViewPosition(950, 1185, 265, 290));
        cardPositions.add(new ViewPosition(1350, 1200, 280, 270));
        cardPositions.add(new ViewPosition(2190, 1205, 265, 250));

        names.put(R.drawable.silhouette_ball, "ladba");
        names.put(R.drawable.silhouette_banana, "banán");
        names.put(R.drawable.silhouette_banana_peel, "banánhéj");
        names.put(R.drawable.silhouette_bus, "busz");
        names.put(R.drawable.silhouette_busdriver, "buszsöfőr");
        names.put(R.drawable.silhouette_camera, "kamera");
        names.put(R.drawable.silhouette_cap, "sapka");
        names.put(R.drawable.silhouette_crocodile, "krokodil");
        names.put(R.drawable.silhouette_elephant, "elefánt");
        names.put(R.drawable.silhouette_giraffe, "zsiráf");
        names.put(R.drawable.silhouette_gourd, "palack");
        names.put(R.drawable.silhouette_lion, "oroszlán");
        names.put(R.drawable.silhouette_medicalbox, "elsősegélydoboz");
        names.put(R.drawable.silhouette_monkey, "majom");
        names.put(R.drawable.silhouette_rod, "pecabot");
        names.put(R.drawable.silhouette_sandwich, "szendvics");
        names.put(R.drawable.silhouette_snake, "kigyó");
        names.put(R.drawable.silhouette_suitcase, "táska");
        names.put(R.drawable.silhouette_sunglass, "napszemüveg");
        names.put(R.drawable.silhouette_sunoil, "naptej");
        names.put(R.drawable.silhouette_zebra, "zebra");

        nameColors.put(Color.parseColor("#FFE631"), "sárga");
        nameColors.put(Color.parseColor("#000000"), "fekete");
        nameColors.put(Color.parseColor("#666666"), "szürke");
        nameColors.put(Color.parseColor("#006837"), "zöld");
        nameColors.put(Color.parseColor("#FF0000"), "piros");
        nameColors.put(Color.parseColor("#0000FF"), "kék");
    }

    private void createCards() {

        // ratio scales the design board size to fit mGame2Content; the same ratio is used for the
        // background bitmap and for every card slot.
        double ratio = Util.getRatio(mGame2Content.getWidth(), mGame2Content.getHeight(), Const.game2CardsWidth, Const.game2CardsHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.getSizeByRation(Const.game2CardsWidth, ratio), Util.getSizeByRation(Const.game2CardsHeight, ratio), Gravity.CENTER);
        mGame2CardsPanel.setLayoutParams(params);
        mGame2CardsPanel.setBackgroundDrawable(new BitmapDrawable(getResources(), Util.decodeSampledBitmapFromResource(getResources(), R.drawable.game_2_cards,
                Util.getSizeByRation(Const.game2CardsWidth, ratio), Util.getSizeByRation(Const.game2CardsHeight, ratio))));

        // A non-empty map means a saved or in-progress board, which is rebuilt as it was instead
        // of being shuffled again.
        if (data.drawablePositions.size() == 0) {
            fillGrid();
        }

        for (int i = 0; i < cardPositions.size(); i++) {
            ViewPosition viewPosition = cardPositions.get(i);
            viewPosition.setRatio(ratio);
            ImageView v = new ImageView(this);
            v.setImageResource(data.drawablePositions.get(i)[0]);
            // Cards that share a silhouette resource would otherwise share drawable state, so
            // tinting one card would tint all its copies; mutate gives each card its own state.
            v.getDrawable().mutate();
            // An uncoloured card stores -1, which as a colour int is opaque white, and a MULTIPLY
            // filter with white leaves the image unchanged.
            v.getDrawable().setColorFilter(data.drawablePositions.get(i)[1], PorterDuff.Mode.MULTIPLY);
            v.setOnClickListener(fillBySelectedColor);
            v.setTag(R.string.game_2_card_tag_position, i);
            v.setTag(R.string.game_2_card_tag_drawbale_id, data.drawablePositions.get(i)[0]);
            v.setTag(R.string.game_2_card_tag_drawbale_color, data.drawablePositions.get(i)[1]);
            // Padding is one or two times the dimension, picked at random per card.
            int padding = (random.nextInt(2) + 1) * getResources().getDimensionPixelSize(R.dimen.game_3_card_padding);
            v.setPadding(padding, padding, padding, padding);

            // The rotation magnitude is 5 to 274 degrees, with a random sign, so cards are never
            // drawn upright. It is not persisted and changes on each rebuild.
            int rotationAngle = random.nextInt(270) + 5;
            v.setRotation((random.nextBoolean()) ? rotationAngle : -rotationAngle);

            RelativeLayout.LayoutParams card = new RelativeLayout.LayoutParams(viewPosition.getWidth(), viewPosition.getHeight());
            card.setMargins(viewPosition.getLeftMargin(), viewPosition.getTopMargin(), 0, 0);
            mGame2CardsPanel.addView(v, card);
        }
    }

    private void initCountDown() {
        Log.d("Game 2 Start countdown: " + ((maxTime - elapsedTime)) + " msec");
        // The timer length is the time remaining. Because millisUntilFinished counts down from
        // that remainder, maxTime - millisUntilFinished gives the total time used. For example,
        // after resuming at 40 s used, 100000 ms left gives 80000 ms, which is 40 s before the
        // pause plus 40 s since.
        countDownTimer = new MyCountDownTimer(maxTime - elapsedTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedTime = maxTime - millisUntilFinished;
                int elapsedTimeInMp = (int) (elapsedTime / 1000);
                Log.d("__Game 2  elapsedTimeInMp: " + elapsedTimeInMp + " sec");
                // Each condition matches only on the one tick whose whole-second value equals 30,
                // 150 or 165, so each sound plays at most once per timer run.
                if (elapsedTimeInMp == 30 && !wasTap) {
                    Util.playSound(Game2Activity.this, R.raw.ticking);
                }
                if (!isFreePlay) {
                    if (elapsedTimeInMp == 150) {
                        Util.playSound(Game2Activity.this, R.raw.ticking);
                    } else if (elapsedTimeInMp == 165) {
                        Util.playSound(Game2Activity.this, R.raw.ticking);
                    }
                }
            }

            @Override
            public void onFinish() {
                Log.d("__Game 2  ended 180 sec");
                // A disabled next button means checkColorCount has already run, so the timer does
                // not score a second time.
                if (!isFreePlay && mNext.isEnabled()) {
                    checkColorCount();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeping elapsedTime unchanged here lets onResume continue the countdown rather than
        // restart it.
        countDownTimer.cancel();
        countDownTimer = null;
        Log.d("Game 2 Stop countdown");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the in-memory data is reset here; the copy saved through GameDataManager is left
        // alone.
        data.selectedColor = -1;
        data.drawablePositions.clear();
        stopPlaying();
        elapsedTime = 0;
    }

    private void fillGrid() {
        // The list is shuffled and four ids are removed from it, so the first four remaining ids
        // are a random choice among the other silhouettes.
        List<Integer> silhouette = Util.getDrawableIdsByPrefix("silhouette");
        Collections.shuffle(silhouette);

        Util.deleteItemByValue(silhouette, R.drawable.silhouette_bus);
        Util.deleteItemByValue(silhouette, R.drawable.silhouette_rod);
        Util.deleteItemByValue(silhouette, R.drawable.silhouette_sandwich);
        Util.deleteItemByValue(silhouette, R.drawable.silhouette_suitcase);

        // Four images times five copies gives exactly 20 cards, which fills every slot 0 to 19.
        for (int i = 0; i < 4; i++) {
            int drawableId = silhouette.get(i);
            AnalyticsManager.getInstance().trackEvent("Game2", "Image", names.get(drawableId), 5);
            for (int j = 0; j < 5; j++) {
                addItem(drawableId);
            }
        }
        if (!isFreePlay) {
            GameDataManager.save(Game.Type.GAME_2, data);
        }
    }

    private void addItem(int drawableId) {
        // Retries random slots until it finds a free one. This terminates only while fewer than 20
        // slots are taken, which fillGrid's 20 calls respect.
        int randomPos = random.nextInt(20);
        while (data.drawablePositions.containsKey(randomPos)) {
            randomPos = random.nextInt(20);
        }
        data.drawablePositions.put(randomPos, new int[]{drawableId, -1});
    }

    /**
     * The entry is replaced with a new array that keeps the drawable id and holds the current
     * selected colour.
     */
    private void saveColorChange(int pos) {
        int[] selectedItem = data.drawablePositions.get(pos);
        data.drawablePositions.remove(pos);
        data.drawablePositions.put(pos, new int[]{selectedItem[0], data.selectedColor});
        if (!isFreePlay) {
            GameDataManager.save(Game.Type.GAME_2, data);
        }
    }

    @OnClick(R.id.next)
    void next() {
        AnalyticsManager.getInstance().trackEvent("Game2", "Next", "", 1);
        checkColorCount();
    }

    private void checkColorCount() {
        // Disabled first so neither a second tap nor the timer finishing during the 1.5 s delay
        // scores twice.
        mNext.setEnabled(false);
        // Maps each colour to a map of drawable id to the number of cards of that drawable tinted
        // in that colour. Uncoloured cards (-1) are skipped.
        HashMap<Integer, HashMap<Integer, Integer>> wichColorObjectCount = new HashMap<Integer, HashMap<Integer, Integer>>();
        for (int i = 0; i < mGame2CardsPanel.getChildCount(); i++) {
            ImageView v = (ImageView) mGame2CardsPanel.getChildAt(i);
            int drawableId = (int) v.getTag(R.string.game_2_card_tag_drawbale_id);
            int color = (int) v.getTag(R.string.game_2_card_tag_drawbale_color);
            if (color != -1) {
                if (wichColorObjectCount.containsKey(color)) {
                    HashMap<Integer, Integer> objects = wichColorObjectCount.get(color);
                    if (objects.containsKey(drawableId)) {
                        int objectCount = objects.get(drawableId);
                        objects.remove(drawableId);
                        objects.put(drawableId, objectCount + 1);
                    } else {
                        objects.put(drawableId, 1);
                    }
                } else {
                    HashMap<Integer, Integer> objects = new HashMap<Integer, Integer>();
                    objects.put(drawableId, 1);
                    wichColorObjectCount.put(color, objects);
                }
            }
        }

        // Flattens the nested map into one Game2Result per colour and drawable pair. Sorting puts
        // the largest counts first, and ties keep the map's iteration order.
        List<Game2Result> results = new ArrayList<Game2Result>();
        for (Iterator<Map.Entry<Integer, HashMap<Integer, Integer>>> colorIterator = wichColorObjectCount.entrySet().iterator(); colorIterator.hasNext(); ) {
            Map.Entry<Integer, HashMap<Integer, Integer>> colorKey = colorIterator.next();
            HashMap<Integer, Integer> objects = colorKey.getValue();
            for (Iterator<Map.Entry<Integer, Integer>> objectIterator = objects.entrySet().iterator(); objectIterator.hasNext(); ) {
                Map.Entry<Integer, Integer> objectEntry = objectIterator.next();
                results.add(new Game2Result(colorKey.getKey(), objectEntry.getKey(), objectEntry.getValue()));
            }
        }
        Collections.sort(results, comparator);
        List<Integer> usedColors = new ArrayList<Integer>();
        List<Integer> usedDrawables = new ArrayList<Integer>();
        int sumCount = 0;
        // Greedily pairs each colour with at most one image and each image with at most one
        // colour, taking the largest groups first. Pairs with a count of 1 are claimed but add
        // nothing. For example, 5 red lions and 3 red zebras count 5, because red is already used
        // when the zebras come up.
        for (Game2Result game2Result : results) {
            if (usedColors.indexOf(game2Result.color) == -1 && usedDrawables.indexOf(game2Result.drawable) == -1) {
                usedColors.add(game2Result.color);
                usedDrawables.add(game2Result.drawable);
                if (game2Result.count > 1) {
                    sumCount += game2Result.count;
                }
            }
        }
        double percent;
        // Bands the matched total into quarters: 0–4 gives 0, 5–9 gives 0.25, 10–14 gives 0.5,
        // 15–19 gives 0.75, and 20 gives 1.0, which needs all twenty cards with each image in its
        // own colour.
        if (sumCount < 5) {
            percent = 0.0;
        } else if (sumCount >= 5 && sumCount < 10) {
            percent = 0.25;
        } else if (sumCount >= 10 && sumCount < 15) {
            percent = 0.5;
        } else if (sumCount >= 15 && sumCount < 20) {
            percent = 0.75;
        } else {
            percent = 1.0;
        }
        stopPlaying();
        AnalyticsManager.getInstance().trackEvent("Game2", "Time", "", Util.getElapsedTime(start));
        Util.playSound(this, R.raw.game_finish_sound_1);
        final double result = percent;
        // The 1.5 s delay lets the finish sound play before leaving. In evaluation mode the result
        // is stored, the saved board is deleted and the video is opened. In free play the activity
        // simply finishes, and a failure while saving is logged and also ends with finish.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFreePlay) {
                    try {
                        EvaluationManager.addGameResult(new Game(Game.Type.GAME_2, result, new Date().getTime()), Game.Type.GAME_3, isFreePlay);
                        GameDataManager.delete(Game.Type.GAME_2);
                        Intent intent = new Intent(Game2Activity.this, VideoPlayerActivity.class);
                        intent.putExtra(Const.IntentParamVideoId, R.raw.video_02);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } catch (Exception e) {
                        Log.e("Save game 2", e);
                    }
                }
                finish();
            }
        }, 1500);
    }

    /**
     * Orders results by count, largest first.
     */
    Comparator<Game2Result> comparator = new Comparator<Game2Result>() {
        @Override
        public int compare(Game2Result game1Result, Game2Result game2Result) {
            return (game1Result.count < game2Result.count) ? 1 : (game1Result.count > game2Result.count) ? -1 : 0;
        }
    };

    /**
     * Shows a still frame on the sound button, then starts the question one second after the
     * window is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSound.setImageResource(R.drawable.sound_play_4);
        mSound.postDelayed(new Runnable() {
            @Override
            public void run() {
                playQuestion();
            }
        }, 1000);
    }

    /**
     * Stopping the running question counts as hearing it and unlocks colouring. When nothing is
     * playing, a tap restarts the question from the start.
     */
    @OnClick(R.id.sound)
    void playSound() {
        AnalyticsManager.getInstance().trackEvent("Game2", "Sound", (playing) ? "Stop" : "Start", 1);
        if (playing) {
            playedOnce = true;
            stopPlaying();
        } else {
            playQuestion();
        }
    }

    /**
     * The icon is reset even when no player exists, so calling this repeatedly is harmless.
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
        // Releases any earlier player first, so that only one question recording plays at a time.
        stopPlaying();
        mPlayer = MediaPlayer.create(this, R.raw.game_2);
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
        // Started on a later pass of the message queue, after setImageResource has put the
        // animation drawable on the button.
        mSound.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable frameAnimation = (AnimationDrawable) mSound.getDrawable();
                frameAnimation.start();
            }
        });
    }
}
