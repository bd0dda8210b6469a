/*
 * Five int ids, 0 to 4, one for each named loading pattern.
 */
package com.example.ecrbtb.widget.loadingview;

public class LoadType {

    public static final int BALL_CLIP_ROTATE = 0;
    public static final int BALL_GRID_BEAT = 1;
    public static final int BALL_GRID_PULSE = 2;
    public static final int BALL_PULSE_RISE_IN = 3;
    public static final int BALL_SPIN_FADE = 4;
}
