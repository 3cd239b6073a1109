package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * A FDF object containing all the fields necessary to generate a Pilot document review form
 * for a pilot in a given contest. It is an object comprised
 * of the information from a Pilot object and a Contest object.
 *
 */
public class FDF_PilotDocReview {

    private static final String FORM_NAME = "Pilot Document Review Form";

    private String fdfName = "";
    private String pdfName = "";
    private Pilot p = null;
    private Contest contest = null;
    private Component frame = null;

    /**
     * Creates a FDF record containing the data needed to generate a Pilot Document Review Form.
     * The pilot information is needed to include Pilot Name, IAC number.
     * The contest information is needed to include the Contest Name and Contest Date.
     *
     * @param jasper     Main GUI form. The contest information is obtained from this form.
     * @param p          Pilot for which the form is created
     */
    public FDF_PilotDocReview(JaSPerModel jasper, Pilot p) {
        contest = jasper.getContest();
        pdfName = jasper.getForms().get(FORM_NAME);
        frame = jasper.getFrame();
        this.p = p;
    }

    /**
     * Sets the FDF file name inside the pilot's directory.
     *
     * @param dataPath   Directory path
     */
    public void setPath(String dataPath) {
        String pilotDir = PilotsModel.createPilotDir(dataPath, p);
        // The same pilot always maps to the same file, so each generation overwrites the previous
        // review form.
        fdfName = pilotDir + File.separator + p.id.name.last + "_" + p.id.name.first + "_" + p.id.iacNum
                + "_PilotDocReview.fdf";
    }

    /**
     * Creates the FDF file used with the Pilot Document Review Form.
     *
     * These fields are specified for this form:
     *         ContestName, ContestDate, PilotName, IACNumber
     *
     * All fields must be included in the FDF file.
     */
    public void genFDF() {
        try {
            File file = new File(fdfName);
            if (!file.exists()) {
                file = new File(fdfName);
                file.createNewFile();
            }
            try (FileWriter fw = new FileWriter(fdfName)) {
                fw.write("%FDF-1.2\n");
                fw.write("1 0 obj\n");
                fw.write("<</FDF\n");
                fw.write("\t<</Fields\n");
                fw.write("\t\t[\n");
                // ContestName: string; ContestDate: string
                fw.write("\t\t\t<</T(ContestName)/V(" + contest.getName() + ")>>\n");
                fw.write("\t\t\t<</T(ContestDate)/V(" + contest.getDate() + ")>>\n");

                // Pilot information
                fw.write("\t\t\t<</T(PilotName)/V(" + p.id.name.get() + ")>>\n");
                // The IAC number comes from the pilot identity, not the contest pilot number used
                // on the L and R forms.
                fw.write("\t\t\t<</T(IACNumber)/V(" + p.id.iacNum + ")>>\n");

                // PDF form path relative to the pilot directory
                fw.write("\t\t]\n");
                // The FDF sits two levels below the data root, for example data/<pilot
                // dir>/file.fdf, so ../../Forms reaches data/Forms.
                fw.write("\t\t/F(../../Forms/" + pdfName + ")\n");
                fw.write("\t>>\n");
                fw.write(">>\n");
                fw.write("endobj\n");
                fw.write("trailer\n");
                fw.write("<</Root 1 0 R>>\n");
                fw.write("%%EOF\n");
                fw.flush();
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(frame, e.getMessage() + "\nFile: " + fdfName,
                    "JaSPer - File Save Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Print the doc review form.
     */
    public void print() {
        Pdf.print(frame, fdfName);
    }

    /**
     * View the doc review form.
     */
    public void view() {
        Pdf.view(frame, fdfName);
    }
}
