package org.telnotra.jasper;

/**
 * @brief Contains the x, y coordinate for a point on an aerobatic
 * figure.
 */
public class Coord {

    /**
     * Public fields with no checks; any int is accepted.
     */
    public int x, y;

}
