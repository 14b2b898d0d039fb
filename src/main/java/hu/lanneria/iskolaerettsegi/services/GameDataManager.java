/*
 * Persists one serializable object per game type in the app's files directory, in a file named
 * after the type with a .gm extension. A game can save its state, load it later and delete it.
 */
package hu.lanneria.iskolaerettsegi.services;

import hu.lanneria.iskolaerettsegi.App;
import hu.lanneria.iskolaerettsegi.model.Game;
import hu.lanneria.iskolaerettsegi.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GameDataManager {

	/**
	 * Returns the previous saved Game data
	 * @param gameType Game type
	 * @return previous saved Game data
	 */
	public static Object getGameData(Game.Type gameType) throws Exception {
        // Throws when no file exists for the type, since FileInputStream can't open a missing
        // file. Callers get back an Object and must cast it themselves.
        File record = new File(App.getContext().getFilesDir(), gameType + ".gm");
        FileInputStream fis = new FileInputStream(record);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            return ois.readObject();
        } finally {
            fis.close();
        }
    }
	
	/**
	 * Deletes the game data
	 */
	public static void delete(Game.Type gameType) {
        File record = new File(App.getContext().getFilesDir(), gameType + ".gm");
        if (record.exists()) {
            boolean res = record.delete();
            Log.d("GameDataManager.delete: " + res);
        }
    }
	
	/**
	 * Saves the game data
	 * @param data The actual data
	 */
	public static void save(Game.Type gameType, Object data) {
	    // Errors are logged and swallowed, so a caller can't tell whether the state was stored.
	    try {
    	    File record = new File(App.getContext().getFilesDir(), gameType + ".gm");
    	    if (record.exists()) {
                record.delete();
    	    }
            FileOutputStream fos = new FileOutputStream(record);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                // data must be Serializable; otherwise writeObject throws and the failure is only
                // logged.
                oos.writeObject(data);
                oos.close();
            } finally {
                fos.close();
            }
	    } catch (Exception e) {
	        Log.e("GameDataManager.save", e);
	    }
	}
}
