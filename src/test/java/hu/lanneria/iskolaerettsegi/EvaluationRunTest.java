/*
 * Drives the evaluation flow end to end on an xlarge (tablet) configuration, with a logged-in user
 * written to the settings before each test. Videos are played by firing the surface callbacks and
 * advancing simulated time, and the games are answered through helpers shared with GamesTest.
 * Results are checked by reading back what the server stored through /evaluation/get. A second
 * scenario runs a game while the server is down. It then checks that the main menu counts the
 * pending upload, that a new evaluation still opens the start video, and that resending clears the
 * count.
 */
package hu.lanneria.iskolaerettsegi;

import static hu.lanneria.iskolaerettsegi.GamesTest.answerGame1;
import static hu.lanneria.iskolaerettsegi.GamesTest.group;
import static hu.lanneria.iskolaerettsegi.GamesTest.open;
import static hu.lanneria.iskolaerettsegi.TestSupport.await;
import static hu.lanneria.iskolaerettsegi.TestSupport.drag;
import static hu.lanneria.iskolaerettsegi.TestSupport.next;
import static hu.lanneria.iskolaerettsegi.TestSupport.passTime;
import static hu.lanneria.iskolaerettsegi.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import hu.lanneria.iskolaerettsegi.activity.Game1Activity;
import hu.lanneria.iskolaerettsegi.activity.Game2Activity;
import hu.lanneria.iskolaerettsegi.activity.Game3Activity;
import hu.lanneria.iskolaerettsegi.activity.Game4Activity;
import hu.lanneria.iskolaerettsegi.activity.Game5Activity;
import hu.lanneria.iskolaerettsegi.activity.MainActivity;
import hu.lanneria.iskolaerettsegi.activity.VideoPlayerActivity;
import hu.lanneria.iskolaerettsegi.services.EvaluationManager;
import hu.lanneria.iskolaerettsegi.services.PreferencesManager;

