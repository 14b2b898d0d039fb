/*
 * Serializable question holding a sound id, the id of the correct answer, a text, and an ANIMAL or
 * OBJECT type.
 */
package hu.lanneria.iskolaerettsegi.model;

import java.io.Serializable;

public class Game1Question implements Serializable {

    public enum    Type     {ANIMAL, OBJECT}

    public int     soundId;
    public int     correctAnswerId;
    public String  text;
    public Type    type;

    public Game1Question(int soundId, int answerId, Type type, String text) {
        this.soundId = soundId;
        this.correctAnswerId = answerId;
        this.type = type;
        this.text = text;
    }

}
