/*
 * Serializable state for the third game: the selected image parts, and int arrays keyed by integer
 * for the added parts.
 */
package hu.lanneria.iskolaerettsegi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Game3Data implements Serializable {

    public List<ImagePart> selectedImageParts = new ArrayList<>();
    public HashMap<Integer, int[]> addedImageParts = new HashMap<>();

}
