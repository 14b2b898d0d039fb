/*
 * Keeps one in-progress evaluation, a sequence of game results for the current user, in a static
 * field and mirrors it to a serialized file named after the user id. init loads that file if it
 * exists, create starts a new evaluation, and addGameResult appends each finished game and saves
 * again. send posts the stored file as JSON and deletes it on success; otherwise it moves the file
 * into an upload folder, which sendUploadabaleFiles retries later. convertToDiagram turns a list
 * of evaluations into per-game-type point series.
 */
package hu.lanneria.iskolaerettsegi.services;

import hu.lanneria.iskolaerettsegi.App;
import hu.lanneria.iskolaerettsegi.model.DiagramItem;
import hu.lanneria.iskolaerettsegi.model.Evaluation;
import hu.lanneria.iskolaerettsegi.model.Game;
import hu.lanneria.iskolaerettsegi.util.Const;
import hu.lanneria.iskolaerettsegi.util.Log;
import hu.lanneria.iskolaerettsegi.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

public class EvaluationManager {

	/**
	 * Null when no evaluation is loaded and after delete. getActualGame, delete, save, send and
	 * moveToUploadDir all dereference it, so callers must check evaluationExist or call create
	 * first.
	 */
	private static Evaluation evaluation;
	
	/**
	 * Initializing the evaluation manager
	 */
	public static void init() {
	    evaluation = null;
	    try {
    	    // The file name is the stored user id, or 0 when none is set, plus .ev; for example,
    	    // user 42 reads 42.ev.
    	    File record = new File(App.getContext().getFilesDir(), PreferencesManager.getSetting(Const.PREF_USER_ID, 0) + ".ev");
    	    if (record.exists()) {
        	    FileInputStream fis = new FileInputStream(record);
        	    try {
        	        ObjectInputStream ois = new ObjectInputStream(fis);
        	        evaluation = (Evaluation) ois.readObject();
        	    } finally {
        	        fis.close();
        	    }
    	    }
	    } catch (Exception e) {
	        // Any read or deserialization error leaves no evaluation loaded rather than a partial
	        // one.
	        Log.e("EvaluationManager.init", e);
	        evaluation = null;
	    }
    }
	
	/**
	 * Returns true if any evaluation data exists
	 * @return true if any evaluation data exists
	 */
	public static boolean evaluationExist() {
	    return (evaluation != null);
	}
	
	/**
	 * Creates a new evaluation
	 */
	public static void create() throws Exception {
		evaluation = new Evaluation();
		// The user id is captured here, so later file operations keep using this id even if the
		// preference changes.
		evaluation.userId = PreferencesManager.getSetting(Const.PREF_USER_ID, 0);
		evaluation.startTime = new Date().getTime();
		evaluation.actualGame = Game.Type.GAME_1;
		save();
	}
	
	/**
	 * Adds a new game result
	 * @param game Game
	 * @param next Next game type
	 */
	public static void addGameResult(Game game, Game.Type next, Boolean freeplay) throws Exception {
	    // The event value is the result scaled by 100 and truncated; for example, a result of
	    // 0.736 is sent as 73.
	    AnalyticsManager.getInstance().trackEvent(
                    Util.getGameShortNameByType(game.type),
	                "Point",
	                freeplay ? "Freeplay" : "Evaluation",
	                (int)(game.result * 100)
    	);
		evaluation.games.add(game);
		evaluation.actualGame = next;
		// Reaching GAME_5 as the next type marks the evaluation as finished by stamping its end
		// time.
		if (next == Game.Type.GAME_5) {
			evaluation.endTime = new Date().getTime();
		}
		Log.d("addGameResult: " + game.type + " - " + game.result + "  -->  " + next);
		save();
	}
	
	/**
	 * Returns the actual game type
	 * @return the actual game type
	 */
	public static Game.Type getActualGame() {
		return evaluation.actualGame;
	}
	
