/*
 * Free-play menu screen that shows the stored username, keeps a sound toggle in step with a stored
 * preference, and launches one of five game activities. onResume reads the preference, sets the
 * matching icon and calls Player.playSound when sound is enabled. The toggle flips and saves the
 * preference, then plays or pauses to match. onPause pauses through Player. Each game button logs
 * an analytics event and starts its game activity with the free-play extra set to true.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.services.PreferencesManager;
import hu.lanneria.iskolaerettsegi.util.Const;
import hu.lanneria.iskolaerettsegi.util.FontManager;
import hu.lanneria.iskolaerettsegi.util.Player;

public class FreePlayActivity extends Activity {

    @InjectView(R.id.username)
    TextView mUsername;
    @InjectView(R.id.sound)
    ImageButton mSound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freeplay_activity);
        // Must follow setContentView so the lookups find the inflated views; the injected fields
        // are null before this.
        ButterKnife.inject(this);

        // Applies the normal font to the title, the username and all five game titles.
        FontManager.setNormalByFind(this, R.id.title, R.id.username, R.id.game_1_title, R.id.game_2_title, R.id.game_3_title, R.id.game_4_title, R.id.game_5_title);

        // Falls back to an empty name when no username is stored.
        mUsername.setText(PreferencesManager.getSetting(Const.PREF_USERNAME, ""));

        AnalyticsManager.getInstance().trackAppView("Freeplay");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference defaults to enabled, so on a fresh install this shows the on icon and
        // starts playback.
        if (PreferencesManager.getSetting(Const.PREF_ENABLE_SOUND, true)) {
            mSound.setImageResource(R.drawable.bg_sound_on);

            Player.playSound("MAin");
        } else {
            mSound.setImageResource(R.drawable.bg_sound_off);
        }
    }

    @OnClick(R.id.sound)
    void playSound() {
        // Reads, inverts and writes back the setting, so repeated taps alternate: true becomes
        // false and pauses, false becomes true and plays.
        boolean state = PreferencesManager.getSetting(Const.PREF_ENABLE_SOUND, true);

        state = !state;

        PreferencesManager.setSetting(Const.PREF_ENABLE_SOUND, state);

        // The icon is updated after the preference is saved, so it shows the new state rather than
        // the old one.
        if (state) {
            Player.playSound("MAin");
            mSound.setImageResource(R.drawable.bg_sound_on);
        } else {
            Player.pause("Main");
            mSound.setImageResource(R.drawable.bg_sound_off);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs whenever the screen leaves the foreground, including when a game is opened;
        // onResume restarts playback on return if sound is enabled.
        Player.pause("FREE");
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.game_1)
    void openGame1() {
        // Each start sends a Freeplay event with the game name, action Start and value 1.
        AnalyticsManager.getInstance().trackEvent("Freeplay", "Game1", "Start", 1L);

        Intent intent = new Intent(FreePlayActivity.this, Game1Activity.class);
        // This activity does not finish, so it stays on the back stack; leaving the game returns
        // here and runs onResume again.
        intent.putExtra(Const.IntentParamIsFreePlay, true);
        startActivity(intent);
    }

    @OnClick(R.id.game_2)
    void openGame2() {
        AnalyticsManager.getInstance().trackEvent("Freeplay", "Game2", "Start", 1L);

        Intent intent = new Intent(FreePlayActivity.this, Game2Activity.class);
        intent.putExtra(Const.IntentParamIsFreePlay, true);
        startActivity(intent);
    }

    @OnClick(R.id.game_3)
    void openGame3() {
        AnalyticsManager.getInstance().trackEvent("Freeplay", "Game3", "Start", 1L);

        Intent intent = new Intent(FreePlayActivity.this, Game3Activity.class);
        intent.putExtra(Const.IntentParamIsFreePlay, true);
        startActivity(intent);
    }

    @OnClick(R.id.game_4)
    void openGame4() {
        AnalyticsManager.getInstance().trackEvent("Freeplay", "Game4", "Start", 1L);

        Intent intent = new Intent(FreePlayActivity.this, Game4Activity.class);
        intent.putExtra(Const.IntentParamIsFreePlay, true);
        startActivity(intent);
    }

    @OnClick(R.id.game_5)
    void openGame5() {
        AnalyticsManager.getInstance().trackEvent("Freeplay", "Game5", "Start", 1L);

        Intent intent = new Intent(FreePlayActivity.this, Game5Activity.class);
        intent.putExtra(Const.IntentParamIsFreePlay, true);
        startActivity(intent);
    }
}
