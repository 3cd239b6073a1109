/*
 * Writes an FDF file that fills the chief judge penalty worksheet PDF for one pilot's flight. It
 * carries the contest type, category, flight, and the names and IAC numbers of the chief judge and
 * two assistants. All of these values are fixed at construction. setPath builds the file name from
 * the pilot and from the category and flight strings, and must run before genFDF. doIt then prints
 * or views the written file through Pdf.
 */
package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * @brief Class to generate chief judge penalty worksheet
 */
public class FDF_ChiefJudge {

    private static final String FORM_NAME = "Chief Judge Penalty Worksheet";

    private String fdfName = "";
    
    // file name for Chief Judge Penalty Worksheet form
    private String pdfName = "";
    
    private String type = "", category = "", flight = "",
                   judgeName = "",judgeIACNum = "",
                   asst1Name = "", asst1IACNum = "",
                   asst2Name = "", asst2IACNum = "";
    
    
    private Pilot pilot = null;
    private Component frame = null;

    /**
     * @brief Creates the chief judge worksheet generator for a pilot
     */
    public FDF_ChiefJudge( JaSPerModel jasper, Pilot pilot, String category, String flight,
                           String judgeName, String judgeIACNum,
                           String asst1Name, String asst1IACNum,
                           String asst2Name, String asst2IACNum) {
        // Only the type name comes from the model; the category and flight arrive as display
        // strings and are written verbatim.
        type = Contest.typeName[jasper.getType()];
        this.category = category;
        this.flight = flight;
        this.judgeName = judgeName;
        this.judgeIACNum = judgeIACNum;
        this.asst1Name = asst1Name;
        this.asst1IACNum = asst1IACNum;
        this.asst2Name = asst2Name;
        this.asst2IACNum = asst2IACNum;
        this.pilot = pilot;
        frame = jasper.getFrame();
        
        pdfName = jasper.getForms().get( FORM_NAME );
    }

    /**
     * @brief Set path for persistent data
     * @param dataPath - path for persistent data
     */
    public void setPath( String dataPath ) {

        String pilotDir = PilotsModel.createPilotDir( dataPath, pilot );
                
        // Example: last name L, first name F, number 123, category C and flight K give
        // L_F_123_C_K_ChiefJudgesPenaltyWksht.fdf in the pilot directory, so each category and
        // flight keeps its own file.
        fdfName = pilotDir + File.separator +
                  pilot.id.name.last + "_" + pilot.id.name.first + "_" + pilot.id.iacNum
                + "_" + category + "_" + flight + "_ChiefJudgesPenaltyWksht.fdf";
    }
    
    /**
     * @brief Generates FDF_ChiefJudge file for Chief Judge form
     */
    public void genFDF() {

        try {
            File file = new File( fdfName );
            if ( !file.exists() ) {
                file = new File( fdfName );
                file.createNewFile();
            }

            try ( FileWriter fw = new FileWriter( fdfName ) ) {
                fw.write( "%FDF-1.2\n" );
                fw.write( "1 0 obj\n" );
                fw.write( "<</FDF\n" );
                fw.write( "\t<</Fields\n" );
                fw.write( "\t\t[\n" );
                fw.write( "\t\t\t<</T(PilotName)/V(" + pilot.id.name.get() + ")>>\n" );
                fw.write( "\t\t\t<</T(Type)/V(" + type + ")>>\n" );
                fw.write( "\t\t\t<</T(Category)/V(" + category + ")>>\n" );
                // four minute free has no flight field
                if ( !category.equals( "FourMinute" ) ) {
                	fw.write( "\t\t\t<</T(Flight)/V(" + flight + ")>>\n" );
                }
                // Each T name must match a field name in the PDF form exactly.
                fw.write( "\t\t\t<</T(ChiefJudgeName)/V(" + judgeName + ")>>\n" );
                fw.write( "\t\t\t<</T(ChiefJudgeIACNumber)/V(" + judgeIACNum + ")>>\n" );
                fw.write( "\t\t\t<</T(ChiefJudgeAssistant1Name)/V(" + asst1Name + ")>>\n" );
                fw.write( "\t\t\t<</T(ChiefJudgeAssistant1IACNumber)/V(" + asst1IACNum + ")>>\n" );
                fw.write( "\t\t\t<</T(ChiefJudgeAssistant2Name)/V(" + asst2Name + ")>>\n" );
                fw.write( "\t\t\t<</T(ChiefJudge2Assistant2IACNumber)/V(" + asst2IACNum + ")>>\n" );
                fw.write( "\t\t]\n" );
                // Resolved against the FDF file's folder, two levels up to the Forms directory.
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
            // Errors are only shown in a dialog, so doIt can still run afterwards on a file that
            // was never written.
            JOptionPane.showMessageDialog( frame, e.getMessage() + "\nFile: " + fdfName, "JaSPer - File Save Error", JOptionPane.ERROR_MESSAGE );
        }
    }
    
    /**
     * true views the form, false prints it.
     */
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
