/*
 * Writes an FDF (Forms Data Format) file that fills the aircraft review PDF form for one pilot
 * with the contest name and date and the pilot's aircraft, then hands that file to Pdf for
 * printing or viewing. The constructor captures the contest, the PDF file name looked up by
 * FORM_NAME, and the parent frame. setPath must then build fdfName in the pilot's directory before
 * genFDF writes it, and print or view only find a file after genFDF has run.
 */
package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * @brief Class to generate aircraft review form
 */
public class FDF_AircraftReview {

    private static final String FORM_NAME = "Aircraft Review Form";

    private String fdfName = "";
    
    // file name for Aircraft Review form
    private String pdfName = "";
    
    private Pilot p = null;
    private Contest contest = null;

    private Component frame = null;

    /**
     * @brief Creates the aircraft review form generator for a pilot
     */
    public FDF_AircraftReview( JaSPerModel jasper, Pilot p ) {
        
        contest = jasper.getContest();
        pdfName = jasper.getForms().get( FORM_NAME );
        frame = jasper.getFrame();
        
        this.p = p;
    }

    /**
     * @brief Set path for persistent data
     * @param dataPath - path for persistent data
     */
    public void setPath( String dataPath ) {
        
        String pilotDir = PilotsModel.createPilotDir( dataPath, p );
                
        // Example: last name L, first name F and IAC number 123 give L_F_123_AircraftReview.fdf
        // inside the pilot directory. There is one file per pilot, so each generation replaces the
        // last.
        fdfName = pilotDir + File.separator +
                p.id.name.last + "_" + p.id.name.first + "_" + p.id.iacNum + "_AircraftReview.fdf";
    }
    
    
    /**
     * @brief Generates FDF_AircraftReview file for Aircraft Review form
     */
    public void genFDF() {

        try {
            File file = new File( fdfName );
            if ( !file.exists() ) {
                file = new File( fdfName );
                file.createNewFile();
            }

            // FileWriter truncates any existing file, so the content is rewritten from scratch on
            // every call; try-with-resources closes the writer even if a write fails.
            try ( FileWriter fw = new FileWriter( fdfName ) ) {
                fw.write( "%FDF-1.2\n" );
                fw.write( "1 0 obj\n" );
                fw.write( "<</FDF\n" );
                fw.write( "\t<</Fields\n" );
                fw.write( "\t\t[\n" );
                // Each entry pairs a form field name (T) with its value (V), and the names must
                // match the PDF form's field names exactly.
                fw.write( "\t\t\t<</T(ContestName)/V(" + contest.getName() + ")>>\n" );
                fw.write( "\t\t\t<</T(ContestDate)/V(" + contest.getDate() + ")>>\n" );
                fw.write( "\t\t\t<</T(MakeModel)/V(" + p.aircraft.make + " " + p.aircraft.model + ")>>\n" );
                fw.write( "\t\t\t<</T(NNumber)/V(" + p.aircraft.nNum + ")>>\n" );
                fw.write( "\t\t]\n" );
                // A relative /F path is resolved against the FDF file's own folder, so this climbs
                // two levels to reach the Forms directory.
                fw.write( "\t\t/F(../../Forms/" + pdfName + ")\n" );
                fw.write( "\t>>\n" );
                fw.write( ">>\n" );
                fw.write( "endobj\n" );
                fw.write( "trailer\n" );
                fw.write( "<</Root 1 0 R>>\n" );
                fw.write( "%%EOF\n" );
                fw.flush();
            }
        } catch ( IOException e ) {
            // Failures are reported in a dialog and not rethrown, so the caller cannot tell that
            // the file was not written.
            JOptionPane.showMessageDialog( frame, e.getMessage() + "\nFile: " + fdfName, "JaSPer - File Save Error", JOptionPane.ERROR_MESSAGE );
        }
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
