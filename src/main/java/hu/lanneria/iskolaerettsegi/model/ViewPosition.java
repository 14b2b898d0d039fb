/*
 * Holds margins and a size that are read through getters, each of which passes the stored value
 * and the current ratio to Util.getSizeByRation. The public fields themselves are not changed by
 * the getters.
 */
package hu.lanneria.iskolaerettsegi.model;

import hu.lanneria.iskolaerettsegi.util.Util;

public class ViewPosition {

    public int leftMargin = 0;
    public int topMargin = 0;
    public int width = 0;
    public int height = 0;
    /**
     * Stays 0 until setRatio is called, and each getter uses whatever ratio is set at the time of
     * the call.
     */
    public double ratio = 0;


    /**
     * Both margins stay 0 with this constructor.
     */
    public ViewPosition(int width, int height){
        this.width = width;
        this.height = height;
    }

    public ViewPosition(int leftMargin, int topMargin, int width, int height){
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.width = width;
        this.height = height;
    }

    public void setRatio(double ratio){
        this.ratio = ratio;
    }

    public int getLeftMargin() {
        return Util.getSizeByRation(leftMargin, ratio);
    }

    public int getTopMargin() {
        return Util.getSizeByRation(topMargin, ratio);
    }

    public int getWidth() {
        return Util.getSizeByRation(width, ratio);
    }

    public int getHeight() {
        return Util.getSizeByRation(height, ratio);
    }
}
