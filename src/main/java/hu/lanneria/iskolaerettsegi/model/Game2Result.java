/*
 * Holds a count for one colour and drawable pair; unlike the game data classes, it is not
 * Serializable.
 */
package hu.lanneria.iskolaerettsegi.model;

public class Game2Result {
    public int     count;
    public int     color;
    public int     drawable;

    public Game2Result(int color, int drawable, int count){
        this.color = color;
        this.drawable = drawable;
        this.count = count;
    }
}
