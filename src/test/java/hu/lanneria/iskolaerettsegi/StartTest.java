package hu.lanneria.iskolaerettsegi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import hu.lanneria.iskolaerettsegi.activity.LoginActivity;
import hu.lanneria.iskolaerettsegi.activity.MainActivity;
import hu.lanneria.iskolaerettsegi.activity.RestrictedActivity;
import hu.lanneria.iskolaerettsegi.services.PreferencesManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the activity that the manifest names as the launcher, as the home screen would. */
    static Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no launcher activity", info);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void launcherShowsLoginScreen() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        assertNotNull(activity.findViewById(R.id.username));
        assertNotNull(activity.findViewById(R.id.code));
        assertNotNull(activity.findViewById(R.id.login));
        assertNull(activity.findViewById(R.id.add_new_user));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void savedUserOnTabletGoesToMainMenu() throws Exception {
        PreferencesManager.setSetting("PREF_USER_ID", 7);
        Activity activity = launch();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedUserOnPhoneGoesToParentsArea() throws Exception {
        PreferencesManager.setSetting("PREF_USER_ID", 7);
        Activity activity = launch();
        assertEquals(RestrictedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Every resource in the packed table has the id and name that the committed R.java gives it. */
    @Test
    public void resourceTableMatchesCommittedIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String name;
                try {
                    name = res.getResourceEntryName(id);
                } catch (Resources.NotFoundException e) {
                    continue;
                }
                assertEquals(type.getSimpleName() + "." + field.getName(), field.getName(), name);
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                checked++;
            }
        }
        assertTrue(checked > 300);
    }
}
