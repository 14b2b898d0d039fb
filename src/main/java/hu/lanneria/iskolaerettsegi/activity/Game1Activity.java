/*
 * Runs a four-round picture quiz: each round plays a spoken question, then shows four cards, one
 * of which carries the correct picture, and a tap on a card scores it and moves on. Progress lives
 * in a Game1Data object (chosen questions, current position, points). It is loaded in onCreate,
 * saved after each round outside free play, and deleted once the result is recorded. Card taps are
 * ignored until the question's audio has finished or been stopped, which playedOnce tracks. A
 * three-minute countdown, paused with the activity, plays warning sounds and in evaluation mode
 * ends the game with the points earned so far.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.model.Game;
import hu.lanneria.iskolaerettsegi.model.Game1Data;
import hu.lanneria.iskolaerettsegi.model.Game1Question;
import hu.lanneria.iskolaerettsegi.model.ViewPosition;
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

public class Game1Activity extends Activity {

    @InjectView(R.id.sound)
    ImageButton mSound;

    @InjectView(R.id.game_1_content)
    FrameLayout mGame1Content;

    @InjectView(R.id.game_1_cards_panel)
    RelativeLayout mGame1CardsPanel;

    @InjectView(R.id.question)
    TextView mQuestion;

    /**
     * Shared round state. actualPosition indexes selectedQuestions for rounds 0 to 3, and the
     * value 4 marks a finished game; close, playSound and the timer all check for it.
     */
    private Game1Data data;
    private List<ViewPosition> cardPositions = new ArrayList<ViewPosition>();
    private MediaPlayer mPlayer;
    private boolean playing = false;
    /**
     * Set when the current question's audio completes or the user stops it; until then card
     * touches and clicks do nothing. close clears it for each new round.
     */
    private boolean playedOnce = false;
    private boolean isFreePlay = false;
    private Handler handler = new Handler();
    /**
     * Candidate distractor pictures for the current round. createCards removes the correct answer
     * and each picture it places, so no card repeats.
     */
    private List<Integer> availableDrawables;
    /**
     * Start timestamp for the analytics "Time" event sent when the last round is answered.
     */
    private long start;

    /**
     * Becomes true after the first answered tap and stays true, which silences the 30-second
     * warning.
     */
    private boolean wasTap = false;
    private MyCountDownTimer countDownTimer;
    /**
     * Total play time in milliseconds (three minutes). elapsedTime keeps the used part across
     * pauses, so a resumed timer runs only for the rest.
     */
    private final long maxTime = 180000;
    private long elapsedTime = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_1_activity);

        ButterKnife.inject(this);

        isFreePlay = getIntent().getBooleanExtra(Const.IntentParamIsFreePlay, false);

        AnalyticsManager.getInstance().trackAppView("Game1/" + (isFreePlay ? "Freeplay" : "Evaluation"));

        start = new Date().getTime();

        // Any failure loading saved progress, not only a missing save, starts a fresh Game1Data.
        try {
            data = (Game1Data) GameDataManager.getGameData(Game.Type.GAME_1);
        } catch (Exception e) {
            data = new Game1Data();
        }

        // An empty question list means a new game; restored data keeps its questions, position and
        // points.
        if (data.selectedQuestions.size() == 0) {
            initQuestions();
        }

        initCardPositions();
        // Cards are built in a posted runnable because createCards sizes them from mGame1Content's
        // width and height, which are zero before the first layout pass.
        mGame1Content.post(new Runnable() {
            @Override
            public void run() {
                createCards();
            }
        });

    }


    /**
     * Picks four distinct questions at random from the fixed pool of 18 and records each pick in
     * analytics.
     */
    private void initQuestions() {

        List<Game1Question> questions = new ArrayList<Game1Question>();

        questions.add(new Game1Question(R.raw.game_1_01, R.drawable.animal_zebra, Game1Question.Type.ANIMAL, "Melyik állat fekete – fehér csíkos?"));
        questions.add(new Game1Question(R.raw.game_1_02, R.drawable.animal_monkey, Game1Question.Type.ANIMAL, "Melyik állat eszik banánt?"));
        questions.add(new Game1Question(R.raw.game_1_03, R.drawable.animal_giraffe, Game1Question.Type.ANIMAL, "Melyik állat nő a legmagasabbra?"));

        questions.add(new Game1Question(R.raw.game_1_05, R.drawable.object_rod, Game1Question.Type.OBJECT, "Mivel tudunk halat fogni?"));
        questions.add(new Game1Question(R.raw.game_1_06, R.drawable.object_sunglass, Game1Question.Type.OBJECT, "Mit viselünk, ha nem akarjuk, hogy a nap a szemünkbe süssön?"));
        questions.add(new Game1Question(R.raw.game_1_07, R.drawable.object_suitcase, Game1Question.Type.OBJECT, "Mibe csomagoljuk a dolgainkat, ha elutazunk?"));
        questions.add(new Game1Question(R.raw.game_1_08, R.drawable.object_sunoil, Game1Question.Type.OBJECT, "Ha nagyon nagy a napsütés, mivel kenjük be a bőrünket, hogy ne égjünk le?"));

        questions.add(new Game1Question(R.raw.game_1_10, R.drawable.animal_lion, Game1Question.Type.ANIMAL, "Melyik az állatok királya?"));
        questions.add(new Game1Question(R.raw.game_1_11, R.drawable.object_cap, Game1Question.Type.OBJECT, "Mit viselünk, hogy ne kapjunk napszúrást?"));

        questions.add(new Game1Question(R.raw.game_1_12, R.drawable.object_ball, Game1Question.Type.OBJECT, "Mivel játszunk az utazás során?"));
        questions.add(new Game1Question(R.raw.game_1_13, R.drawable.animal_elephant, Game1Question.Type.ANIMAL, "Melyik állatnak van ormánya?"));
        questions.add(new Game1Question(R.raw.game_1_14, R.drawable.animal_snake, Game1Question.Type.ANIMAL, "Melyik állatnak nincs lába?"));
        questions.add(new Game1Question(R.raw.game_1_15, R.drawable.object_medicalbox, Game1Question.Type.OBJECT, "Ha elvágod a kezed, miben találsz ragtapaszt?"));
        questions.add(new Game1Question(R.raw.game_1_16, R.drawable.object_busdriver, Game1Question.Type.OBJECT, "Ki vezeti a buszt?"));

        questions.add(new Game1Question(R.raw.game_1_17, R.drawable.animal_elephant, Game1Question.Type.ANIMAL, "Melyik állat a legnehezebb?"));
        questions.add(new Game1Question(R.raw.game_1_18, R.drawable.object_gourd, Game1Question.Type.OBJECT, "Miben visszük a vizet az utazásra?"));
        questions.add(new Game1Question(R.raw.game_1_19, R.drawable.animal_monkey, Game1Question.Type.ANIMAL, "Melyik állat mászik a fára?"));
        questions.add(new Game1Question(R.raw.game_1_20, R.drawable.animal_giraffe, Game1Question.Type.ANIMAL, "Melyik állatnak van a leghosszabb nyaka? "));

        Random random = new Random();

        for (int i = 0; i < 4; i++) {

            Game1Question game1Question = questions.get(random.nextInt(questions.size()));

            data.selectedQuestions.add(game1Question);

            AnalyticsManager.getInstance().trackEvent("Game1", "Question", game1Question.text, 1);

            // Removing each chosen question shrinks the pool, so the next nextInt bound matches
            // its size and no question repeats. Some questions share an answer picture (elephant,
            // monkey, giraffe), so two rounds can still have the same correct card.
            questions.remove(game1Question);
        }

        // In free play the picks are kept in memory only.
        if (!isFreePlay) {
            GameDataManager.save(Game.Type.GAME_1, data);
        }

    }

    /**
     * Fixed values for the four card slots, adjusted by the panel ratio in createCards. The list
     * size sets how many cards each round shows; this runs once from onCreate, so the list is not
     * refilled.
     */
    private void initCardPositions() {

        cardPositions.add(new ViewPosition(69, 126, 530, 830));
        cardPositions.add(new ViewPosition(700, 25, 505, 835));
        cardPositions.add(new ViewPosition(1309, 136, 500, 860));
        cardPositions.add(new ViewPosition(1919, 48, 510, 850));

    }

    /**
     * Rebuilds the card panel for the current round: it scales the panel to fit, clears the
     * previous cards, and places one correct card and three distractors from the same picture
     * category.
     */
    private void createCards() {

        Game1Question selectedQuestion = data.selectedQuestions.get(data.actualPosition);

        // ratio relates the available content area to the design size Const.game1CardsWidth by
        // Const.game1CardsHeight. The panel, its background bitmap and each card slot are all
        // sized by it.
        double ratio = Util.getRatio(mGame1Content.getWidth(), mGame1Content.getHeight(), Const.game1CardsWidth, Const.game1CardsHeight);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.getSizeByRation(Const.game1CardsWidth, ratio), Util.getSizeByRation(Const.game1CardsHeight, ratio), Gravity.CENTER);
        mGame1CardsPanel.setLayoutParams(params);
        mGame1CardsPanel.setBackgroundDrawable(new BitmapDrawable(getResources(), Util.decodeSampledBitmapFromResource(getResources(), R.drawable.game_1_cards, Util.getSizeByRation(Const.game1CardsWidth, ratio), Util.getSizeByRation(Const.game1CardsHeight, ratio))));

        // Old cards must go before new ones are added, since close calls this again for every new
        // round.
        mGame1CardsPanel.removeAllViews();

        if (selectedQuestion.type == Game1Question.Type.OBJECT) {
            availableDrawables = Util.getDrawableIdsByPrefix("object");
        } else {
            availableDrawables = Util.getDrawableIdsByPrefix("animal");
        }

        // Taking the correct picture out of the pool keeps it from also showing up as a
        // distractor.
        Util.deleteItemByValue(availableDrawables, selectedQuestion.correctAnswerId);

        // For example, nextInt(4) returning 2 puts the correct card in the third slot and
        // distractors in slots 0, 1 and 3.
        int correctAnswerPosition = new Random().nextInt(cardPositions.size());

        for (int i = 0; i < cardPositions.size(); i++) {

            ViewPosition viewPosition = cardPositions.get(i);
            viewPosition.setRatio(ratio);
            final ImageView v = new ImageView(this);

            if (i == correctAnswerPosition) {
                v.setImageResource(selectedQuestion.correctAnswerId);
                // The Boolean tag is the only record of which card is correct; the click listener
                // reads it to score the answer.
                v.setTag(true);
            } else {
                int resId = availableDrawables.get(new Random().nextInt(availableDrawables.size()));
                v.setImageResource(resId);
                // Each used distractor is removed, so this needs at least three pictures of the
                // category besides the correct one.
                Util.deleteItemByValue(availableDrawables, resId);
                v.setTag(false);
            }

            // Tints the card while it is pressed and clears the tint on release or cancel.
            // Returning false leaves the event unconsumed, so the click listener still fires.
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent event) {

                    if (playedOnce) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.setColorFilter(Color.parseColor("#B5711B"), PorterDuff.Mode.MULTIPLY);
                        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                            v.clearColorFilter();
                        }
                    }

                    return false;
                }
            });

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before the question has been heard are ignored.
                    if (playedOnce) {
                        wasTap = true;
                        close((boolean) v.getTag());
                        AnalyticsManager.getInstance().trackEvent("Game1", "Answer", (boolean) v.getTag() ? "Correct" : "Incorrect", 1);
                    }
                }
            });

            RelativeLayout.LayoutParams card = new RelativeLayout.LayoutParams(viewPosition.getWidth(), viewPosition.getHeight());
            card.setMargins(viewPosition.getLeftMargin(), viewPosition.getTopMargin(), 0, 0);
            mGame1CardsPanel.addView(v, card);
        }

    }

    /**
     * Shows a sound icon and plays the current question one second after the window attaches.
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
     * Starts a timer for the time left, ticking each second. For example, after a pause at 40 s
     * elapsed it runs for 140000 ms, and onTick still sets elapsedTime to maxTime -
     * millisUntilFinished, the total since the game began.
     */
    private void initCountDown() {

        Log.d("Game 1 Start countdown: " + (maxTime - elapsedTime) + " msec");
        countDownTimer = new MyCountDownTimer(maxTime - elapsedTime, 1000) {

            public void onTick(long millisUntilFinished) {

                elapsedTime = maxTime - millisUntilFinished;

                // Whole seconds from game start, which the warning checks below compare against.
                int elapsedTimeInMp = (int) (elapsedTime / 1000);

                Log.d("__Game 1  elapsedTimeInMp: " + elapsedTimeInMp + " sec");

                // Warns at 30 s only if nothing has been answered yet.
                if (elapsedTimeInMp == 30 && !wasTap) {
                    Util.playSound(Game1Activity.this, R.raw.ticking);
                }

                if (!isFreePlay) {
                    // In evaluation mode it warns again at 150 s and 165 s, that is 30 s and 15 s
                    // before the limit.
                    if (elapsedTimeInMp == 150 || elapsedTimeInMp == 165) {
                        Util.playSound(Game1Activity.this, R.raw.ticking);
                    }
                }
            }

            public void onFinish() {
                Log.d("__Game 1  ended " + (maxTime / 1000) + " sec");
                // After the last answer (position 4) the game is already being scored.
                if (!isFreePlay && data.actualPosition != 4) {
                    // Jumping to position 3 makes close treat this as the last round, so it adds
                    // no point, records the result and leaves.
                    data.actualPosition = 3;
                    close(false);
                }
            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Time counts only while the activity is in the foreground; onResume builds a new timer
        // from elapsedTime.
        countDownTimer.cancel();
        countDownTimer = null;
        Log.d("Game 1 Stop countdown");
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any MediaPlayer still held.
        stopPlaying();
        elapsedTime = 0;
    }

    /**
     * Sound button handler. A tap during playback stops it and unlocks the cards as if the audio
     * had finished; otherwise it replays the current question unless the game is over.
     */
    @OnClick(R.id.sound)
    void playSound() {

        AnalyticsManager.getInstance().trackEvent("Game1", "Sound", playing ? "Stop" : "Start", 1);

        if (playing) {
            playedOnce = true;
            stopPlaying();
        } else if (data.actualPosition != 4) {
            playQuestion();
        }
    }

    /**
     * Stops and releases the player if one exists and clears playing; the icon is reset even when
     * nothing was playing.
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
        // Stopping first releases any earlier MediaPlayer before the new one replaces the field.
        stopPlaying();
        mPlayer = MediaPlayer.create(Game1Activity.this, data.selectedQuestions.get(data.actualPosition).soundId);

        // Completion unlocks the cards for this round.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                playedOnce = true;
                mSound.setImageResource(R.drawable.sound);
            }
        });

        mPlayer.start(); // start playback
        playing = true;

        mSound.setImageResource(R.drawable.sound_animation);
        // The frame animation is started on a later pass, after the button holds the new drawable;
        // the instanceof check skips the start when it does not.
        mSound.post(new Runnable() {
            @Override
            public void run() {
                if (mSound.getDrawable() instanceof AnimationDrawable) {
                    AnimationDrawable frameAnimation = (AnimationDrawable) mSound.getDrawable();
                    frameAnimation.start();
                }
            }
        });
    }

    /**
     * Scores an answer and either ends the game or moves to the next round. Once position 4 is
     * reached, further calls from taps or the timer do nothing.
     */
    private void close(boolean correct) {
        if (data.actualPosition != 4) {
            if (correct) {
                data.sumPoint += 1;
            }

            stopPlaying();

            // Position 3 is the fourth and last round.
            if (data.actualPosition == 3) {
                data.actualPosition = 4;

                AnalyticsManager.getInstance().trackEvent("Game1", "Time", "", Util.getElapsedTime(start));
                Util.playSound(this, R.raw.game_finish_sound_1);
                // Runs 1.5 s after the finish sound starts, then records the result and finishes
                // the activity.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!isFreePlay) {
                            try {

                                // The score is the share of correct answers: for example, 3
                                // correct gives 3 * 25 / 100.0 = 0.75. On success the saved
                                // progress is deleted and the video activity starts; any exception
                                // is only logged, and the activity still finishes.
                                EvaluationManager.addGameResult(new Game(Game.Type.GAME_1, data.sumPoint * 25 / 100.0, new Date().getTime()), Game.Type.GAME_2, isFreePlay);
                                GameDataManager.delete(Game.Type.GAME_1);
                                Intent intent = new Intent(Game1Activity.this, VideoPlayerActivity.class);
                                intent.putExtra(Const.IntentParamVideoId, R.raw.video_01);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


                            } catch (Exception e) {
                                Log.e("Save game 1", e);
                            }
                        }

                        finish();
                    }
                }, 1500);

            } else {
                // For the next round, new cards and audio come first, then playedOnce is cleared
                // so the new cards stay locked until this audio ends. Progress is saved outside
                // free play.
                data.actualPosition += 1;
                createCards();
                playQuestion();
                playedOnce = false;
                if (!isFreePlay) {
                    GameDataManager.save(Game.Type.GAME_1, data);
                }
            }
        }

    }

    /**
     * Back leaves the activity only in free play; in evaluation mode the press is ignored.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(Const.IntentParamIsFreePlay, false)) {
            super.onBackPressed();
        }
    }

}
