/*
 * Serializable record of one evaluation, with its times, the current game type and the played
 * games.
 */
package hu.lanneria.iskolaerettsegi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Evaluation implements Serializable {
    public int          id;
    public int          userId;
    public String       name;
    public long         startTime = 0;
    public long         endTime   = 0;
    public Game.Type    actualGame;
    public List<Game>   games     = new ArrayList<>();

    public int getPercent() {
        double sum = 0;
        for (final Game game : games) {
            sum += game.result;
        }
        // Results averaging 0.666 give 66, because the cast truncates. With no games the division
        // is 0/0, which is NaN, and the cast turns it into 0.
        return (int) ((sum / games.size()) * 100);
    }
}
