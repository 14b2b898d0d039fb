/*
 * Tests the five evaluation games one by one. Before each test the media setup is prepared, user 1
 * is set and a fresh evaluation is created. Each game is opened through an intent, optionally
 * flagged as free play, and primed so its question plays. Helpers then answer it by clicking views
 * or dragging them according to their tags. The score is the last game saved in user 1's
 * evaluation after the closing sound. Other tests cover the time limit, MediaPlayer release,
 * restoring a game's saved state after its screen is destroyed, and free play, which saves
 * nothing.
 */
package hu.lanneria.iskolaerettsegi;

import static hu.lanneria.iskolaerettsegi.TestSupport.drag;
import static hu.lanneria.iskolaerettsegi.TestSupport.savedEvaluation;
import static hu.lanneria.iskolaerettsegi.TestSupport.passTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hu.lanneria.iskolaerettsegi.activity.FreePlayActivity;
import hu.lanneria.iskolaerettsegi.activity.Game1Activity;
import hu.lanneria.iskolaerettsegi.activity.Game2Activity;
import hu.lanneria.iskolaerettsegi.activity.Game3Activity;
import hu.lanneria.iskolaerettsegi.activity.Game4Activity;
import hu.lanneria.iskolaerettsegi.activity.Game5Activity;
import hu.lanneria.iskolaerettsegi.activity.VideoPlayerActivity;
import hu.lanneria.iskolaerettsegi.model.Game;
import hu.lanneria.iskolaerettsegi.model.Game1Data;
import hu.lanneria.iskolaerettsegi.services.EvaluationManager;
import hu.lanneria.iskolaerettsegi.services.GameDataManager;
import hu.lanneria.iskolaerettsegi.services.PreferencesManager;

