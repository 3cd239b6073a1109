/*
 * Writes an FDF file that fills the four minute free Form A PDF for one pilot. It fills in the
 * contest name, the pilot's name and number, and the judge and chief judge names passed to genFDF,
 * then prints or views the file through Pdf. Calls run in this order: constructor, setPath,
 * genFDF, then doIt, print or view.
 */
package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * @brief Class to generate four minute free Form A
 */
public class FDF_FourMinFormA {

	private String fdfName = "";
    
    private String pdfName = "";
    
    private int cat = 0, flt = 0;
    
    private Pilot p = null;
    private Contest contest = null;

    private Component frame = null;

    /**
     * @brief Creates the four minute Form A generator for a pilot, category and flight
     */
    public FDF_FourMinFormA( JaSPerModel jasper, Pilot p, int cat, int flt, String pdfFilename ) {
        
        contest = jasper.getContest();
        frame = jasper.getFrame();
        
        
        // The caller chooses the PDF, and it is written into /F unchanged.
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
                
        // Uses the same name pattern as FDF_FormA, ending in _FormA.fdf. For the same pilot,
        // category and flight, both writers therefore target one file, and the later genFDF
        // overwrites the earlier one.
        fdfName = pilotDir + File.separator +
                  p.id.name.last + "_" + p.id.name.first + "_" + p.id.iacNum
                + "_" + Category.name[cat] + "_" + Flight.name[flt] + "_FormA.fdf";
    }
    
    /**
     * @brief Generates FDF file for four minute free Form A
     */
    public void genFDF( String judgeName, String judgeNum, String chiefJudgeName) {

        try {
            File file = new File( fdfName );
            if ( !file.exists() ) {
                file = new File( fdfName );
                file.createNewFile();
            }

            // Truncates and rewrites the file; try-with-resources closes the writer even when a
            // write throws.
            try ( FileWriter fw = new FileWriter( fdfName ) ) {
                fw.write( "%FDF-1.2\n" );
                fw.write( "1 0 obj\n" );
                fw.write( "<</FDF\n" );
                fw.write( "\t<</Fields\n" );
                fw.write( "\t\t[\n" );
                // Only six fields are filled: there is no contest date, aircraft or assistant, and
                // a chief judge name is filled in place of the assistant.
                fw.write( "\t\t\t<</T(ContestName)/V(" + contest.getName() + ")>>\n" );
                fw.write( "\t\t\t<</T(PilotName)/V(" + p.id.name.get() + ")>>\n" );
                fw.write( "\t\t\t<</T(PilotNumber)/V(" + p.num + ")>>\n" );
                fw.write( "\t\t\t<</T(JudgeName)/V(" + judgeName + ")>>\n" );
                fw.write( "\t\t\t<</T(JudgeNumber)/V(" + judgeNum + ")>>\n" );
                fw.write( "\t\t\t<</T(ChiefJudgeName)/V(" + chiefJudgeName + ")>>\n" );
                fw.write( "\t\t]\n" );
                // Resolved against the FDF file's folder as a bare file name.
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
            // Failures end in this dialog, and the method returns normally.
            JOptionPane.showMessageDialog( frame, e.getMessage() + "\nFile: " + fdfName, "JaSPer - File Save Error", JOptionPane.ERROR_MESSAGE );
        }
    }
    
    public void doIt( boolean view ) {
        // true opens the viewer, false prints.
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
