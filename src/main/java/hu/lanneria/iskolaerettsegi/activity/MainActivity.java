/*
 * Home screen that LoginActivity opens on tablets. It shows the stored user name, offers to resend
 * pending evaluation uploads, toggles background sound, and starts the evaluation, free-play and
 * restricted flows. onResume refreshes the resend label from EvaluationManager's count and plays
 * sound or shows it muted according to PREF_ENABLE_SOUND, which playSound flips. startFreePlay is
 * set just before FreePlayActivity launches so the next onPause leaves the sound running.
 * Returning from RestrictedActivity with RESULT_OK clears the stored user and reopens
 * LoginActivity.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.interfaces.DialogResult;
import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.services.EvaluationManager;
import hu.lanneria.iskolaerettsegi.services.PreferencesManager;
import hu.lanneria.iskolaerettsegi.util.Const;
import hu.lanneria.iskolaerettsegi.util.FontManager;
import hu.lanneria.iskolaerettsegi.util.Log;
import hu.lanneria.iskolaerettsegi.util.Player;
import hu.lanneria.iskolaerettsegi.util.Util;
import hu.lanneria.iskolaerettsegi.view.Dialog;
import hu.lanneria.iskolaerettsegi.view.RestrictedDialog;

public class MainActivity extends Activity {

	@InjectView(R.id.username)
	TextView mUsername;

	@InjectView(R.id.resend_evaluation)
	TextView mResendEvaluation;

	@InjectView(R.id.sound)
	ImageButton mSound;

	/**
	 * True only between startFreeplay and the next onPause, which always resets it to false.
	 */
	private boolean startFreePlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		ButterKnife.inject(this);

		FontManager.setNormalByFind(this, R.id.title, R.id.username, R.id.start_evaluation_title, R.id.resend_evaluation, R.id.start_freeplay_title, R.id.start_restricted_title);
		mUsername.setText(PreferencesManager.getSetting(Const.PREF_USERNAME, ""));

		AnalyticsManager.getInstance().trackAppView("Main/" + (Util.isTablet(this) ? "Tablet" : "Mobile"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For example, 3 unsent files show the resend label with "3" filled in, and 0 hides it;
		// this runs again after a resend to refresh the count.
		int unsentCount = EvaluationManager.getUploadabaleFileCount();
		Log.d("unsentCount: " + unsentCount);
		if (unsentCount == 0) {
			mResendEvaluation.setVisibility(View.GONE);
		} else {
			mResendEvaluation.setText(getString(R.string.evaluation_resend, "" + unsentCount));
			mResendEvaluation.setVisibility(View.VISIBLE);
		}
		// Sound counts as on when the setting has never been stored.
		if (PreferencesManager.getSetting(Const.PREF_ENABLE_SOUND, true)) {
			mSound.setImageResource(R.drawable.bg_sound_on);
			Log.d("Set bg sound on");
			Player.playSound("MAin");
		} else {
			mSound.setImageResource(R.drawable.bg_sound_off);
			Log.d("Set bg sound off");
		}
	}

	@OnClick(R.id.sound)
	void playSound() {
		// Flips the stored setting, so the first tap with no stored value turns sound off.
		boolean state = PreferencesManager.getSetting(Const.PREF_ENABLE_SOUND, true);
		state = !state;
		PreferencesManager.setSetting(Const.PREF_ENABLE_SOUND, state);
		AnalyticsManager.getInstance().trackEvent("Main", "Sound", (state ? "On" : "Off"), 1L);
		if (state) {
			Player.playSound("MAin");
			mSound.setImageResource(R.drawable.bg_sound_on);
			Log.d("Set bg sound on");
		} else {
			Player.pause("Main");
			mSound.setImageResource(R.drawable.bg_sound_off);
			Log.d("Set bg sound off");
		}
	}

	@OnClick(R.id.resend_evaluation)
	void resendEvaluation() {
		AnalyticsManager.getInstance().trackEvent("Main", "Evaluation", "Resend", 1L);
		// The upload runs off the UI thread behind a waiting dialog that cannot be cancelled; if
		// sendUploadabaleFiles throws, the result stays null and the dialog is still dismissed.
		new AsyncTask<Void, Void, int[]>() {
			private Dialog waitingDialog;

			@Override
			protected void onPreExecute() {
				waitingDialog = new Dialog(MainActivity.this);
				waitingDialog.setCancelable(false);
				waitingDialog.buildWaiting();
				waitingDialog.show();
			}

			@Override
			protected int[] doInBackground(Void... params) {
				int[] sentCounts = null;
				try {
					sentCounts = EvaluationManager.sendUploadabaleFiles();
				} catch (Exception e) {
				}
				return sentCounts;
			}

			@Override
			protected void onPostExecute(int[] result) {
				if(waitingDialog.isShowing()){
					waitingDialog.dismiss();
				}
				// Calling onResume directly recounts unsent files and redraws the resend label and
				// sound icon, and also restarts the sound if it is enabled.
				onResume();
			}
		}.execute();
	}

	@OnClick(R.id.start_evaluation)
	void startEvaluation() {
		AnalyticsManager.getInstance().trackEvent("Main", "Evaluation", "Start", 1L);
		Log.d("startEvaluation");
		EvaluationManager.init();
		// An existing evaluation resumes at its current game, and any value other than GAME_1 to
		// GAME_5 falls back to Game1Activity. Without one, a new evaluation is created and the
		// start video plays first with a fade transition.
		if (EvaluationManager.evaluationExist()) {
			Log.d("__exist");
			switch (EvaluationManager.getActualGame()) {
				case GAME_1:
					startActivity(new Intent(this, Game1Activity.class));
					break;
				case GAME_2:
					startActivity(new Intent(this, Game2Activity.class));
					break;
				case GAME_3:
					startActivity(new Intent(this, Game3Activity.class));
					break;
				case GAME_4:
					startActivity(new Intent(this, Game4Activity.class));
					break;
				case GAME_5:
					startActivity(new Intent(this, Game5Activity.class));
					break;
				default:
					startActivity(new Intent(this, Game1Activity.class));
					break;
			}
		} else {
			try {
				// If create throws, the video is not started and the exception is only logged.
				EvaluationManager.create();
				Intent intent = new Intent(this, VideoPlayerActivity.class);
				intent.putExtra(Const.IntentParamVideoId, R.raw.video_start);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				Log.d("__not exist");
			} catch (Exception e) {
				Log.e("Create ev", e);
			}
		}
	}

	@OnClick(R.id.start_freeplay)
	void startFreeplay() {
		AnalyticsManager.getInstance().trackEvent("Main", "Freeplay", "Start", 1L);
		// Set before startActivity so that the onPause caused by this launch keeps the sound
		// playing.
		startFreePlay = true;
		startActivity(new Intent(this, FreePlayActivity.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!startFreePlay) {
			Player.pause("MAin");
		}
		startFreePlay = false;
	}

	@OnClick(R.id.start_restricted)
	void startRestricted() {
		AnalyticsManager.getInstance().trackEvent("Main", "Restricted", "Start", 1L);
		RestrictedDialog restrictedDialog = new RestrictedDialog(this);
		// No free-play flag is set here, so opening RestrictedActivity pauses the sound in
		// onPause.
		restrictedDialog.build(new DialogResult() {

			@Override
			public void ok() {
				startActivityForResult(new Intent(MainActivity.this, RestrictedActivity.class), Const.CHANGE_USER_REQUEST_CODE);
			}
		});

		restrictedDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Const.CHANGE_USER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// újra leregisztrálni a legutolsó usert
			PreferencesManager.setSetting(Const.PREF_USER_ID, -1);
			PreferencesManager.setSetting(Const.PREF_USERNAME, "");
			// With the id reset to -1, LoginActivity's onCreate shows the form instead of
			// forwarding; finish removes this screen from the stack. Other request codes and
			// cancelled results are ignored.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
