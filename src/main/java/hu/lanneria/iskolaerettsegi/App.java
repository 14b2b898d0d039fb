package hu.lanneria.iskolaerettsegi;

import android.app.Application;
import android.content.Context;

import hu.lanneria.iskolaerettsegi.services.AnalyticsManager;
import hu.lanneria.iskolaerettsegi.util.FontManager;

/**
 * The application: keeps its context for the static managers and sets up analytics and fonts.
 */
public class App extends Application {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		AnalyticsManager.init(context);
		FontManager.init(context);
	}
}
