/*
 * One played game, holding its type out of five, a result and an optional time. It can be built
 * from the enum or from the enum's name.
 */
package hu.lanneria.iskolaerettsegi.model;

import java.io.Serializable;

public class Game implements Serializable {

    public enum Type {
        GAME_1,
        GAME_2,
        GAME_3,
        GAME_4,
        GAME_5,
    }

    public long   time;
    public Type   type;
    public double result;

    public Game(Type type, double result) {
        this.type = type;
        this.result = result;
    }

    public Game(String type, double result) {
        // Only the five exact names are matched; any other string leaves type null, and a null
        // string throws NullPointerException.
        if (type.equals("GAME_1")) this.type = Type.GAME_1;
        else if (type.equals("GAME_2")) this.type = Type.GAME_2;
        else if (type.equals("GAME_3")) this.type = Type.GAME_3;
        else if (type.equals("GAME_4")) this.type = Type.GAME_4;
        else if (type.equals("GAME_5")) this.type = Type.GAME_5;
        this.result = result;
    }

    public Game(Type type, double result, long time) {
        this.type = type;
        this.result = result;
        this.time = time;
    }

}
