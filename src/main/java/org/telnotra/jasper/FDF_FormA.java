/*
 * Writes an FDF file that fills a judge's Form A PDF for one pilot, category and flight. It fills
 * in contest, pilot and aircraft details plus the judge and assistant names passed to genFDF, then
 * prints or views the file through Pdf. Unlike the aircraft review, boundary and chief judge
 * writers, it takes the PDF file name from the caller and writes it into /F with no folder prefix.
 * Calls run in this order: constructor, setPath, genFDF, then doIt, print or view.
 */
package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * @brief Class to generate Form A
 */
public class FDF_FormA {

	private String fdfName = "";
    
    private String pdfName = "";
    
    private int cat = 0, flt = 0;
    
    private Pilot p = null;
    private Contest contest = null;

    private Component frame = null;

    /**
     * @brief Creates the Form A generator for a pilot, category and flight
     */
    public FDF_FormA( JaSPerModel jasper, Pilot p, int cat, int flt, String pdfFilename ) {
        
        contest = jasper.getContest();
        frame = jasper.getFrame();
        
        
        // Taken verbatim from the caller, so the caller chooses which PDF the FDF file opens.
        pdfName = pdfFilename;
        
        this.cat = cat;
        this.flt = flt;

        this.p = p;
    }

    /**
     * @brief Set path for persistent data
     * @param dataPath - path for persistent data
     */
    public void setPath( String dataPath ) {

        String pilotDir = PilotsModel.createPilotDir( dataPath, p );
                
        // Example: last name L, first name F and number 123, with category and flight names C and
        // K, give L_F_123_C_K_FormA.fdf. cat and flt must be valid indexes into Category.name and
        // Flight.name, or this throws ArrayIndexOutOfBoundsException.
        fdfName = pilotDir + File.separator +
                  p.id.name.last + "_" + p.id.name.first + "_" + p.id.iacNum
                + "_" + Category.name[cat] + "_" + Flight.name[flt] + "_FormA.fdf";
    }
    
    /**
     * @brief Generates FDF_FormA file for Form A form
     */
    public void genFDF( String judgeName, String judgeNum, String assistName ) {

        try {
            File file = new File( fdfName );
            if ( !file.exists() ) {
                file = new File( fdfName );
                file.createNewFile();
            }

            // Rewrites the file on every call; the judge arguments are concatenated verbatim, so a
            // null argument appears as the text null.
            try ( FileWriter fw = new FileWriter( fdfName ) ) {
                fw.write( "%FDF-1.2\n" );
                fw.write( "1 0 obj\n" );
                fw.write( "<</FDF\n" );
                fw.write( "\t<</Fields\n" );
                fw.write( "\t\t[\n" );
                fw.write( "\t\t\t<</T(ContestName)/V(" + contest.getName() + ")>>\n" );
                fw.write( "\t\t\t<</T(ContestDate)/V(" + contest.getDate() + ")>>\n" );
                fw.write( "\t\t\t<</T(PilotName)/V(" + p.id.name.get() + ")>>\n" );
                fw.write( "\t\t\t<</T(PilotNumber)/V(" + p.num + ")>>\n" );
                fw.write( "\t\t\t<</T(AircraftType)/V(" + p.aircraft.make + " " + p.aircraft.model + ")>>\n" );
                fw.write( "\t\t\t<</T(JudgeName)/V(" + judgeName + ")>>\n" );
                fw.write( "\t\t\t<</T(JudgeNumber)/V(" + judgeNum + ")>>\n" );
                // This field name contains a space and must match the PDF form's field of the same
                // name.
                fw.write( "\t\t\t<</T(Assistant Name)/V(" + assistName + ")>>\n" );
                fw.write( "\t\t]\n" );
                // A bare file name is resolved against the FDF file's own folder.
                fw.write( "\t\t/F(" + pdfName + ")\n" );
                fw.write( "\t>>\n" );
                fw.write( ">>\n" );
                fw.write( "endobj\n" );
                fw.write( "trailer\n" );
                fw.write( "<</Root 1 0 R>>\n" );
                fw.write( "%%EOF\n" );
                fw.flush();
            }
        } catch ( IOException e ) {
            // The error is shown in a dialog and not rethrown.
            JOptionPane.showMessageDialog( frame, e.getMessage() + "\nFile: " + fdfName, "JaSPer - File Save Error", JOptionPane.ERROR_MESSAGE );
        }
    }
    
    public void doIt( boolean view ) {
        if ( view )
            view();
        else
            print();
    }
    
    /**
     * @brief Print Pdf form
     */
    public void print() {
        Pdf.print( frame, fdfName );
    }
    
    /**
     * @brief View Pdf form
     */
    public void view() {
        Pdf.view( frame, fdfName );
    }
}
