package org.telnotra.jasper;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold the orders of flight of a group, one list of pilots and one
 * list of aircraft per flight.
 *
 */
public class OOFGroup {

    protected final ArrayList<String> numbers = new ArrayList<>();

    // Indexed by flight
    protected final ArrayList[] pilot = new ArrayList[Flight.FLTS];
    protected final ArrayList[] aircraft = new ArrayList[Flight.FLTS];

    private final Category cats = new Category();
    private final Flight flts = new Flight();

    private final IntHashMap tags = new IntHashMap();

    protected final String name = "";

    private final boolean[] categories = new boolean[Category.CATS];
    protected String dataPath = "data";

    public OOFGroup() {
        // Every flight slot gets a list so later calls never see a null entry.
        for (int flt = 0; flt <= Flight.MAX; flt++) {
            pilot[flt] = new ArrayList<>();
            aircraft[flt] = new ArrayList<>();
        }
    }

    public void reset() {
        numbers.clear();
        for (int flt = 0; flt <= Flight.MAX; flt++) {
            pilot[flt].clear();
            aircraft[flt].clear();
        }
    }

    /**
     * The category argument is ignored; a group holds one set of flights for all categories.
     */
    public int getNumPilots(int cat, int flt) {
        return pilot[flt].size();
    }

    /**
     * Returns the live list, so changes by the caller alter this group's order of flight.
     */
    public List getPilotsList(int cat, int flt) {
        return pilot[flt];
    }
}
