package org.telnotra.jasper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * A FDF object containing all the fields necessary to generate an L Form for a pilot.
 *
 */
public class FDF_LForm extends FDF_LRForm {

    private String pdfName = "";
    private Contest contest = null;

    /**
     * Creates a new L Form generator. The contest information is needed to create
     * parts of the form including the Contest Name and Contest Date. The
     * pilot information is needed to include Pilot Name, number, and aircraft info.
     *
     *
     * @param jasper     Main GUI form. The contest and file information are obtained from this form.
     *
     * @param p          Pilot for which the form is created
     *
     * @param cat        Category
     *
     * @param flt        Flight
     *
     * @param pdfFilename PDF file name
     */
    public FDF_LForm(JaSPerModel jasper, Pilot p, int cat, int flt, String pdfFilename) {
        // The suffix becomes the end of the FDF file name once setPath is called.
        super(jasper, p, cat, flt, "_LForm.fdf");
        pdfName = pdfFilename;
        contest = jasper.getContest();
    }

    /**
     * Creates an FDF file for the L Form
     *
     * These fields are specified for this form:
     *     ContestName, JudgeName, PilotName, JudgeNumber, ContestDate, PilotNumber, AircraftType,
     *     Assistant Name
     *
     * All fields must be included in the FDF file.
     *
     * @param judgeName      Judge name
     * @param judgeNum       Judge number
     * @param assistName     Assistant name
     */
    @Override
    public void genFDF(String judgeName, String judgeNum, String assistName) {
        try {
            File file = new File(fdfName);
            if (!file.exists()) {
                file = new File(fdfName);
                file.createNewFile();
            }
            // fdfName stays empty until setPath has run, so calling genFDF first makes opening the
            // file fail, and the failure shows up only as the dialog below.
            try (FileWriter fw = new FileWriter(fdfName)) {
                fw.write("%FDF-1.2\n");
                fw.write("1 0 obj\n");
                fw.write("<</FDF\n");
                fw.write("\t<</Fields\n");
                fw.write("\t\t[\n");
                // Each value is placed inside PDF string parentheses without escaping, so a
                // parenthesis or backslash in a name can break the field list.
                fw.write("\t\t\t<</T(ContestName)/V(" + contest.getName() + ")>>\n");
                fw.write("\t\t\t<</T(ContestDate)/V(" + contest.getDate() + ")>>\n");
                fw.write("\t\t\t<</T(PilotName)/V(" + p.id.name.get() + ")>>\n");
                fw.write("\t\t\t<</T(PilotNumber)/V(" + p.num + ")>>\n");
                fw.write("\t\t\t<</T(AircraftType)/V(" + p.aircraft.make + " " + p.aircraft.model + ")>>\n");
                fw.write("\t\t\t<</T(JudgeName)/V(" + judgeName + ")>>\n");
                fw.write("\t\t\t<</T(JudgeNumber)/V(" + judgeNum + ")>>\n");
                // The field name contains a space, so it must match the PDF form field name
                // character for character.
                fw.write("\t\t\t<</T(Assistant Name)/V(" + assistName + ")>>\n");
                fw.write("\t\t]\n");
                // The form path is written exactly as given in the constructor, with no ../
                // prefix, so it is resolved relative to the directory that holds the FDF file.
                fw.write("\t\t/F(" + pdfName + ")\n");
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
}
