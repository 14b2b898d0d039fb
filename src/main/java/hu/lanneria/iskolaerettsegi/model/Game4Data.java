/*
 * Serializable state for the fourth game, with the same two fields and types as the third game's
 * state.
 */
package hu.lanneria.iskolaerettsegi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Game4Data implements Serializable {

    public List<ImagePart> selectedImageParts = new ArrayList<>();
    public HashMap<Integer,int[]> addedImageParts = new HashMap<>();

}
