package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * A FDF object containing all the fields necessary to generate an Order-of-Flight form
 * for a category and flight in a given contest. It is an object comprised
 * of the information from a Pilots object.
 *
 */
public class FDF_OrderOfFlight {

    private static final String FORM_NAME = "Order-of-Flight";

    private static final String FDF_DIR = "/Forms/FDF/OOF";

    private String dataPath = "data";
    private String fdfName = "";
    private String pdfName = "";
    private String type = "";
    private Component parentComponent = null;
    private PilotsModel pilots = null;

    /**
     * Creates an Order of Flight generator. The parent component is necessary
     * for error messages to be displayed properly.
     *
     * @param jasper     Main model. The forms, pilots and contest type are obtained from it.
     */
    public FDF_OrderOfFlight(JaSPerModel jasper) {
        pdfName = jasper.getForms().get(FORM_NAME);
        pilots = jasper.getPilots();
        type = Contest.typeName[jasper.getType()];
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
     * @param pilotsList     List of pilots to include
     */
    public void genFDF(Component parent, int cat, int flt, List pilotsList) {
        parentComponent = parent;
        // Unlike the generic report, this name has no timestamp, so each category and flight pair
        // overwrites its previous order of flight file.
        fdfName = dataPath + FDF_DIR + Category.name[cat].substring(0, 3) + Flight.name[flt] + ".fdf";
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
                fw.write("\t\t<</T(Category)/V(" + Category.name[cat] + ")>>\n");
                // Category index 5 writes no Flight field. The file name above still includes the
                // flight name for that category.
                if (cat != Category.FOUR_MINUTE) {
                    fw.write("\t\t<</T(Flight)/V(" + Flight.name[flt] + ")>>\n");
                }
                // This line has no newline, so the first pilot field follows it on the same line,
                // which still parses.
                fw.write("\t\t<</T(Type)/V(" + type + ")>>");
                // The form's pilot fields are numbered from 1, while the list is read from index
                // 0.
                for (int i = 1; i <= pilotsList.size(); i++) {
                    try {
                        String name = (String) pilotsList.get(i-1);
                        // getPilot is looked up by name within the category, so two pilots with
                        // the same name in one category would both map to the same record. A null
                        // result throws NullPointerException, which this catch does not handle.
                        Pilot p = pilots.getPilot(name, cat); // assumes that unique pilots are sent
                        fw.write("\t\t<</T(PilotNumber" + i + ")/V(" + p.num + ")>>\n");
                        fw.write("\t\t<</T(PilotName" + i + ")/V(" + p.id.name.get() + ")>>\n");
                        fw.write("\t\t<</T(Aircraft" + i + ")/V(" + p.aircraft.make + " " + p.aircraft.model + ")>>\n");
                        fw.write("\t\t<</T(NNumber" + i + ")/V(" + p.aircraft.nNum + ")>>\n");
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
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
     * Displays the result in a Pdf viewer based on the given boolean value.
     * The default Pdf viewer is used. Either the form is viewed or printed.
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
        Pdf.print(parentComponent, fdfName);
    }

    /**
     * View the form.
     */
    public void view() {
        Pdf.view(parentComponent, fdfName);
    }
}