	/**
	 * Deletes the evaluation file
	 */
	public static void delete() {
	    File record = new File(App.getContext().getFilesDir(), evaluation.userId + ".ev");
        if (record.exists()) {
            boolean res = record.delete();
            Log.d("EV DEELTE: " + res);
        }
        evaluation = null;
	}
	
	/**
	 * Saves evaluation on file system
	 */
	private static void save() throws Exception {
	    // The old file is removed first and the whole object is rewritten; if the write fails, the
	    // exception propagates to the caller.
	    File record = new File(App.getContext().getFilesDir(), evaluation.userId + ".ev");
	    if (record.exists()) {
            record.delete();
	    }
	    FileOutputStream fos = new FileOutputStream(record);
	    try {
	        ObjectOutputStream oos = new ObjectOutputStream(fos);
	        oos.writeObject(evaluation);
	        oos.close();
	    } finally {
	        fos.close();
	    }
	}
	
	/**
	 * Send the evaluation to server
	 * @return error message, empty if success
	 */
	public static String send() {
	    String message;
	    try {
	        // The JSON is rebuilt from the saved file rather than from the in-memory object, so it
	        // reflects the last successful save.
	        JSONObject result = sendData(convertToJson(new File(App.getContext().getFilesDir(), evaluation.userId + ".ev")));
	        // The server reply must be a JSON object with a boolean success flag and, on failure,
	        // an errorMsg string.
	        if (result.getBoolean("success")) {
	            delete();
	            message = "";
	        } else {
	            moveToUploadDir();
	            message = result.getString("errorMsg");
	        }
        } catch (Exception e) {
            // Network or parsing errors are handled like a rejection: the file goes to the upload
            // folder and the exception text is returned as the message.
            moveToUploadDir();
            message = e.toString();
        }
	    return message;
	}
	
