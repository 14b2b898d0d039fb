/*
 * Serializable state for the second game: a selected colour that defaults to -1, and int arrays
 * keyed by integer.
 */
package hu.lanneria.iskolaerettsegi.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Game2Data implements Serializable {

    public int            selectedColor      = -1;
    public Map<Integer, int[]> drawablePositions  = new HashMap<>();

}
