/*
 * Writes an FDF file that fills the boundary worksheet PDF with a category, a flight, the contest
 * type and a numbered list of pilots, then passes it to Pdf to print or view. The constructor
 * fixes the form file name, the contest type name and the pilots model. setPath optionally
 * replaces the default data folder, and genFDF builds the file name from the category and flight
 * before writing. doIt, print and view use whatever fdfName the last genFDF set.
 */
package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * @brief Class to generate Type Boundary form
 */
public class FDF_Boundary {

    private static final String FORM_NAME = "Boundary Worksheet";
    private static final String FDF_DIR = "/Forms/FDF/Boundary";

    /**
     * Default base folder, used when setPath is never called.
     */
    private String dataPath = "data";
    private String fdfName = "";
    
    // file name for Boundary Worksheet form
    private String pdfName = "";
    
    private String type = "";

    private Component parentComponent = null;
    
    private PilotsModel pilots = null;

    /**
     * @brief Creates the boundary worksheet generator
     */
    public FDF_Boundary( JaSPerModel jasper ) {
        
        pdfName = jasper.getForms().get( FORM_NAME );
        parentComponent = jasper.getFrame();
        pilots = jasper.getPilots();
        
        // The contest type is read once here, so a later change to the model's type is not
        // reflected in the worksheet.
        type = Contest.typeName[jasper.getType()];
    }

    /**
     * @brief Set path for persistent data
     * @param dataPath - path for persistent data
     */
    public void setPath( String dataPath ) {
        this.dataPath = dataPath;
    }
    
    /**
     * @brief Generates FDF_Boundary file for Boundary Worksheet
     */
    public void genFDF( Component parent, int currCat, int currFlt, List pilotsList ) {
        
        // The caller's component replaces the frame as the parent of later error dialogs and of
        // print and view.
        parentComponent = parent;

        // Example: data path data, a category name starting with Spo and flight name Known give
        // data/Forms/FDF/BoundarySpoKnown.fdf. A category name shorter than three characters
        // throws StringIndexOutOfBoundsException here.
        fdfName = dataPath + FDF_DIR + Category.name[currCat].substring( 0, 3 ) + Flight.name[currFlt] + ".fdf";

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
                fw.write( "\t\t<</T(Category)/V(" + Category.name[currCat] + ")>>" );
                fw.write( "\t\t<</T(Flight)/V(" + Flight.name[currFlt] + ")>>" );
                fw.write( "\t\t<</T(Type)/V(" + type + ")>>" );
                
                // Numbering starts at 1 to produce the fields PilotNumber1, PilotName1 and so on;
                // an empty list writes only the header fields.
                for ( int i = 1; i <= pilotsList.size(); i++ ) {
                    
                    try {
                        // The list is raw, so each element must be a String name; anything else
                        // throws a ClassCastException, which is not caught here.
                        String name = (String)pilotsList.get(i-1);

                        Pilot p = pilots.getPilot( name, currCat );
                    
                        fw.write( "\t\t<</T(PilotNumber" + i + ")/V(" + p.num + ")>>" );
                        fw.write( "\t\t<</T(PilotName" + i + ")\t/V(" + p.id.name.get() + ")>>" );
                    }
                    catch ( ArrayIndexOutOfBoundsException e ) {
                        // A failing pilot is skipped after its stack trace is printed, and the
                        // remaining pilots are still written.
                        e.printStackTrace();
                    }
                }
                
                fw.write( "\t]\n" );
                // Resolved against the FDF file's folder, one level up from it.
                fw.write( "\t/F(../" + pdfName + ")\n" );
                fw.write( "\t>>\n" );
                fw.write( ">>\n" );
                fw.write( "endobj\n" );
                fw.write( "trailer\n" );
                fw.write( "<</Root 1 0 R>>\n" );
                fw.write( "%%EOF\n" );
                fw.flush();
            }
        } catch ( IOException e ) {
            JOptionPane.showMessageDialog( parentComponent, e.getMessage() + "\nFile: " + fdfName, "JaSPer - File Save Error", JOptionPane.ERROR_MESSAGE );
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
        Pdf.print( parentComponent, fdfName );
    }
    
    /**
     * @brief View Pdf form
     */
    public void view() {
        Pdf.view( parentComponent, fdfName );
    }
}
