/*
 * Serializable image piece built from an image id plus either a position, or left and top offsets
 * with a name. Fields a constructor leaves unset stay 0, enabled stays true and name stays empty.
 */
package hu.lanneria.iskolaerettsegi.model;

import java.io.Serializable;

public class ImagePart implements Serializable {

    public int imageId;
    public int left;
    public int top;
    public int pos;
    public boolean enabled = true;
    public String name = "";

    public ImagePart(int imageId, int pos){
        this.imageId = imageId;
        this.pos = pos;
    }

    public ImagePart(int imageId, int left, int top, String name){
        this.imageId = imageId;
        this.left = left;
        this.top = top;
        this.name = name;
    }
}
