/*
 * Wraps a single Google Analytics tracker behind a static instance. init builds it once with a
 * context, and getInstance hands it to callers, which then send screen views, events and
 * exceptions through it. The constructor presets app-wide fields on the tracker so every later hit
 * carries them.
 */
package hu.lanneria.iskolaerettsegi.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.util.Installation;
import hu.lanneria.iskolaerettsegi.util.Log;

public class AnalyticsManager {

    /**
     * Set only by init; getInstance returns null until init has run.
     */
    private static AnalyticsManager inst;
    
    private Context context;
    private Tracker tracker;
    
    public static void init(final Context context) {
        inst = new AnalyticsManager(context);
    }
    
    public static AnalyticsManager getInstance() {
        return inst;
    }
    
    public AnalyticsManager(Context context) {
        this.context = context;
        this.tracker = GoogleAnalytics.getInstance(context).getTracker("UA-00000000-0");
        initTrackerFields();
    }
    
    /**
     * Sets Measurement Protocol parameters that stay on the tracker for every hit: app id, client
     * id taken from the installation id, app name, version and screen resolution. For example, a
     * display 720 wide and 1280 high gives "720x1280".
     */
    private void initTrackerFields() {
        tracker.set("&aid", context.getPackageName());
        tracker.set("&cid", Installation.id(context));
        tracker.set("&an", context.getString(R.string.app_name));
        try {
            // If the package can't be found, the version field is simply left unset.
            tracker.set("&av", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        tracker.set("&sr", display.getWidth() + "x" + display.getHeight());
    }

    public void trackAppView(final String url) {
        Log.d("trackAppView: " + url);
        // The &cd parameter sets the screen name of the app view to the given string.
        tracker.send(MapBuilder.createAppView().set("&cd", url).build());
    }
    
    public void trackEvent(final String category, final String action, final String label, final long value) {
        Log.d(category + " / " + action + " / " + label + " / " + value);
        tracker.send(MapBuilder.createEvent(category, action, label, value).build());
    }
    
    public void trackError(final String errorMessage) {
        Log.d("trackError: " + errorMessage);
        tracker.send(
                MapBuilder.createException(errorMessage, false).build()
        );
    }
    
}
