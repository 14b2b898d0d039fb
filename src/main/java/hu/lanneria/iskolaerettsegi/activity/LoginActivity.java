/*
 * Logs a user in by user name and PIN and routes them to the next screen. onCreate starts crash
 * reporting, binds views, and sets orientation and fonts. If a user id of 0 or more is already
 * stored, it skips the form and opens MainActivity on tablets or RestrictedActivity on phones.
 * Otherwise login() checks both fields and runs an AsyncTask that posts a JSON body to the login
 * server. On success it stores the returned id and name and opens the same device-specific screen;
 * on failure it shows the error and re-enables the button.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.MapBuilder;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.services.PreferencesManager;
import hu.lanneria.iskolaerettsegi.util.Const;
import hu.lanneria.iskolaerettsegi.util.FontManager;
import hu.lanneria.iskolaerettsegi.util.Log;
import hu.lanneria.iskolaerettsegi.util.Util;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Query key whose presence in the launch URI marks it as a campaign link in
	 * getReferrerMapFromUri.
	 */
	private static final String CAMPAIGN_SOURCE_PARAM = "utm_source";

	@InjectView(R.id.username)
	EditText mUsername;

	@InjectView(R.id.code)
	EditText mCode;

	@InjectView(R.id.error)
	TextView mError;

	@InjectView(R.id.loading)
	ProgressBar mLoading;

	@InjectView(R.id.login)
	Button login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.login_activity);
		ButterKnife.inject(this);

		if (Util.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			// Only the tablet branch styles and wires the add-new-user view, and the null check
			// lets a layout lack that view without a crash.
			FontManager.setNormalByFind(this, R.id.title, R.id.username, R.id.code, R.id.login, R.id.error, R.id.hint, R.id.add_new_user);
			View addNewUserButtonView = findViewById(R.id.add_new_user);
			if (addNewUserButtonView != null) {
				addNewUserButtonView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startActivity(new Intent(LoginActivity.this, RegistActivity.class));
						AnalyticsManager.getInstance().trackEvent("Login", "Registration", "", 1L);
					}
				});
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			FontManager.setNormalByFind(this, R.id.title, R.id.username, R.id.code, R.id.login, R.id.error, R.id.hint);
		}

		AnalyticsManager.getInstance().trackAppView("Login/" + (Util.isTablet(this) ? "Tablet" : "Mobile"));

		// A stored id of 0 or more means an earlier login succeeded; -1 is the default here and
		// the value MainActivity writes when the user changes.
		if (PreferencesManager.getSetting(Const.PREF_USER_ID, -1) >= 0) {
			if (Util.isTablet(this)) {
				startActivity(new Intent(this, MainActivity.class));
			} else {
				startActivity(new Intent(this, RestrictedActivity.class));
			}
			// finish plus return keeps this screen out of the back stack and skips the
			// progress-bar tint and referrer handling below.
			finish();
			return;
		}

		// Tints the spinner's indeterminate drawable by multiplying it with the progressbar color.
		mLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressbar), PorterDuff.Mode.MULTIPLY);
		Intent intent = getIntent();

		// getData() is null when the activity was started without a URI; getReferrerMapFromUri
		// then returns an empty map.
		Uri referrerUri = intent.getData();
		MapBuilder.createAppView().setAll(getReferrerMapFromUri(referrerUri));
	}

	@OnClick(R.id.login)
	void login() {
		// Both fields are read on the UI thread into finals, so the background task can use the
		// values without touching the views.
		final String userName = mUsername.getText().toString();
		final String code = mCode.getText().toString();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden whether or not validation passes.
		imm.hideSoftInputFromWindow(mUsername.getWindowToken(), 0);

		// An empty user name or PIN shows an error and sends no request; whitespace-only input is
		// not empty and is sent as typed.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(code)) {
			mError.setText(R.string.login_error_cant_emtpy);
		} else {
			new AsyncTask<Void, Void, Boolean>() {
				// Starts empty and is set either to the server's errorMsg or, on any exception, to
				// the generic server-error string; onPostExecute reads it on the UI thread.
				private String errorMessage = "";

				@Override
				protected void onPreExecute() {
					mError.setText("");
					mLoading.setVisibility(View.VISIBLE);
					// Disabling the button blocks a second request while this one runs; it is
					// re-enabled only on failure, because success finishes the activity.
					login.setEnabled(false);
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					boolean succeeded = false;
					try {
						JSONObject data = new JSONObject();
						data.put("name", userName);
						data.put("pin", code);

						data.put("version", Util.getVersions());

						// the request carries the pin, so only the user name is logged
						Log.d("login: " + userName);

						HttpParams parameters = new BasicHttpParams();
						// The connect timeout is 20000 ms, i.e. 20 seconds.
						HttpConnectionParams.setConnectionTimeout(parameters, 20000);
						HttpClient httpclient = new DefaultHttpClient(parameters);
						HttpPost httppost = new HttpPost("https://login-server.example:9001/login");

						StringEntity se = new StringEntity(data.toString());
						httppost.setEntity(se);
						httppost.setHeader("Content-Type", "application/json");

						// Runs on the background thread; any network, encoding or JSON error from
						// here on jumps to the catch block, and the login counts as failed.
						HttpResponse response = httpclient.execute(httppost);
						String res = EntityUtils.toString(response.getEntity(), "UTF-8");
						Log.d("res: " + res);

						JSONObject result = new JSONObject(res);
						// getBoolean, getInt and getString throw if their key is missing. For
						// example, success true without userId stores nothing and reports the
						// generic server error.
						if (result.getBoolean("success")) {
							PreferencesManager.setSetting(Const.PREF_USER_ID, result.getInt("userId"));
							PreferencesManager.setSetting(Const.PREF_USERNAME, userName);
							succeeded = true;
						} else {
							errorMessage = result.getString("errorMsg");
						}
					} catch (Exception e) {
						errorMessage = getString(R.string.login_error_server);
						Log.e("register", e);
					}
					return succeeded;
				}

				@Override
				protected void onPostExecute(Boolean success) {
					// success is the unboxed return value of doInBackground, which always returns
					// true or false and never null.
					if (success) {
						AnalyticsManager.getInstance().trackEvent("Login", "Success", "", 1L);
						if (Util.isTablet(LoginActivity.this)) {
							startActivity(new Intent(LoginActivity.this, MainActivity.class));
						} else {
							startActivity(new Intent(LoginActivity.this, RestrictedActivity.class));
						}
						finish();
					} else {
						// The failure branch records the error text as the analytics label, shows
						// it, hides the spinner and lets the user retry.
						AnalyticsManager.getInstance().trackEvent("Login", "Error", errorMessage, 1L);
						mError.setText(errorMessage);
						mLoading.setVisibility(View.GONE);
						login.setEnabled(true);
					}
				}

			}.execute();
		}
	}

	/**
	 * Returns an empty map for a null URI. If the URI has a utm_source query value, the whole URI
	 * is parsed for campaign parameters. Otherwise a URI with an authority is recorded as a
	 * referral, e.g. authority shop gives &cm=referral and &cs=shop. A URI with neither yields an
	 * empty map.
	 */
	private Map<String, String> getReferrerMapFromUri(Uri uri) {
		MapBuilder paramMap = new MapBuilder();

		if (uri == null) {
			return paramMap.build();
		}
		
		String isUtmCampaign = uri.getQueryParameter(CAMPAIGN_SOURCE_PARAM);
		if (isUtmCampaign != null) {
			paramMap.setCampaignParamsFromUrl(uri.toString());
		} else if (uri.getAuthority() != null) {
			paramMap.set("&cm", "referral");
			paramMap.set("&cs", uri.getAuthority());
		}
		return paramMap.build();
	}
}