	private static String convertToJson(File record) throws Exception {
        // Convert to json
	    Log.d("convertToJson: " + record.getAbsolutePath());
	    Evaluation ev = null;
	    if (record.exists()) {
            FileInputStream fis = new FileInputStream(record);
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                ev = (Evaluation) ois.readObject();
            } finally {
                fis.close();
            }
	    }
	    JSONObject data = new JSONObject();
	    data.put("userId", ev.userId);
	    data.put("beginTs", ev.startTime);
	    data.put("endTs", ev.endTime);
	    JSONArray games = new JSONArray();
	    for (Game game : ev.games) {
	        JSONObject jsonGame = new JSONObject();
	        jsonGame.put("gameType", game.type);
	        jsonGame.put("result", game.result);
	        jsonGame.put("ts", game.time);
	        // Only the first five games are included; any later entries are skipped.
	        if (games.length() < 5) {
	            games.put(jsonGame);
	        }
	    }
	    data.put("games", games);
	    data.put("version", Util.getVersions());
	    Log.d("JSON: " + data.toString());
	    return data.toString();
	}
	
	/**
	 * Converts the evaluation data to usable data for diagram
	 * @param data Evaluation array
	 * @return Usable data structure
	 */
	public static List<DiagramItem> convertToDiagram(List<Evaluation> data) {
	    // Sorts a copy, so the caller's list order is untouched. It then builds one DiagramItem
	    // per Game.Type value, coloured by type, holding that type's points in end-time order.
	    List<Evaluation> newData = new ArrayList<Evaluation>(data);
	    Collections.sort(newData, comperator);
	    
        List<DiagramItem> result = new ArrayList<DiagramItem>();
        for (Game.Type gameType : Game.Type.values()) {
            result.add(new DiagramItem(
                    Util.getGameColorByType(gameType),
                    collectGamePoints(newData, gameType)
                    ));
        }
        return result;
	}
	private static Comparator<Evaluation> comperator = new Comparator<Evaluation>() {
        @Override
        public int compare(Evaluation evaluation1, Evaluation evaluation2) {
            // Compares with < and > instead of subtracting, because the difference of two long
            // timestamps can't be returned as an int without truncation.
            return (evaluation1.endTime < evaluation2.endTime ? -1 : (evaluation1.endTime > evaluation2.endTime ? 1 : 0));
        }
    };
	private static List<Double> collectGamePoints(List<Evaluation> data, Game.Type gameType) {
	    List<Double> result = new ArrayList<Double>();
        int init = 0;
        // Keeps only the most recent evaluations: 15 when Util.isTablet reports a tablet,
        // otherwise 10. With 12 evaluations and a limit of 10, init is 2 and indices 2 to 11 are
        // used.
        int maxSize = Util.isTablet(null) ? 15 : 10;
        if (data.size() > maxSize) {
            init = data.size()-maxSize;
        }
        for (int j = init; j < data.size(); j++) {
            Evaluation evaluation = data.get(j);
            // Reads the first five games of each evaluation, so each evaluation passed in must
            // hold at least five. A type adds one point for every time it appears among those
            // five.
            for (int i = 0; i < 5; i++) {
                Game game = evaluation.games.get(i);
                if (game.type == gameType) {
                    result.add(game.result);
                }
            }
        }
	    return result;
	}
	
	/**
	 * Moves the evaluation file to upload directory
	 */
	private static void moveToUploadDir() {
	    File uploadDir = new File(App.getContext().getFilesDir(), "upload");
	    if (!uploadDir.exists()) {
	        uploadDir.mkdir();
	    }
	    File from = new File(App.getContext().getFilesDir(), evaluation.userId + ".ev");
	    // The target name is the current time in milliseconds plus .up; the in-memory evaluation
	    // is left as it is.
	    File to = new File(uploadDir, new Date().getTime() + ".up");
	    from.renameTo(to);
	}
	
	/**
	 * Returns the number of evaluations which waiting to upload
	 * @return the number of evaluations which waiting to upload
	 */
	public static int getUploadabaleFileCount() {
	    File uploadDir = new File(App.getContext().getFilesDir(), "upload");
	    if (!uploadDir.exists()) {
	        return 0;
	    }
	    return uploadDir.listFiles().length;
	}
	
	/**
	 * Sending raw data to server
	 * @param data JSON
	 * @return The answer
	 */
	private static JSONObject sendData(String data) throws Exception {
	    Log.d("Sendaata? " + data);
        // instantiates httpclient to make request
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpClient httpclient = new DefaultHttpClient(httpParams);

        // url with the post data
        HttpPost httppost = new HttpPost("http://eval.example:9001/evaluation/new");

        // passes the results to a string builder/entity
        StringEntity se = new StringEntity(data);

        // sets the post request as the resulting string
        httppost.setEntity(se);
        httppost.setHeader("Content-Type", "application/json");

        // sends the post request
        HttpResponse response = httpclient.execute(httppost);

        // Stream, String conversion
        String res = EntityUtils.toString(response.getEntity(), "UTF-8");
        Log.d("res: " + res);
        // The body must be a JSON object; anything else makes this throw.
        return new JSONObject(res);
	}
	
	/**
	 * Sending the evaluations which were not sended or created in offline mode
	 * @return number of successful and unsuccessful uploads, or null if there is no upload directory
	 */
	public static int[] sendUploadabaleFiles() {
	    File uploadDir = new File(App.getContext().getFilesDir(), "upload");
	    if (!uploadDir.exists()) {
	        return null;
	    }
	    int succ = 0;
	    int unsucc = 0;
	    // Each file is tried on its own. A rejected or failed upload is counted and left in place
	    // for a later call, while accepted files are deleted.
	    for (File file : uploadDir.listFiles()) {
	        try {
	            if (sendData(convertToJson(file)).getBoolean("success")) {
	                file.delete();
	                succ++;
	            } else {
	                unsucc++;
	            }
	        } catch (Exception e) {
	            Log.e("sendUploadabaleFiles", e);
	            unsucc++;
	        }
	    }
	    // Index 0 holds successes and index 1 failures.
	    return new int[]{succ, unsucc};
	}
}
