/*
 * Robolectric tests of login and registration against a test server rule. Accounts are made
 * directly with a POST to /register or through the registration screen. The login screen is then
 * driven by typing into its fields and clicking, and each test waits until the screen finishes or
 * shows an error. Where a login leads depends on screen size: an xlarge configuration reaches
 * MainActivity, the default one RestrictedActivity. A successful login stores the user id and logs
 * a tracker event, while a failed one keeps the login screen with its error text.
 */
package hu.lanneria.iskolaerettsegi;

import static hu.lanneria.iskolaerettsegi.TestSupport.await;
import static hu.lanneria.iskolaerettsegi.TestSupport.next;
import static hu.lanneria.iskolaerettsegi.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import hu.lanneria.iskolaerettsegi.activity.MainActivity;
import hu.lanneria.iskolaerettsegi.activity.RegistActivity;
import hu.lanneria.iskolaerettsegi.activity.RestrictedActivity;
import hu.lanneria.iskolaerettsegi.services.PreferencesManager;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Tests post their accounts to this server; stopping it makes requests fail, which the
     * server-error case relies on.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in on the login screen and waits until it either moves on or shows an error. */
    static Activity login(String name, String code) throws Exception {
        final Activity login = StartTest.launch();
        type(login, R.id.username, name);
        type(login, R.id.code, code);
        login.findViewById(R.id.login).performClick();
        // The login finishes asynchronously, so the helper polls until one outcome is visible and
        // leaves callers to check which one it was.
        await(() -> login.isFinishing() || !text(login, R.id.error).isEmpty());
        return login;
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void loginOnTabletReachesMainMenuWithTheName() throws Exception {
        post("/register", "{\"name\":\"Anna\",\"pin\":\"1234\"}");
        Activity main = next(login("Anna", "1234"));
        assertTrue(main instanceof MainActivity);
        assertEquals("Anna", text(main, R.id.username));
        // The -1 fallback means this passes only if the login actually stored an id.
        assertEquals(1, PreferencesManager.getSetting("PREF_USER_ID", -1));
        // Looks through the log entries under the Tracker tag for one that mentions both Login and
        // Success.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("Login") && l.msg.contains("Success")));
    }

    @Test
    public void loginOnPhoneReachesParentsAreaWithTheName() throws Exception {
        post("/register", "{\"name\":\"Bence\",\"pin\":\"42\"}");
        // Without a size qualifier the screen is not large, so Util.isTablet is false and the
        // login leads to RestrictedActivity instead of the main menu.
        Activity restricted = next(login("Bence", "42"));
        assertTrue(restricted instanceof RestrictedActivity);
        assertEquals("Bence", text(restricted, R.id.username));
    }

    @Test
    public void loginErrorsShowOnTheLoginScreen() throws Exception {
        post("/register", "{\"name\":\"Anna\",\"pin\":\"1234\"}");
        Activity login = StartTest.launch();
        type(login, R.id.username, "Anna");
        // With no code typed, the error is checked right after the click with no await.
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.login_error_cant_emtpy), text(login, R.id.error));

        login = login("Anna", "9999");
        assertEquals("Hibás név vagy kód!", text(login, R.id.error));
        // After a wrong code the login button is enabled again, so the user can retry.
        assertTrue(login.findViewById(R.id.login).isEnabled());

        // With the server stopped, the server-error text shows and no id is stored, so the getter
        // returns its -1 fallback.
        server.stop();
        login = login("Anna", "1234");
        assertEquals(login.getString(R.string.login_error_server), text(login, R.id.error));
        assertEquals(-1, PreferencesManager.getSetting("PREF_USER_ID", -1));
    }

    /** Opens registration from the login screen, as a tablet user does. */
    static Activity openRegistration() throws Exception {
        Activity login = StartTest.launch();
        // The add_new_user button opens registration, and next returns the activity that the login
        // screen started.
        login.findViewById(R.id.add_new_user).performClick();
        Activity regist = next(login);
        assertTrue(regist instanceof RegistActivity);
        return regist;
    }

    static void register(final Activity regist, String name, String code, String again) throws Exception {
        type(regist, R.id.username, name);
        type(regist, R.id.code, code);
        type(regist, R.id.code_again, again);
        regist.findViewById(R.id.register).performClick();
        await(() -> regist.isFinishing() || !text(regist, R.id.error).isEmpty());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void registeredUserCanLogIn() throws Exception {
        Activity regist = openRegistration();
        register(regist, "Csilla", "777", "777");
        // A successful registration closes the screen and shows a toast, and the new account can
        // then log in.
        assertTrue(regist.isFinishing());
        assertEquals(regist.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());

        assertTrue(next(login("Csilla", "777")) instanceof MainActivity);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void registrationErrorsAndPolicyLink() throws Exception {
        // The name Dani is taken beforehand, so the second attempt below fails on the name rather
        // than on the codes.
        post("/register", "{\"name\":\"Dani\",\"pin\":\"1\"}");
        Activity regist = openRegistration();
        // The codes 12 and 21 differ, so the code-mismatch error shows first.
        register(regist, "Dani", "12", "21");
        assertEquals(regist.getString(R.string.regist_error_code_not_same), text(regist, R.id.error));

        register(regist, "Dani", "12", "12");
        assertEquals("Ez a név már foglalt!", text(regist, R.id.error));
        assertTrue(!regist.isFinishing());

        assertTrue(text(regist, R.id.policy).length() > 31);
        // Clicking the policy text starts an ACTION_VIEW intent whose URI ends in .pdf.
        regist.findViewById(R.id.policy).performClick();
        Intent browser = shadowOf(regist).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().endsWith(".pdf"));
    }
}
