package me.jessyan.autosize.unit;

/**
 * Stand-in for AutoSize's subunits (see AutoSizeConfig).
 */
public enum Subunits {
    /**
     * Only NONE and MM here; AutoSize also has PT, IN.
     */
    NONE, MM
}
