/*
 * Holds a colour value and a list of scores, and stores the list as it is given.
 */
package hu.lanneria.iskolaerettsegi.model;

import java.util.List;

public class DiagramItem {

    public int          color;
    public List<Double> scores;

    public DiagramItem(int color, List<Double> scores) {
        this.color = color;
        this.scores = scores;
    }
}
