package hu.lanneria.iskolaerettsegi.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;

import hu.lanneria.iskolaerettsegi.App;
import hu.lanneria.iskolaerettsegi.R;
import hu.lanneria.iskolaerettsegi.model.Game;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helpers shared by the screens: screen size, versions, scaling in percent, bitmaps, drawables by
 * name, sounds and the games' names and colours.
 */
public class Util {

    /**
     * A large or extra large screen is a tablet. A null context asks the application's own screen.
     */
    public static boolean isTablet(Context context) {
        Context ctx = context != null ? context : App.getContext();
        int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The app's version and the Android version, sent with every request.
     */
    public static String getVersions() {
        String app = "";
        try {
            Context context = App.getContext();
            app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("getVersions", e);
        }
        return "app: " + app + ", android: " + Build.VERSION.RELEASE;
    }

    /**
     * The largest percent at which a refWidth x refHeight design fits into width x height.
     */
    public static double getRatio(int width, int height, int refWidth, int refHeight) {
        return Math.min(width * 100.0 / refWidth, height * 100.0 / refHeight);
    }

    /**
     * A design size scaled by a ratio in percent.
     */
    public static int getSizeByRation(int size, double ratio) {
        return (int) (size * ratio / 100);
    }

    /**
     * Decodes a drawable no larger than needed for reqWidth x reqHeight, halving it while it stays
     * at least that large.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Every drawable whose name starts with the prefix, in a list the caller may change.
     */
    public static List<Integer> getDrawableIdsByPrefix(String prefix) {
        List<Integer> result = new ArrayList<Integer>();
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().startsWith(prefix)) {
                try {
                    result.add(field.getInt(null));
                } catch (IllegalAccessException e) {
                    Log.e("getDrawableIdsByPrefix", e);
                }
            }
        }
        return result;
    }

    public static void deleteItemByValue(List<Integer> list, int value) {
        list.remove(Integer.valueOf(value));
    }

    /**
     * Seconds since start, a time in milliseconds.
     */
    public static long getElapsedTime(long start) {
        return (new Date().getTime() - start) / 1000;
    }

    /**
     * Plays a sound once and frees the player when it ends.
     */
    public static void playSound(Context context, int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    public static int getGameColorByType(Game.Type type) {
        switch (type) {
            case GAME_1:
                return Color.parseColor("#E53935");
            case GAME_2:
                return Color.parseColor("#1E88E5");
            case GAME_3:
                return Color.parseColor("#43A047");
            case GAME_4:
                return Color.parseColor("#FB8C00");
            default:
                return Color.parseColor("#8E24AA");
        }
    }

    public static String getGameNamerByType(Game.Type type) {
        int[] names = {R.string.freeplay_game_1, R.string.freeplay_game_2, R.string.freeplay_game_3, R.string.freeplay_game_4, R.string.freeplay_game_5};
        return App.getContext().getString(names[type.ordinal()]);
    }

    public static String getGameShortNameByType(Game.Type type) {
        return "Game" + (type.ordinal() + 1);
    }
}