/** The main menu, the evaluation run from start to upload, and resending failed uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class EvaluationRunTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Writes id 1 and the name Anna straight to the settings, as a login would, so the screens
     * behave as if a user is logged in.
     */
    @Before
    public void setUp() throws Exception {
        PreferencesManager.setSetting("PREF_USER_ID", 1);
        PreferencesManager.setSetting("PREF_USERNAME", "Anna");
    }

    @Test
    public void mainMenuShowsTheNameAndKeepsTheSoundChoice() {
        // setup takes the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("Anna", ((TextView) main.findViewById(R.id.username)).getText().toString());
        ImageButton sound = main.findViewById(R.id.sound);
        // getCreatedFromResId tells which drawable the button currently shows.
        assertEquals(R.drawable.bg_sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());

        sound.performClick();
        // The default true means this passes only if false was actually stored.
        assertFalse(PreferencesManager.getSetting("PREF_ENABLE_SOUND", true));
        assertEquals(R.drawable.bg_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // The off icon must still show after a pause and resume, matching the stored setting.
        controller.pause().resume();
        assertEquals(R.drawable.bg_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());

        sound.performClick();
        // The default false means this passes only if true was written back.
        assertTrue(PreferencesManager.getSetting("PREF_ENABLE_SOUND", false));
        assertEquals(R.drawable.bg_sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    /** Tells the video screen that its surface has appeared, as the host does. */
    static void surfaceAppears(Activity video) {
        SurfaceView surface = video.findViewById(R.id.video_player_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        // Every callback registered on the fake holder gets surfaceCreated, as when the platform
        // shows the surface.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Shows the video as its surface appears, plays it to the end and starts what comes after. */
    static Activity playVideo(Activity video, int videoId) throws Exception {
        assertTrue(video instanceof VideoPlayerActivity);
        assertEquals(videoId, video.getIntent().getIntExtra("IntentParamVideoId", 0));
        surfaceAppears(video);
        passTime(1500);
        // After 1.5 s of simulated time the video screen is expected to have finished.
        assertTrue(video.isFinishing());
        // The end video starts nothing, so null is returned; any other video is followed by a
        // game, which is primed with startedGame.
        return videoId == R.raw.video_end ? null : GamesTest.startedGame(next(video));
    }

    @Test
    public void aVideoKeepsOnePlayerWhenItsSurfaceComesBackAndReleasesItWithTheScreen() {
        java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        // Collects the shadow of every MediaPlayer created from here on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("IntentParamVideoId", R.raw.video_02);
        ActivityController<VideoPlayerActivity> video = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        surfaceAppears(video.get());
        surfaceAppears(video.get());
        video.pause().stop().destroy();
        // Showing the surface twice must create only one player, and destroying the screen must
        // bring that player to END, the state after release.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /** Drops on each card the tile with its number; where wrong is set, the first card gets the spare tile. */
    static void countGame5(Activity game, boolean wrong) {
        ViewGroup cards = group(game, R.id.game_5_dest_card);
        ViewGroup tiles = group(game, R.id.game_5_source);
        java.util.List<View> targets = new java.util.ArrayList<>();
        java.util.List<Object> counts = new java.util.ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i) instanceof ViewGroup) {
                // Each card view is the first child of a ViewGroup slot; other children of the
                // card row are skipped.
                View card = ((ViewGroup) cards.getChildAt(i)).getChildAt(0);
                targets.add(card);
                // The count tag on each card is the number that a correct tile must carry.
                counts.add(card.getTag(R.string.game_5_dest_count));
            }
        }
        for (int i = 0; i < targets.size(); i++) {
            for (int j = 0; j < tiles.getChildCount(); j++) {
                if (!(tiles.getChildAt(j) instanceof ViewGroup)) {
                    continue;
                }
                // Each tile sits two levels deep inside its slot.
                View tile = ((ViewGroup) ((ViewGroup) tiles.getChildAt(j)).getChildAt(0)).getChildAt(0);
                Object number = tile.getTag(R.string.game_3_image_id);
                // Read as (i == 0 && wrong) ? ... : ...: with wrong set, the first card gets a
                // tile whose number is no card's count; otherwise each card gets the tile equal to
                // its count. With counts 3, 1, 2 and tiles 1 to 4, card 0 gets tile 4 when wrong
                // and tile 3 otherwise. The break drops only one tile per card.
                if (i == 0 && wrong ? !counts.contains(number) : counts.get(i).equals(number)) {
                    drag(tile, targets.get(i));
                    break;
                }
            }
        }
    }

    @Test
    public void evaluationRunsThroughTheFiveGamesAndUploads() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting from the main menu opens the start video before game 1.
        main.findViewById(R.id.start_evaluation).performClick();
        Activity game = playVideo(next(main), R.raw.video_start);
        assertTrue(game instanceof Game1Activity);
        // Three right answers and one wrong one give 0.75, read from user 1's saved evaluation
        // once the closing sound has had 2 s.
        answerGame1(game, true, true, true, false);
        passTime(2000);
        assertEquals(0.75, TestSupport.savedEvaluation(1).games.get(0).result, 0.001);

        // Pressing start again now launches Game2Activity directly, because the evaluation has
        // moved on to game 2.
        main.findViewById(R.id.start_evaluation).performClick();
        assertEquals(Game2Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int[] videos = {R.raw.video_01, R.raw.video_02, R.raw.video_03, R.raw.video_04};
        Class<?>[] games = {Game2Activity.class, Game3Activity.class, Game4Activity.class, Game5Activity.class};
        // next(game) takes the video that the previous game started: video i leads to game i + 2.
        // Games 2 to 4 are submitted unanswered, and game 5 is handled after the loop.
        for (int i = 0; i < 4; i++) {
            game = playVideo(next(game), videos[i]);
            assertTrue(games[i].isInstance(game));
            if (i < 3) {
                game.findViewById(R.id.next).performClick();
                passTime(2000);
            }
        }
        // Every card gets its matching tile, so game 5 scores 1.0.
        countGame5(game, false);
        game.findViewById(R.id.next).performClick();
        passTime(2000);
        final Activity last = game;
        // Finishing can come after the closing sound, so the test polls.
        await(last::isFinishing);
        playVideo(next(last), R.raw.video_end);

        // Asks for user 1's evaluations over all time, from 0 to Long.MAX_VALUE, up to 10 of them.
        String list = post("/evaluation/get", "{\"userId\":1,\"beginTs\":0,\"endTs\":" + Long.MAX_VALUE + ",\"count\":10}");
        assertTrue(list, list.contains("{\"gameType\":\"GAME_1\",\"result\":0.75}") && list.contains("{\"gameType\":\"GAME_5\",\"result\":1.0}"));
        // After a successful upload no evaluation file is left waiting.
        assertEquals(0, EvaluationManager.getUploadabaleFileCount());
    }

    @Test
    public void failedUploadIsKeptCountedResentAndNotContinued() throws Exception {
        // The server is down before the evaluation is created, so the upload at the end of the
        // game fails.
        server.stop();
        // init then create starts a fresh evaluation without going through the main menu.
        EvaluationManager.init();
        EvaluationManager.create();
        Activity game = open(Game5Activity.class, false).get();
        countGame5(game, true);
        game.findViewById(R.id.next).performClick();
        passTime(2000);
        await(game::isFinishing);
        // The failed upload is kept as one pending file.
        assertEquals(1, EvaluationManager.getUploadabaleFileCount());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView resend = main.findViewById(R.id.resend_evaluation);
        assertEquals(View.VISIBLE, resend.getVisibility());
        // The resend button is visible, and its text includes the pending count of 1.
        assertTrue(resend.getText().toString().contains("1"));

        main.findViewById(R.id.start_evaluation).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // A pending upload does not block a new evaluation: start still opens the start video.
        assertEquals(R.raw.video_start, started.getIntExtra("IntentParamVideoId", 0));

        server.start();
        resend.performClick();
        // The button disappearing is taken as the sign that the upload went through.
        await(() -> resend.getVisibility() == View.GONE);
        String list = post("/evaluation/get", "{\"userId\":1,\"beginTs\":0,\"endTs\":" + Long.MAX_VALUE + ",\"count\":10}");
        // One of the cards got a wrong tile, so the stored result is 0.66.
        assertTrue(list, list.contains("{\"gameType\":\"GAME_5\",\"result\":0.66}"));
    }
}
