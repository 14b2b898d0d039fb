/*
 * Holds app-wide constants: a request code, the API base address, width and height pairs for the
 * three games' card and image assets, a part size for the third game, and the string keys used for
 * Intent extras and preference entries.
 */
package hu.lanneria.iskolaerettsegi.util;

public class Const {
    public static final int CHANGE_USER_REQUEST_CODE = 1;

    public static final String BASE_URL = "http://api.example:9001/";

    public static final int game1CardsWidth = 2500;
    public static final int game1CardsHeight = 1050;
    public static final int game2CardsWidth = 2500;
    public static final int game2CardsHeight = 1560;
    public static final int game3ImageWidth = 2500;
    public static final int game3ImageHeight = 1427;
    public static final int game3ImagePartSize = 350;

    /**
     * Each key string equals its constant's name, so keys stay distinct as long as the names do.
     */
    public static final String IntentParamVideoId = "IntentParamVideoId";
    public static final String IntentParamIsFreePlay = "IntentParamIsFreePlay";
    public static final String PREF_USERNAME = "PREF_USERNAME";
    public static final String PREF_USER_ID = "PREF_USER_ID";
    public static final String PREF_ENABLE_SOUND = "PREF_ENABLE_SOUND";
}
