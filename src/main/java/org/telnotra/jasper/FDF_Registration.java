package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * A FDF object containing all the fields necessary to generate a Registration form
 * for a pilot in a given contest. It is an object comprised
 * of the information from a Pilot object and a Contest object.
 *
 */
public class FDF_Registration {

    private static final String FORM_NAME = "Registration";

    private String fdfName = "";
    private String pdfName = "";
    private Contest contest = null;
    private Component frame = null;
    private Pilot p = null;

    /**
     * Creates a FDF record containing the data needed to generate a registration form.
     *
     * @param jasper     Main GUI form. The contest information is obtained from this form.
     * @param p          Pilot for which the registration is created
     */
    public FDF_Registration(JaSPerModel jasper, Pilot p) {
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
        // registration file.
        fdfName = pilotDir + File.separator + p.id.name.last + "_" + p.id.name.first + "_" + p.id.iacNum
                + "_Registration.fdf";
    }

    /**
     * Creates the FDF file used for a Pilot Registration Form.
     *
     * These fields are specified for this form:
     *         ContestName, ContestLocation, Date, Type, Category, PilotIACNumber, PilotName, PilotAddress, PilotCity,
     *         PilotStateZip, PilotPhone, PilotCellPhone, PilotEmail, PilotIACChapter,
     *         PilotBirthday, PilotLicenseNumber, PilotLicenseType, PilotFAILicense, PilotEmergencyContact,
     *         OwnerName, OwnerAddress, OwnerCity, OwnerStateZip, OwnerPhone,
     *         Airworthiness, AircraftEngine, AircraftMakeModel, AircraftNNumber, AircraftInsuranceCompany,
     *         AircraftInsuranceType, AircraftInsuranceAmount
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
                // Contest information
                fw.write("\t\t\t<</T(ContestName)/V(" + contest.getName() + ")>>\n");
                fw.write("\t\t\t<</T(ContestLocation)/V(" + contest.getCity() + ")>>\n");
                fw.write("\t\t\t<</T(Date)/V(" + contest.getDate() + ")>>\n");
                // Type is written as a PDF name (/value) rather than a string, which is the form
                // that choice fields expect. A type containing spaces would end the name early.
                fw.write("\t\t\t<</T(Type)/V/" + contest.getType() + ">>\n");

                // Pilot information
                fw.write("\t\t\t<</T(Category)/V/" + Category.name[p.id.cat] + ">>\n");
                fw.write("\t\t\t<</T(PilotIACNumber)/V(" + p.id.iacNum + ")>>\n");
                fw.write("\t\t\t<</T(PilotName)/V(" + p.id.name.get() + ")>>\n");
                fw.write("\t\t\t<</T(PilotAddress)/V(" + p.id.address1 + " " + p.id.address2 + ")>>\n");
                fw.write("\t\t\t<</T(PilotCity)/V(" + p.id.city + ")>>\n");
                fw.write("\t\t\t<</T(PilotStateZip)/V(" + p.id.state + " " + p.id.zip + ")>>\n");
                fw.write("\t\t\t<</T(PilotPhone)/V(" + p.id.phone + ")>>\n");
                fw.write("\t\t\t<</T(PilotCellPhone)/V(" + p.id.cell + ")>>\n");
                fw.write("\t\t\t<</T(PilotEmail)/V(" + p.id.email + ")>>\n");
                fw.write("\t\t\t<</T(PilotIACChapter)/V(" + p.id.chapter + ")>>\n");
                // Birthday, the FAI license, the owner fields and the insurance type and amount
                // are written as empty strings, because the form expects every field to be
                // present.
                fw.write("\t\t\t<</T(PilotBirthday)/V()>>\n");
                fw.write("\t\t\t<</T(PilotLicenseNumber)/V(" + p.id.licenseNumber + ")>>\n");
                fw.write("\t\t\t<</T(PilotLicenseType)/V(" + p.id.licenseType + ")>>\n");
                fw.write("\t\t\t<</T(PilotFAILicense)/V()>>\n");
                fw.write("\t\t\t<</T(PilotEmergencyContact)/V(" + p.id.emergencyContact + ")>>\n");

                // Owner information, left empty
                fw.write("\t\t\t<</T(OwnerName)/V()>>\n");
                fw.write("\t\t\t<</T(OwnerAddress)/V()>>\n");
                fw.write("\t\t\t<</T(OwnerCity)/V()>>\n");
                fw.write("\t\t\t<</T(OwnerStateZip)/V()>>\n");
                fw.write("\t\t\t<</T(OwnerPhone)/V()>>\n");

                // Aircraft information
                fw.write("\t\t\t<</T(Airworthiness)/V(" + p.aircraft.type + ")>>\n");
                fw.write("\t\t\t<</T(AircraftEngine)/V(" + p.aircraft.engine + ")>>\n");
                fw.write("\t\t\t<</T(AircraftMakeModel)/V(" + p.aircraft.make + " " + p.aircraft.model + ")>>\n");
                fw.write("\t\t\t<</T(AircraftNNumber)/V(" + p.aircraft.nNum + ")>>\n");
                // The insurance company is taken from the pilot identity, not from the aircraft
                // record.
                fw.write("\t\t\t<</T(AircraftInsuranceCompany)/V(" + p.id.insurance + ")>>\n");
                fw.write("\t\t\t<</T(AircraftInsuranceType)/V()>>\n");
                fw.write("\t\t\t<</T(AircraftInsuranceAmount)/V()>>\n");

                // PDF form path relative to the pilot directory
                fw.write("\t\t]\n");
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
     * Print the registration form.
     */
    public void print() {
        Pdf.print(frame, fdfName);
    }

    /**
     * Display the registration form.
     */
    public void view() {
        Pdf.view(frame, fdfName);
    }
}
