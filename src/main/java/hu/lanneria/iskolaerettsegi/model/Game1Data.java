/*
 * Serializable state for the first game: a position and a point sum, both starting at 0, plus the
 * selected questions.
 */
package hu.lanneria.iskolaerettsegi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Game1Data implements Serializable {

    public int                   actualPosition    = 0;
    public int                   sumPoint          = 0;
    public List<Game1Question>   selectedQuestions = new ArrayList<>();
}
