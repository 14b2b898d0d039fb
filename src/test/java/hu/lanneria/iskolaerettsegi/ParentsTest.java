package hu.lanneria.iskolaerettsegi;

import static hu.lanneria.iskolaerettsegi.AccountsTest.text;
import static hu.lanneria.iskolaerettsegi.AccountsTest.type;
import static hu.lanneria.iskolaerettsegi.TestSupport.await;
import static hu.lanneria.iskolaerettsegi.TestSupport.next;
import static hu.lanneria.iskolaerettsegi.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hu.lanneria.iskolaerettsegi.activity.EvaluationActivity;
import hu.lanneria.iskolaerettsegi.activity.LegalNoticeActivity;
import hu.lanneria.iskolaerettsegi.activity.LoginActivity;
import hu.lanneria.iskolaerettsegi.activity.MainActivity;
import hu.lanneria.iskolaerettsegi.activity.RestrictedActivity;
import hu.lanneria.iskolaerettsegi.model.DiagramItem;
import hu.lanneria.iskolaerettsegi.services.PreferencesManager;
import hu.lanneria.iskolaerettsegi.view.Diagram;

@RunWith(RobolectricTestRunner.class)
public class ParentsTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Before
    public void setUp() throws Exception {
        PreferencesManager.setSetting("PREF_USER_ID", 1);
        PreferencesManager.setSetting("PREF_USERNAME", "Anna");
    }

    static void upload(int userId, long endTs, double... results) throws Exception {
        StringBuilder games = new StringBuilder();
        for (int i = 0; i < results.length; i++) {
            games.append(i > 0 ? "," : "").append("{\"gameType\":\"GAME_").append(i + 1).append("\",\"result\":").append(results[i]).append(",\"ts\":").append(endTs).append('}');
        }
        post("/evaluation/new", "{\"userId\":" + userId + ",\"beginTs\":" + (endTs - 100) + ",\"endTs\":" + endTs + ",\"games\":[" + games + "]}");
    }

    /** Answers the parents' gate on the main menu; returns the dialog's answer field. */
    static EditText answerGate(Activity main, boolean right) {
        main.findViewById(R.id.start_restricted).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        String[] digits = ((TextView) gate.findViewById(R.id.numbers)).getText().toString().split(" \\+ ");
        int sum = Integer.parseInt(digits[0]) + Integer.parseInt(digits[1]);
        EditText result = gate.findViewById(R.id.result);
        result.setText(String.valueOf(right ? sum : sum + 1));
        gate.findViewById(R.id.ok).performClick();
        return result;
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void parentsGateOpensOnlyForTheRightSum() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText answer = answerGate(main, false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getResources().getColor(R.color.error), answer.getCurrentTextColor());
        assertNull(shadowOf(main).getNextStartedActivity());

        answer.setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(main.getResources().getColor(R.color.error), answer.getCurrentTextColor());
        assertNull(shadowOf(main).getNextStartedActivity());

        answerGate(main, true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Activity restricted = next(main);
        assertTrue(restricted instanceof RestrictedActivity);
        assertEquals("Anna", text(restricted, R.id.username));
    }

    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** Opens the results from the parents' area and waits until they have loaded. */
    static Activity openResults() throws Exception {
        Activity restricted = Robolectric.buildActivity(RestrictedActivity.class).setup().get();
        restricted.findViewById(R.id.evaluation_results).performClick();
        final Activity results = next(restricted);
        assertTrue(results instanceof EvaluationActivity);
        await(() -> results.findViewById(R.id.loading).getVisibility() == View.GONE);
        return results;
    }

    @Test
    public void resultsShowDiagramAndOnePagePerEvaluationNewestFirst() throws Exception {
        upload(1, 1000, 0.25, 0.5, 0.75, 0.0, 1.0 / 3);
        upload(1, 2000, 0.75, 1.0, 1.0, 1.0, 2.0 / 3);
        upload(2, 3000, 1.0, 1.0, 1.0, 1.0, 1.0);
        Activity results = openResults();
        assertEquals(View.VISIBLE, results.findViewById(R.id.content).getVisibility());
        ViewPager pager = results.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout dots = results.findViewById(R.id.page_number);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertTrue(results.findViewById(R.id.diagram) != null);

        pager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        List<String> all = texts(pager, new ArrayList<String>());
        String shown = all.toString();
        assertTrue(shown, shown.indexOf("2. felmérés: 88 %") >= 0 && shown.indexOf("2. felmérés: 88 %") < shown.indexOf("1. felmérés: 36 %"));
        assertTrue(all.contains("Kérdések - 75 %"));
        assertTrue(all.contains(results.getString(R.string.GAME_1_75)));
        assertTrue(all.contains("Számolás - 66 %"));
        assertTrue(all.contains(results.getString(R.string.GAME_5_66)));
    }

    @Test
    public void diagramDrawsItsLinesAsStrokesEveryTime() {
        Diagram diagram = new Diagram(RuntimeEnvironment.getApplication());
        diagram.setData(Arrays.asList(new DiagramItem(Color.RED, Arrays.asList(0.5, 1.0))), 2);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        diagram.draw(canvas);
        diagram.draw(canvas);
        assertEquals(2, shadowOf(canvas).getPathPaintHistoryCount());
        assertEquals(Paint.Style.STROKE, shadowOf(canvas).getDrawnPathPaint(1).getStyle());
    }

    @Test
    public void resultsWithNoneOrNoServerSayWhy() throws Exception {
        Activity results = openResults();
        assertEquals(results.getString(R.string.evaluation_empty), text(results, R.id.info));

        server.stop();
        results = openResults();
        assertEquals(results.getString(R.string.loading_error), text(results, R.id.info));
        assertEquals(results.getResources().getColor(R.color.error), ((TextView) results.findViewById(R.id.info)).getCurrentTextColor());
    }

    /** Taps delete on the newest evaluation's page and confirms. */
    static Activity deleteNewest(Activity results) {
        ViewPager pager = results.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = ((EvaluationActivity) results).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
        page.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        return results;
    }

    @Test
    public void deletingAResultRemovesItAndReopensTheScreen() throws Exception {
        upload(1, 1000, 1, 1, 1, 1, 1);
        upload(1, 2000, 0, 0, 0, 0, 0);
        final Activity results = deleteNewest(openResults());
        await(results::isFinishing);
        Intent reopened = shadowOf(results).peekNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), reopened.getComponent().getClassName());
        Activity again = next(results);
        await(() -> again.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(2, ((ViewPager) again.findViewById(R.id.pager)).getAdapter().getCount());
        String list = post("/evaluation/get", "{\"userId\":1,\"beginTs\":0,\"endTs\":5000,\"count\":200}");
        assertTrue(list, list.contains("\"endTs\":1000") && !list.contains("\"endTs\":2000"));
    }

    @Test
    public void deleteRefusedByTheServerShowsTheError() throws Exception {
        upload(1, 1000, 1, 1, 1, 1, 1);
        Activity results = openResults();
        post("/evaluation/remove", "{\"userId\":1,\"evaluationId\":1}");
        deleteNewest(results);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && "Nincs ilyen felmérés.".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()));
        assertFalse(results.isFinishing());
    }

    @Test
    public void legalNoticeShowsTheUserAndGoesBack() throws Exception {
        Activity restricted = Robolectric.buildActivity(RestrictedActivity.class).setup().get();
        restricted.findViewById(R.id.legal_notice).performClick();
        Activity legal = next(restricted);
        assertTrue(legal instanceof LegalNoticeActivity);
        assertEquals("Anna", text(legal, R.id.username));
        legal.findViewById(R.id.back).performClick();
        assertTrue(legal.isFinishing());
        restricted.findViewById(R.id.back).performClick();
        assertTrue(restricted.isFinishing());
    }

    @Test
    public void changeUserOnPhoneClearsTheUserAndLogsIn() throws Exception {
        Activity restricted = Robolectric.buildActivity(RestrictedActivity.class).setup().get();
        restricted.findViewById(R.id.change_user).performClick();
        assertTrue(restricted.isFinishing());
        assertEquals(-1, PreferencesManager.getSetting("PREF_USER_ID", 0));
        assertEquals("", PreferencesManager.getSetting("PREF_USERNAME", "x"));
        assertTrue(next(restricted) instanceof LoginActivity);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void changeUserOnTabletGoesBackThroughMainMenu() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerGate(main, true);
        Intent request = shadowOf(main).peekNextStartedActivity();
        Activity restricted = next(main);
        restricted.findViewById(R.id.change_user).performClick();
        assertTrue(restricted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(restricted).getResultCode());
        assertEquals(1, PreferencesManager.getSetting("PREF_USER_ID", 0));

        shadowOf(main).receiveResult(request, shadowOf(restricted).getResultCode(), null);
        assertEquals(-1, PreferencesManager.getSetting("PREF_USER_ID", 0));
        assertTrue(main.isFinishing());
        assertTrue(next(main) instanceof LoginActivity);
    }
}
