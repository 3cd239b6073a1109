package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JOptionPane;

/**
 * A FDF object containing two title elements and a list of
 * (pilot name, form) pairs to be written into the form
 *
 */
public class FDF_GenericReport {

    private static final String FORM_NAME = "Generic Report";

    private static final String FDF_DIR = "/Forms/FDF/GenericReport";

    private String dataPath = "data";
    private String fdfName = "";
    private String pdfName = "";
    private Component parentComponent = null;

    /**
     * Creates a generic report generator. The parent component is necessary
     * for error messages to be displayed properly.
     *
     * @param jasper     Main model. The form and frame information are obtained from it.
     */
    public FDF_GenericReport(JaSPerModel jasper) {
        pdfName = jasper.getForms().get(FORM_NAME);
        parentComponent = jasper.getFrame();
    }

    /**
     * Sets the data directory.
     *
     * @param dataPath Directory under which the FDF file is written
     */
    public void setPath(String dataPath) {
        this.dataPath = dataPath;
    }

    /**
     * Creates the FDF file to fill the form fields.
     *
     * @param parent         Component used for error messages
     * @param cat            Category
     * @param flt            Flight
     * @param title          Report title
     * @param subTitle       Report subtitle
     * @param outputList     List of (pilot name, form) pairs to include
     */
    public void genFDF(Component parent, int cat, int flt, String title, String subTitle, List<Pair> outputList) {
        parentComponent = parent;
        // The name joins FDF_DIR straight onto the first three letters of the category and the
        // flight name with no separator, then a millisecond timestamp so that each call writes a
        // new file. A category name shorter than three characters throws
        // StringIndexOutOfBoundsException, which the IOException handler does not catch.
        fdfName = dataPath + FDF_DIR + Category.name[cat].substring(0, 3) + Flight.name[flt] + "_"
                + new Date().getTime()
                + ".fdf";
        // Every call replaces fdfName, so view, print and clean act only on the file from the most
        // recent genFDF call.
        try {
            File file = new File(fdfName);
            if (!file.exists()) {
                file = new File(fdfName);
                file.createNewFile();
            }
            // FileWriter creates or truncates the file itself, so the exists and createNewFile
            // steps above only add an early failure when the directory is missing.
            try (FileWriter fw = new FileWriter(fdfName)) {
                fw.write("%FDF-1.2\n");
                fw.write("1 0 obj\n");
                fw.write("<</FDF\n");
                fw.write("\t<</Fields\n");
                fw.write("\t\t[\n");
                // Values go between PDF string parentheses as they are, so a title that contains
                // an unbalanced parenthesis or a backslash changes how the FDF is parsed.
                fw.write("\t\t<</T(Title)/V(" + title + ")>>\n");
                fw.write("\t\t<</T(Subtitle)/V(" + subTitle + ")>>\n");
                // Entry fields are numbered from 0 in list order, so the form needs one field for
                // each index the list can reach, for example Entry0 to Entry2 for three pairs.
                for (int i = 0; i < outputList.size(); i++) {
                    try {
                        Pair pair = outputList.get(i);
                        System.out.println();
                        // The casts assume each pair holds a String key and an Integer value. A
                        // different type throws ClassCastException, which this loop does not
                        // catch.
                        String pilotName = (String) pair.getKey();
                        Integer formId = (Integer) pair.getValue();
                        fw.write("\t\t<</T(Entry" + i + ")/V(" + pilotName + " " + Forms.name[formId] + ")>>\n");
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
                fw.write("\t]\n");
                // The path is relative to the FDF file, which sits one directory below the folder
                // that holds the PDF.
                fw.write("\t/F(../" + pdfName + ")\n");
                fw.write("\t>>\n");
                fw.write(">>\n");
                fw.write("endobj\n");
                fw.write("trailer\n");
                fw.write("<</Root 1 0 R>>\n");
                fw.write("%%EOF\n");
                fw.flush();
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(parentComponent, e.getMessage() + "\nFile: " + fdfName,
                    "JaSPer - File Save Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Creates the FDF file to fill the form fields with a single entry.
     *
     * @param parent         Component used for error messages
     * @param cat            Category
     * @param flt            Flight
     * @param title          Report title
     * @param subTitle       Report subtitle
     * @param singleEntry    Text of the only entry
     */
    public void genFDF(Component parent, int cat, int flt, String title, String subTitle, String singleEntry) {
        parentComponent = parent;
        fdfName = dataPath + FDF_DIR + Category.name[cat].substring(0, 3) + Flight.name[flt] + "_"
                + new Date().getTime()
                + ".fdf";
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
                // Unlike the list version, these three field lines end without a newline. They
                // still parse because dictionaries need no separator between them.
                fw.write("\t\t<</T(Title)/V(" + title + ")>>");
                fw.write("\t\t<</T(Subtitle)/V(" + subTitle + ")>>");
                fw.write("\t\t<</T(Entry0)/V(" + singleEntry + ")>>");
                fw.write("\t]\n");
                fw.write("\t/F(../" + pdfName + ")\n");
                fw.write("\t>>\n");
                fw.write(">>\n");
                fw.write("endobj\n");
                fw.write("trailer\n");
                fw.write("<</Root 1 0 R>>\n");
                fw.write("%%EOF\n");
                fw.flush();
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(parentComponent, e.getMessage() + "\nFile: " + fdfName,
                    "JaSPer - File Save Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Views or prints the form, depending on the given value.
     */
    public void doIt(boolean view) {
        if (view) {
            Pdf.view(parentComponent, fdfName);
        } else {
            Pdf.print(parentComponent, fdfName);
        }
    }

    /**
     * Print the form.
     */
    public void print() {
        Pdf.print(parentComponent, fdfName);
    }

    /**
     * Displays the result in a Pdf viewer. The default Pdf viewer is used.
     */
    public void view() {
        Pdf.view(parentComponent, fdfName);
    }

    /**
     * The FDF file is erased from the disk.
     */
    public void clean() {
        File file = new File(fdfName);
        // The result of delete is ignored, so a file that is missing or locked is left without any
        // notice.
        file.delete();
    }

}