/** The games in an evaluation: how each one scores, its time limit and its saved progress. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class GamesTest {

    @Before
    public void startEvaluation() throws Exception {
        TestSupport.media();
        PreferencesManager.setSetting("PREF_USER_ID", 1);
        // init comes before create, the same order the resend test uses.
        EvaluationManager.init();
        EvaluationManager.create();
    }

    /**
     * The extra is set only for free play; without it the game counts toward the evaluation. The
     * controller is returned so callers can destroy the screen and reopen it.
     */
    static ActivityController<? extends Activity> open(Class<? extends Activity> game, boolean freePlay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), game);
        if (freePlay) {
            intent.putExtra("IntentParamIsFreePlay", true);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(game, intent).setup();
        startedGame(controller.get());
        return controller;
    }

    /** A game that a screen started: its question plays once, as when it appears. */
    static Activity startedGame(Activity game) {
        // Calling onAttachedToWindow by hand stands for the screen appearing, which starts the
        // question; 2.5 s of simulated time then lets it play.
        game.onAttachedToWindow();
        passTime(2500);
        return game;
    }

    /** The score the finished game left in the evaluation, after its closing sound. */
    static double score(Activity game, Game.Type type) throws Exception {
        // Two seconds let the closing sound end, after which the game is expected to have finished
        // and saved its result.
        passTime(2000);
        assertTrue(game.isFinishing());
        // The last entry in the saved list is the game that just ended.
        Game last = savedEvaluation(1).games.get(savedEvaluation(1).games.size() - 1);
        assertEquals(type, last.type);
        return last.result;
    }

    static ViewGroup group(Activity activity, int id) {
        return (ViewGroup) activity.findViewById(id);
    }

    /** Taps the card whose tag says whether it answers the question, for each of the four. */
    static void answerGame1(Activity game, boolean... right) {
        // One tap per question. An answer of true taps a card tagged true, and 1.5 s between taps
        // lets the next question come up.
        for (boolean answer : right) {
            ViewGroup cards = group(game, R.id.game_1_cards_panel);
            for (int i = 0; i < cards.getChildCount(); i++) {
                // The tag is a Boolean, so equals compares it with the autoboxed answer.
                if (cards.getChildAt(i).getTag().equals(answer)) {
                    cards.getChildAt(i).performClick();
                    break;
                }
            }
            passTime(1500);
        }
    }

    @Test
    public void game1ScoresRightAnswersOnceEachQuestionHasPlayed() throws Exception {
        Activity game = Robolectric.buildActivity(Game1Activity.class).setup().get();
        game.onAttachedToWindow();
        // Only 1.5 s have passed, so the question is still playing; tapping all four cards must
        // leave the position at 0.
        passTime(1500);
        ViewGroup cards = group(game, R.id.game_1_cards_panel);
        assertEquals(4, cards.getChildCount());
        for (int i = 0; i < cards.getChildCount(); i++) {
            cards.getChildAt(i).performClick();
        }
        assertEquals(0, ((Game1Data) GameDataManager.getGameData(Game.Type.GAME_1)).actualPosition);

        passTime(1000);
        answerGame1(game, true, true, true, true);
        // Four right answers give 1.0.
        assertEquals(1.0, score(game, Game.Type.GAME_1), 0.001);
        Intent video = shadowOf(game).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // After game 1 the evaluation starts video_01 and records GAME_2 as its current game.
        assertEquals(R.raw.video_01, video.getIntExtra("IntentParamVideoId", 0));
        assertEquals(Game.Type.GAME_2, savedEvaluation(1).actualGame);

        // A new evaluation makes score read this run's result.
        EvaluationManager.create();
        game = open(Game1Activity.class, false).get();
        answerGame1(game, true, false, true, false);
        game.findViewById(R.id.sound).performClick();
        // Two right and two wrong give 0.5, and the sound tap after answering does not change it.
        assertEquals(0.5, score(game, Game.Type.GAME_1), 0.001);
    }

    @Test
    public void questionsPlayWithOnePlayerAtATimeAndReleaseIt() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (Class<? extends Activity> game : java.util.Arrays.asList(Game1Activity.class, Game3Activity.class)) {
            // Cleared for each game, so counts and states belong to one screen.
            players.clear();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(game).setup();
            View sound = controller.get().findViewById(R.id.sound);
            passTime(500);
            sound.performClick();
            passTime(1000);
            // The first player must already be released 1.5 s in.
            assertEquals(game.getSimpleName(), ShadowMediaPlayer.State.END, players.get(0).getState());
            passTime(1000);
            sound.performClick();
            passTime(100);
            sound.performClick();
            controller.pause().stop().destroy();
            // Three players are expected in all. After destroy every one must be in END, so none
            // is left unreleased when the screen goes.
            assertEquals(3, players.size());
            for (ShadowMediaPlayer player : players) {
                assertEquals(game.getSimpleName(), ShadowMediaPlayer.State.END, player.getState());
            }
        }
    }

    /** Colours every card of the first pictures found, one colour for each picture. */
    static void colourGame2(Activity game, int pictures) {
        ViewGroup cards = group(game, R.id.game_2_cards_panel);
        // The board must hold 20 cards.
        assertEquals(20, cards.getChildCount());
        int[] colours = {R.id.game_2_color_black, R.id.game_2_color_blue, R.id.game_2_color_red, R.id.game_2_color_yellow};
        Map<Integer, Integer> colourOfPicture = new HashMap<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            int picture = (int) cards.getChildAt(i).getTag(R.string.game_2_card_tag_drawbale_id);
            if (!colourOfPicture.containsKey(picture)) {
                if (colourOfPicture.size() == pictures) {
                    continue;
                }
                // Colours go, in order black, blue, red, yellow, to the first pictures met. When
                // pictures is 3, the cards of the fourth picture are skipped and stay uncoloured.
                colourOfPicture.put(picture, colours[colourOfPicture.size()]);
            }
            View colour = game.findViewById(colourOfPicture.get(picture));
            colour.performClick();
            assertTrue(colour.isSelected());
            cards.getChildAt(i).performClick();
            // The card's colour tag must equal the colour parsed from the selected button's tag.
            assertEquals(Color.parseColor((String) colour.getTag()), (int) cards.getChildAt(i).getTag(R.string.game_2_card_tag_drawbale_color));
        }
        assertEquals(pictures, colourOfPicture.size());
    }

    @Test
    public void game2ScoresCardsColouredByPicture() throws Exception {
        Activity game = open(Game2Activity.class, false).get();
        // All four pictures coloured give 1.0, while an untouched board gives 0.0.
        colourGame2(game, 4);
        game.findViewById(R.id.next).performClick();
        assertEquals(1.0, score(game, Game.Type.GAME_2), 0.001);

        EvaluationManager.create();
        game = open(Game2Activity.class, false).get();
        game.findViewById(R.id.next).performClick();
        assertEquals(0.0, score(game, Game.Type.GAME_2), 0.001);
    }

    @Test
    public void game3ScoresPartsDroppedOnTheirOwnCells() throws Exception {
        Activity game = open(Game3Activity.class, false).get();
        int[] options = {R.id.game_3_option_1, R.id.game_3_option_2, R.id.game_3_option_3, R.id.game_3_option_4};
        ViewGroup cells = group(game, R.id.game_3_cells);
        for (int i = 0; i < cells.getChildCount(); i++) {
            View cell = cells.getChildAt(i);
            // Each cell's tag is the index of the option that belongs there.
            drag(game.findViewById(options[(int) cell.getTag()]), cell);
        }
        // An option that has been placed is disabled.
        for (int option : options) {
            assertFalse(game.findViewById(option).isEnabled());
        }
        game.findViewById(R.id.next).performClick();
        assertEquals(1.0, score(game, Game.Type.GAME_3), 0.001);
    }

    /** Drops the option pictures on the story's places: the i-th place gets the picture order[i]. */
    static void orderGame4(Activity game, int... order) {
        ViewGroup options = group(game, R.id.game_4_options_card);
        ViewGroup places = group(game, R.id.game_4_dest_card);
        // Only ViewGroup children are places; the others are skipped.
        List<View> placeList = new java.util.ArrayList<>();
        for (int i = 0; i < places.getChildCount(); i++) {
            if (places.getChildAt(i) instanceof ViewGroup) {
                placeList.add(places.getChildAt(i));
            }
        }
        for (int i = 0; i < order.length; i++) {
            for (int j = 0; j < options.getChildCount(); j++) {
                if (!(options.getChildAt(j) instanceof ViewGroup)) {
                    continue;
                }
                View picture = ((ViewGroup) options.getChildAt(j)).getChildAt(0);
                // Each option picture's tag holds its number in the story.
                if (picture.getTag(R.string.game_3_image_id).equals(order[i])) {
                    drag(picture, placeList.get(i));
                }
            }
        }
    }

    @Test
    public void game4ScoresOnlyTheRightStoryOrder() throws Exception {
        Activity game = open(Game4Activity.class, false).get();
        // The right order 0 to 4 gives 1.0.
        orderGame4(game, 0, 1, 2, 3, 4);
        game.findViewById(R.id.next).performClick();
        assertEquals(1.0, score(game, Game.Type.GAME_4), 0.001);

        EvaluationManager.create();
        game = open(Game4Activity.class, false).get();
        // Swapping only the first two pictures gives 0.0, so there is no partial credit.
        orderGame4(game, 1, 0, 2, 3, 4);
        game.findViewById(R.id.next).performClick();
        assertEquals(0.0, score(game, Game.Type.GAME_4), 0.001);
    }

    @Test
    public void timeRunningOutEndsAndScoresTheGame() throws Exception {
        Activity game = open(Game3Activity.class, false).get();
        // At 170 s the game is still running; by 184 s, counting the 2 s in score, the limit has
        // passed and the empty board scored 0.0.
        passTime(170000);
        assertFalse(game.isFinishing());
        passTime(12000);
        assertEquals(0.0, score(game, Game.Type.GAME_3), 0.001);
    }

    @Test
    public void anInterruptedGameComesBackWithItsSavedState() throws Exception {
        ActivityController<? extends Activity> first = open(Game3Activity.class, false);
        Activity game = first.get();
        ViewGroup cells = group(game, R.id.game_3_cells);
        View cell = cells.getChildAt(0);
        // Picks the option whose index is in the first cell's tag.
        int option = new int[]{R.id.game_3_option_1, R.id.game_3_option_2, R.id.game_3_option_3, R.id.game_3_option_4}[(int) cell.getTag()];
        drag(game.findViewById(option), cell);
        // The screen is destroyed without finishing, so the game comes back from its saved state.
        first.pause().stop().destroy();

        game = open(Game3Activity.class, false).get();
        // On reopening, the used option is hidden, and the first cell shows an image whose id tag
        // matches the cell's tag.
        assertEquals(View.INVISIBLE, game.findViewById(option).getVisibility());
        ViewGroup restored = (ViewGroup) group(game, R.id.game_3_cells).getChildAt(0);
        assertTrue(((ImageView) restored.getChildAt(0)).getDrawable() != null);
        assertEquals(restored.getTag(), restored.getChildAt(0).getTag(R.string.game_3_image_id));

        ActivityController<? extends Activity> colouring = open(Game2Activity.class, false);
        // Three of the four pictures are coloured before the screen goes, and the reopened game
        // scores 0.75, so the colouring was restored.
        colourGame2(colouring.get(), 3);
        colouring.pause().stop().destroy();
        game = open(Game2Activity.class, false).get();
        game.findViewById(R.id.next).performClick();
        assertEquals(0.75, score(game, Game.Type.GAME_2), 0.001);

        ActivityController<? extends Activity> counting = open(Game5Activity.class, false);
        EvaluationRunTest.countGame5(counting.get(), false);
        counting.pause().stop().destroy();
        ViewGroup tiles = group(open(Game5Activity.class, false).get(), R.id.game_5_source);
        int usable = 0;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (tiles.getChildAt(i) instanceof ViewGroup) {
                View tile = ((ViewGroup) ((ViewGroup) tiles.getChildAt(i)).getChildAt(0)).getChildAt(0);
                usable += tile.isEnabled() && tile.getVisibility() == View.VISIBLE ? 1 : 0;
            }
        }
        // After every card got its tile and the screen was rebuilt, only the one spare tile is
        // still usable.
        assertEquals(1, usable);
    }

    @Test
    public void freePlaySavesAndScoresNothingAndBackLeaves() throws Exception {
        Activity freePlay = Robolectric.buildActivity(FreePlayActivity.class).setup().get();
        int[] buttons = {R.id.game_1, R.id.game_2, R.id.game_3, R.id.game_4, R.id.game_5};
        for (int i = 0; i < buttons.length; i++) {
            freePlay.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(freePlay).getNextStartedActivity();
            // Strips the package, leaving only the class name.
            assertEquals("Game" + (i + 1) + "Activity", started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            assertTrue(started.getBooleanExtra("IntentParamIsFreePlay", false));
        }
        // A free-play game finishes after its closing sound but starts nothing next. It adds no
        // game to the evaluation and writes no GAME_4.gm file.
        int before = savedEvaluation(1).games.size();
        Activity game = open(Game4Activity.class, true).get();
        orderGame4(game, 0, 1, 2, 3, 4);
        game.findViewById(R.id.next).performClick();
        passTime(2000);
        assertTrue(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(before, savedEvaluation(1).games.size());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "GAME_4.gm").exists());

        game = open(Game1Activity.class, true).get();
        // Back leaves a free-play game but is ignored during an evaluation.
        game.onBackPressed();
        assertTrue(game.isFinishing());
        game = open(Game1Activity.class, false).get();
        game.onBackPressed();
        assertFalse(game.isFinishing());
    }
}
