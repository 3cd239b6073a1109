package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;

/**
 * Base FDF object for the L and R Forms of a pilot.
 *
 */
public class FDF_LRForm {

    protected String fdfName = "";
    protected String fNameSuffix = "";
    protected int cat = 0, flt = 0;
    protected Pilot p = null;
    protected Component frame = null;

    /**
     * Creates a new form generator for a pilot. The pilot, category and flight
     * are used to build the FDF file name.
     *
     *
     * @param jasper     Main GUI form. The frame is obtained from this form.
     *
     * @param p          Pilot for which the form is created
     *
     * @param cat        Category
     *
     * @param flt        Flight
     *
     * @param fNameSuffix Suffix of the FDF file name
     */
    public FDF_LRForm(JaSPerModel jasper, Pilot p, int cat, int flt, String fNameSuffix) {
        frame = jasper.getFrame();
        this.fNameSuffix = fNameSuffix;
        this.cat = cat;
        this.flt = flt;
        this.p = p;
    }

    /**
     * Sets the FDF file name inside the pilot's directory.
     *
     *
     * @param dataPath Data directory under which the pilot directory is created
     */
    public void setPath(String dataPath) {
        // The file goes in the pilot's directory, named last_first_iacNum_category_flight followed
        // by the suffix, so a new setPath call with the same pilot, category and flight reuses the
        // same file.
        String pilotDir = PilotsModel.createPilotDir(dataPath, p);
        fdfName = pilotDir + File.separator + p.id.name.last + "_"
                + p.id.name.first + "_" + p.id.iacNum + "_"
                + Category.name[cat] + "_"
                + Flight.name[flt]
                + fNameSuffix;
    }

    /**
     * Creates the FDF file for the form. Does nothing here; subclasses
     * write their own fields.
     *
     * @param judgeName      Judge name
     * @param judgeNum       Judge number
     * @param assistName     Assistant name
     */
    public void genFDF(String judgeName, String judgeNum, String assistName) {

    }

    /**
     * Views or prints the form, depending on the given value.
     */
    public void doIt(boolean view) {
        if (view) {
            view();
        } else {
            print();
        }
    }

    /**
     * Print the form.
     */
    public void print() {
        Pdf.print(frame, fdfName);
    }

    /**
     * View the form.
     */
    public void view() {
        Pdf.view(frame, fdfName);
    }
}
