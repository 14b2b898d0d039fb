/*
 * Shows a user's evaluation results as swipeable pages with a row of dot indicators, and lets an
 * evaluation be deleted on the server. onCreate binds the views, then loadData fills the shared
 * data list, either from a serialized "data" intent extra or from a JSON POST whose results are
 * sorted newest first. On success it builds the adapter, the dots and the page listener.
 * lastPageNumber keeps the dots in step with the pager. deletePage removes an entry remotely, then
 * relaunches this activity with the remaining list in the extra, so the new instance skips the
 * network load.
 */
package hu.lanneria.iskolaerettsegi.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.adapter.EvaluationResultsAdapter;
import hu.lanneria.iskolaerettsegi.interfaces.DialogResult;
import hu.lanneria.iskolaerettsegi.model.Evaluation;
import hu.lanneria.iskolaerettsegi.model.Game;
import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.services.PreferencesManager;
import hu.lanneria.iskolaerettsegi.util.Const;
import hu.lanneria.iskolaerettsegi.util.FontManager;
import hu.lanneria.iskolaerettsegi.util.Log;
import hu.lanneria.iskolaerettsegi.util.Util;
import hu.lanneria.iskolaerettsegi.view.Dialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluationActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    @InjectView(R.id.username)
    TextView mUsername;
    @InjectView(R.id.pager)
    ViewPager mPager;
    @InjectView(R.id.page_number)
    LinearLayout mPageNumber;
    @InjectView(R.id.info)
    TextView mInfo;
    @InjectView(R.id.loading)
    RelativeLayout mLoading;
    @InjectView(R.id.content)
    LinearLayout mContent;

    /**
     * Null until loadData succeeds with at least one evaluation; initPageCounter and deletePage
     * both use it.
     */
    private EvaluationResultsAdapter adapter;
    /**
     * The dot currently marked selected; setActivePage deselects it before selecting the new one,
     * so at most one dot is selected at a time.
     */
    private View lastPageNumber = null;
    /**
     * Shared by the load and delete tasks and passed to the adapter; deletePage indexes it by
     * realPosition in its sorted order.
     */
    private List<Evaluation> data = new ArrayList<Evaluation>();

    // Newest evaluations first
    Comparator<Evaluation> comperator = new Comparator<Evaluation>() {
        @Override
        public int compare(Evaluation evaluation1, Evaluation evaluation2) {
            // Compares endTime in descending order without subtracting, so large long values
            // cannot overflow an int result. For example, endTimes 200 and 100 give -1, which puts
            // 200 first. Equal times return 0, and because Collections.sort is stable they keep
            // the order in which they arrived.
            return evaluation1.endTime < evaluation2.endTime ? 1 : evaluation1.endTime > evaluation2.endTime ? -1 : 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets are locked to sensor landscape and phones to portrait before the layout is set.
        if (Util.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.evaluation_activity);
        // Must run after setContentView so the lookups find the inflated views; the injected
        // fields are null before this.
        ButterKnife.inject(this);

        FontManager.setNormalByFind(this, R.id.title, R.id.username, R.id.text, R.id.info);

        // Falls back to an empty name when no username is stored.
        mUsername.setText(PreferencesManager.getSetting(Const.PREF_USERNAME, ""));

        ((ProgressBar) findViewById(R.id.progressbar)).getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressbar), PorterDuff.Mode.MULTIPLY);

        // Starts the asynchronous load; onPreExecute shows the loading panel and hides content and
        // info before any result arrives.
        loadData();

        AnalyticsManager.getInstance().trackAppView("EvaluationResult/" + ((Util.isTablet(this)) ? "Tablet" : "Mobile"));
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    private void loadData() {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            // Written in doInBackground and read in onPostExecute, which runs after it, so the UI
            // sees the final message.
            private String errorMessage = "";

            @Override
            protected void onPreExecute() {
                // Empties the list before a network load so new results are not appended to old
                // ones; the extra branch replaces the reference instead.
                data.clear();
                mLoading.setVisibility(View.VISIBLE);
                mContent.setVisibility(View.GONE);
                mInfo.setVisibility(View.GONE);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // A screen reopened after a delete gets its list from the intent, and no
                    // request is made.
                    if (getIntent().hasExtra("data")) {
                        data = (List<Evaluation>) getIntent().getSerializableExtra("data");
                        return true;
                    } else {
                        JSONObject jsonData = new JSONObject();
                        // Asks for up to 200 evaluations between timestamp 0 and now in
                        // milliseconds, for the stored user id, or 0 if none is stored.
                        jsonData.put("userId", PreferencesManager.getSetting(Const.PREF_USER_ID, 0));
                        jsonData.put("beginTs", 0);
                        jsonData.put("endTs", new Date().getTime());
                        jsonData.put("count", 200);
                        jsonData.put("version", Util.getVersions());

                        Log.d("Send: " + jsonData.toString());

                        HttpParams httpParams = new BasicHttpParams();
                        // The 20000 ms limit applies to establishing the connection.
                        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
                        HttpClient httpclient = new DefaultHttpClient(httpParams);
                        HttpPost httppost = new HttpPost("http://server.example:9001/evaluation/get");
                        httppost.setEntity(new StringEntity(jsonData.toString()));
                        httppost.setHeader("Content-Type", "application/json");
                        HttpResponse response = httpclient.execute(httppost);
                        String res = EntityUtils.toString(response.getEntity(), "UTF-8");
                        httpclient.getConnectionManager().shutdown();

                        Log.d("res: " + res);

                        JSONObject result = new JSONObject(res);
                        // A false success flag shows the server's errorMsg. Malformed JSON or a
                        // missing key throws and falls into the catch, which shows the generic
                        // loading error.
                        if (result.getBoolean("success")) {
                            JSONArray evaluations = result.getJSONArray("evaluations");
                            for (int i = 0; i < evaluations.length(); i++) {
                                JSONObject jsonEvaluation = evaluations.getJSONObject(i);

                                Evaluation evaluation = new Evaluation();
                                evaluation.id = jsonEvaluation.getInt("id");
                                evaluation.endTime = jsonEvaluation.getLong("endTs");

                                JSONArray games = jsonEvaluation.getJSONArray("games");
                                for (int j = 0; j < games.length(); j++) {
                                    JSONObject game = games.getJSONObject(j);
                                    // Each game's type and numeric result become a Game, appended
                                    // to the evaluation in server order.
                                    evaluation.games.add(new Game(game.getString("gameType"), game.getDouble("result")));
                                }

                                data.add(evaluation);
                            }

                            // Sorting happens once after all evaluations are parsed, so page 0
                            // holds the latest endTime.
                            Collections.sort(data, comperator);

                            return true;
                        } else {
                            errorMessage = result.getString("errorMsg");
                            return false;
                        }
                    }
                } catch (Exception e) {
                    // Network and parsing failures alike are mapped to the localized loading_error
                    // text.
                    Log.e("ERROR", e);

                    errorMessage = getString(R.string.loading_error);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                mLoading.setVisibility(View.GONE);
                if (success) {
                    // Success with an empty list shows the empty-state text in the normal text
                    // color, and the pager stays hidden.
                    if (data.size() == 0) {
                        mInfo.setVisibility(View.VISIBLE);
                        mInfo.setText(R.string.evaluation_empty);
                        mInfo.setTextColor(getResources().getColor(R.color.text));
                    } else {
                        // Order matters: initPageCounter counts pages through the adapter, so the
                        // adapter must exist first. setActivePage then needs the dots in place to
                        // select the child at the current item.
                        adapter = new EvaluationResultsAdapter(getSupportFragmentManager(), data);
                        mPager.setAdapter(adapter);

                        initPageCounter();

                        mPager.setOnPageChangeListener(EvaluationActivity.this);

                        setActivePage();

                        mContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    mInfo.setVisibility(View.VISIBLE);
                    mInfo.setText(errorMessage);
                    // Failures reuse the info text, colored with the error color instead.
                    mInfo.setTextColor(getResources().getColor(R.color.error));
                }
            }
        };
        task.execute();
    }

    /**
     * Adds one square dot per page, page_counter_size pixels wide, with a left gap of a third of
     * that size on every dot except the first; a size of 30 gives 10 px gaps. Each dot's tag holds
     * its page index, so clicking it moves the pager there. The first dot is stored as
     * lastPageNumber but is not selected here; setActivePage does that.
     */
    private void initPageCounter() {
        int size = getResources().getDimensionPixelSize(R.dimen.page_counter_size);

        // Removing the old dots keeps the dot count equal to the page count if this runs again.
        mPageNumber.removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            View count = new View(this);
            count.setBackgroundDrawable(getResources().getDrawable(R.drawable.page_counter_item));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            if (i > 0) {
                params.setMargins(size / 3, 0, 0, 0);
            }

            count.setTag(i);

            count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem((Integer) v.getTag());
                }
            });

            mPageNumber.addView(count, params);

            if (i == 0) {
                lastPageNumber = count;
            }
        }
    }

    /**
     * Relies on dot child index matching pager index, which initPageCounter keeps by adding the
     * dots in page order.
     */
    private void setActivePage() {
        if (lastPageNumber != null) {
            lastPageNumber.setSelected(false);
        }
        // getChildAt returns null for an index past the last dot, so the dot row must match the
        // adapter count here.
        lastPageNumber = mPageNumber.getChildAt(mPager.getCurrentItem());
        lastPageNumber.setSelected(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setActivePage();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * realPosition indexes data, and the request sends that evaluation's id. A non-cancelable
     * waiting dialog blocks input until the result arrives.
     */
    public void deletePage(final int realPosition) {
        new AsyncTask<Void, Void, Boolean>() {

            private Dialog waitingDialog;
            private String errorMessage = "";

            @Override
            protected void onPreExecute() {
                waitingDialog = new Dialog(EvaluationActivity.this);
                waitingDialog.setCancelable(false);
                waitingDialog.buildWaiting();
                waitingDialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("userId", PreferencesManager.getSetting(Const.PREF_USER_ID, 0));
                    // Reads the list off the UI thread; it is changed only later, in onPostExecute
                    // after success.
                    jsonData.put("evaluationId", data.get(realPosition).id);
                    jsonData.put("version", Util.getVersions());

                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
                    HttpClient httpclient = new DefaultHttpClient(httpParams);
                    HttpPost httppost = new HttpPost("http://server.example:9001/evaluation/remove");
                    httppost.setEntity(new StringEntity(jsonData.toString()));
                    httppost.setHeader("Content-Type", "application/json");
                    HttpResponse response = httpclient.execute(httppost);
                    String res = EntityUtils.toString(response.getEntity(), "UTF-8");
                    httpclient.getConnectionManager().shutdown();

                    Log.d("res: " + res);

                    JSONObject result = new JSONObject(res);
                    if (result.getBoolean("success")) {
                        return true;
                    } else {
                        errorMessage = result.getString("errorMsg");
                        return false;
                    }
                } catch (Exception e) {
                    // Any exception, network or parsing, shows evaluation_delete_error rather than
                    // a server message.
                    errorMessage = getString(R.string.evaluation_delete_error);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // The dialog is dismissed only if it is still showing.
                if (waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }

                if (success) {
                    // Removing before the relaunch means the new screen receives the list without
                    // the deleted entry. If that leaves the list empty, the new screen shows the
                    // empty message.
                    data.remove(realPosition);

                    adapter.notifyDataSetChanged();

                    // Reopen the screen with the remaining evaluations
                    Intent intent = new Intent(EvaluationActivity.this, EvaluationActivity.class);
                    // Because the list goes into the extra, the new instance takes the intent
                    // branch in doInBackground and skips the request.
                    intent.putExtra("data", (Serializable) data);
                    startActivity(intent);
                    // With zero enter and exit animations, the relaunch looks like an in-place
                    // refresh.
                    overridePendingTransition(0, 0);
                    finish();

                } else {
                    final Dialog errorDialog = new Dialog(EvaluationActivity.this);
                    // The ok callback is empty, so acknowledging the error leaves the current
                    // pages unchanged.
                    errorDialog.buildError(R.string.error, errorMessage, new DialogResult() {
                        @Override
                        public void ok() {
                        }
                    });
                    errorDialog.show();
                }
            }
        }.execute();
    }
}
