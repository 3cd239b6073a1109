package org.telnotra.jasper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * A FDF object containing all the fields necessary to generate an R Form for a pilot.
 *
 */
public class FDF_RForm extends FDF_LRForm {

    private String pdfName = "";
    private Contest contest = null;

    /**
     * Creates an R Form generator. The contest information is needed to create
     * parts of the form including the Contest Name and Contest Date. The
     * pilot information is needed to include Pilot Name, number, and aircraft info.
     *
     *
     * @param jasper     Main GUI form. The contest and file information are obtained from this form.
     *
     * @param p          Pilot for which the R Form is created
     *
     * @param cat        Category
     *
     * @param flt        Flight
     *
     * @param pdfFilename PDF file name
     */
    public FDF_RForm(JaSPerModel jasper, Pilot p, int cat, int flt, String pdfFilename) {
        super(jasper, p, cat, flt, "_RForm.fdf");
        pdfName = pdfFilename;
        contest = jasper.getContest();
    }

    /**
     * Creates an FDF file for the R Form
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
            try (FileWriter fw = new FileWriter(fdfName)) {
                fw.write("%FDF-1.2\n");
                fw.write("1 0 obj\n");
                fw.write("<</FDF\n");
                fw.write("\t<</Fields\n");
                fw.write("\t\t[\n");
                fw.write("\t\t\t<</T(ContestName)/V(" + contest.getName() + ")>>\n");
                fw.write("\t\t\t<</T(ContestDate)/V(" + contest.getDate() + ")>>\n");
                fw.write("\t\t\t<</T(PilotName)/V(" + p.id.name.get() + ")>>\n");
                fw.write("\t\t\t<</T(PilotNumber)/V(" + p.num + ")>>\n");
                fw.write("\t\t\t<</T(AircraftType)/V(" + p.aircraft.make + " " + p.aircraft.model + ")>>\n");
                fw.write("\t\t\t<</T(JudgeName)/V(" + judgeName + ")>>\n");
                fw.write("\t\t\t<</T(JudgeNumber)/V(" + judgeNum + ")>>\n");
                fw.write("\t\t\t<</T(Assistant Name)/V(" + assistName + ")>>\n");
                fw.write("\t\t]\n");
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
