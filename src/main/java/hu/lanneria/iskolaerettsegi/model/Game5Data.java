/*
 * Serializable state for the fifth game: a list of numbers, a list of int arrays as sources, and
 * int arrays keyed by integer.
 */
package hu.lanneria.iskolaerettsegi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Game5Data implements Serializable {

    public List<Integer> numbers        = new ArrayList<>();
    public List<int[]>   sources        = new ArrayList<>();
    public HashMap<Integer, int[]> addedImageParts = new HashMap<>();

}
