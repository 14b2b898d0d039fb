/*
 * Shows a restricted-access screen with the stored username and four actions: going back, opening
 * evaluation results, changing user and viewing the legal notice. onCreate locks the orientation
 * by device type, and the same tablet check decides how changeUser leaves the screen. Each action
 * except back logs an analytics event before starting or finishing an activity.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.app.Activity;
import android.content.Intent;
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

public class RestrictedActivity extends Activity {

    @InjectView(R.id.username) TextView mUsername = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restricted_activity);
        ButterKnife.inject(this);

        // Tablets are held in landscape that follows the sensor; phones are held in portrait only.
        if (Util.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        FontManager.setNormalByFind(this, R.id.title, R.id.username, R.id.message, R.id.evaluation_results, R.id.change_user, R.id.legal_notice);
        // Falls back to an empty label when no username preference is stored.
        mUsername.setText(PreferencesManager.getSetting(Const.PREF_USERNAME, ""));
        AnalyticsManager.getInstance().trackAppView("Restricted/" + (Util.isTablet(this) ? "Tablet" : "Mobile"));
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.evaluation_results)
    void openEvaluationResults() {
        AnalyticsManager.getInstance().trackEvent("Restricted", "Evaluation", "Start", 1);
        startActivity(new Intent(this, EvaluationActivity.class));
    }

    @OnClick(R.id.change_user)
    void changeUser() {
        AnalyticsManager.getInstance().trackEvent("Restricted", "Change user", "", 1);

        // On tablets the caller receives RESULT_OK and handles the switch itself. On phones the
        // stored user id and name are cleared to -1 and an empty string before LoginActivity is
        // opened. Both paths end with finish.
        if (Util.isTablet(this)) {
            setResult(Activity.RESULT_OK);
        } else {
            PreferencesManager.setSetting(Const.PREF_USER_ID, -1);
            PreferencesManager.setSetting(Const.PREF_USERNAME, "");
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @OnClick(R.id.legal_notice)
    void openLegalNotice() {
        AnalyticsManager.getInstance().trackEvent("Restricted", "Legal notice", "", 1);
        startActivity(new Intent(this, LegalNoticeActivity.class));
    }
}
