/*
 * Shows the legal notice screen. onCreate inflates the layout and binds the username label and
 * back button through ButterKnife. It locks the screen to landscape on tablets and portrait
 * otherwise, applies two font styles to fixed sets of view ids, fills the label from the stored
 * user name and records a screen view. Tapping back only finishes the activity.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.services.PreferencesManager;
import hu.lanneria.iskolaerettsegi.util.Const;
import hu.lanneria.iskolaerettsegi.util.FontManager;
import hu.lanneria.iskolaerettsegi.util.Util;

public class LegalNoticeActivity extends Activity {

	@InjectView(R.id.username)
	TextView mUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legal_notice_activity);
		// Injection must follow setContentView, because the injector looks up views in the
		// inflated layout and throws if the username or back view is missing.
		ButterKnife.inject(this);

		if (Util.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		FontManager.setNormalByFind(this, R.id.title, R.id.username);
		FontManager.setRobotoByFind(this, R.id.text, R.id.company_1, R.id.company_2, R.id.company_3, R.id.unio, R.id.support);
		
		// Falls back to an empty string when no user name has been stored, and MainActivity also
		// resets it to empty when the user changes.
		mUsername.setText(PreferencesManager.getSetting(Const.PREF_USERNAME, ""));
		
		// The screen name is "LegalNotice/Tablet" or "LegalNotice/Mobile", chosen by the same
		// tablet check used for orientation.
		AnalyticsManager.getInstance().trackAppView("LegalNotice/" + (Util.isTablet(this) ? "Tablet" : "Mobile"));
	}

	@OnClick(R.id.back)
	void back() {
		finish();
	}
}
