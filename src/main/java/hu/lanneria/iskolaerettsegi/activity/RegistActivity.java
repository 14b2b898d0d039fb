/*
 * Drives the registration screen. onCreate inflates the layout, binds views through ButterKnife,
 * applies fonts, styles the policy text and logs a screen view. Tapping register checks the three
 * fields locally, then runs an AsyncTask that posts the name, PIN and app version as JSON and
 * reads a success flag back. The task's pre and post steps run on the UI thread: they disable the
 * button and show progress while the request runs, then either close the screen or restore the
 * form with an error. The login button logs an event and finishes, and the policy text opens a
 * document through an ACTION_VIEW intent.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.util.FontManager;
import hu.lanneria.iskolaerettsegi.util.Log;
import hu.lanneria.iskolaerettsegi.util.Util;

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

public class RegistActivity extends Activity {

    @InjectView(R.id.username) EditText mUsername = null;
    @InjectView(R.id.code) EditText mCode = null;
    @InjectView(R.id.code_again) EditText mCodeAgain = null;
    @InjectView(R.id.register) Button mRegister = null;
    @InjectView(R.id.loading) ProgressBar mLoading = null;
    @InjectView(R.id.error) TextView mError = null;
    @InjectView(R.id.policy) TextView mPolicy = null;
    @InjectView(R.id.login) Button mLogin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_activity);
        // Must follow setContentView, because injection looks the views up in the inflated layout;
        // formatPolicyText below relies on mPolicy being set here.
        ButterKnife.inject(this);

        FontManager.setNormalByFind(this, R.id.title, R.id.username, R.id.code, R.id.code_again, R.id.register, R.id.error, R.id.hint, R.id.login, R.id.policy);
        formatPolicyText();

        AnalyticsManager.getInstance().trackAppView("Registration");
    }

    @OnClick(R.id.policy)
    void openPolicy() {
        // Hands the URI to whichever app handles ACTION_VIEW for it; if no such app exists,
        // startActivity throws ActivityNotFoundException.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.policy-host.example/adatkezelesi-nyilatkozat.pdf"));
        startActivity(browserIntent);
    }

    private void formatPolicyText() {
        String policyText = getString(R.string.register_policy);
        SpannableString contentUnderline= new SpannableString(policyText);
        // Both spans run from index 31 to the end of the string, so the string resource must be
        // longer than 31 characters or setSpan throws. For a 50-character string, characters 31
        // through 49 are underlined and coloured.
        contentUnderline.setSpan(new UnderlineSpan(), 31, policyText.length(), 0);
        contentUnderline.setSpan(new ForegroundColorSpan(Color.parseColor("#214B62")), 31, policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight colour of 0 is fully transparent, so tapping the text shows no selection
        // highlight.
        mPolicy.setHighlightColor(0);
        mPolicy.setText(contentUnderline);
    }

    @OnClick(R.id.register)
    void register() {
        AnalyticsManager.getInstance().trackEvent("Registration", "Start", "", 1);
        final String userName = mUsername.getText().toString();
        final String code = mCode.getText().toString();
        final String codeAgain = mCodeAgain.getText().toString();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden before validation so that whichever message lands in mError is
        // not covered.
        imm.hideSoftInputFromWindow(mUsername.getWindowToken(), 0);

        // Validation order matters: an empty field takes priority over a mismatch. For example,
        // filled code plus an empty second code shows the empty-field error, not the not-same
        // error.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(code) || TextUtils.isEmpty(codeAgain)) {
            mError.setText(R.string.login_error_cant_emtpy);
        } else if (!code.equals(codeAgain)) {
            mError.setText(R.string.regist_error_code_not_same);
        } else {
            // Each valid tap starts a new task; disabling the button in onPreExecute is what keeps
            // a second request from starting while one is running.
            new AsyncTask<Void, Void, Boolean>() {

                // Written on the background thread and read in onPostExecute; AsyncTask orders
                // those two steps, so the UI thread sees the value set here.
                private String errorMessage = "";

                @Override
                protected void onPreExecute() {
                    mError.setText("");
                    mLoading.setVisibility(View.VISIBLE);
                    mRegister.setEnabled(false);
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // Stays false unless the server answers with success true. Any exception,
                    // including a malformed body or a missing field, lands in the catch and sets
                    // the generic register_error message.
                    boolean result = false;
                    try {
                        JSONObject data = new JSONObject();
                        data.put("name", userName);
                        data.put("pin", code);
                        data.put("version", Util.getVersions());

                        HttpParams httpParameters = new BasicHttpParams();
                        // Set the timeout in milliseconds until a connection is established.
                        int timeoutConnection = 20000;
                        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                        HttpClient httpclient = new DefaultHttpClient(httpParameters);
                        HttpPost httppost = new HttpPost("https://api-server.example:9001/register");
                        httppost.setEntity(new StringEntity(data.toString()));
                        httppost.setHeader("Content-Type", "application/json");
                        HttpResponse response = httpclient.execute(httppost);

                        // The body is decoded as UTF-8 and must parse as a JSON object. getBoolean
                        // throws if success is absent, and getString throws if success is false
                        // but errorMsg is absent; both cases fall through to the catch.
                        String res = EntityUtils.toString(response.getEntity(), "UTF-8");
                        Log.d("res: " + res);

                        JSONObject json = new JSONObject(res);

                        if (json.getBoolean("success")) {
                            result = true;
                        } else {
                            errorMessage = json.getString("errorMsg");
                        }
                    } catch (Exception e) {
                        errorMessage = getString(R.string.register_error);
                        Log.e("register", e);
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // On success the activity finishes without restoring the form, since it is
                    // going away. On failure the progress bar is hidden and the button re-enabled
                    // so the user can retry.
                    if (result) {
                        AnalyticsManager.getInstance().trackEvent("Registration", "Success", "", 1);
                        Toast.makeText(getApplicationContext(), R.string.register_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        AnalyticsManager.getInstance().trackEvent("Registration", "Error", errorMessage, 1);
                        mError.setText(errorMessage);
                        mLoading.setVisibility(View.GONE);
                        mRegister.setEnabled(true);
                    }
                }
            }.execute();
        }
    }

    @OnClick(R.id.login)
    void addNewUser() {
        AnalyticsManager.getInstance().trackEvent("Registration", "Login", "", 1);
        finish();
    }
}
