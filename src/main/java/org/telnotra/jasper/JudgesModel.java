/*
 * Holds the judge line-up for each category and flight, and moves it between memory, an XML file
 * and a printed sheet. Each flight has a chief judge, up to ten numbered judges, their assistants
 * and a modifier per assistant slot. load clears the arrays and runs a SAX parse with this object
 * as the handler, so startElement, characters and endElement fill the arrays through shared cursor
 * fields. save writes the same structure back to the directory remembered by the last load.
 * print(cat, flt) lays one category and flight out in a PrintTable and hands this object to a
 * PrinterJob, which calls back into print(Graphics, PageFormat, int) to draw it.
 */
package org.telnotra.jasper;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Extends DefaultHandler so the instance itself is the SAX handler during load, and implements
 * Printable so the PrinterJob started in print(cat, flt) draws through it.
 */
public class JudgesModel extends DefaultHandler implements Printable {

	/**
	 * Codes for the leaf elements that endElement's switch acts on; init maps the element names to
	 * these values in tags.
	 */
	private static final int NAME = 0, FIRST = 1, LAST = 2, IAC_NUMBER = 3, MODIFIER = 4;
	private static final String JudgesFileName = "Judges.xml";

    /**
     * Indexed [category][flight][slot]; in judge, slot 0 is the chief judge and slots 1 to 10 the
     * numbered judges. In modifier and assist, slot 0 is the chief's first assistant and slot n is
     * the assistant that follows judge n in the file.
     */
    private final int[][][] modifier = new int[Category.CATS][Flight.FLTS][11];
    /**
     * cModifier and cAssist hold the chief judge's second assistant and its modifier; the
     * accessors reach them with jdg == -1.
     */
    private final int[][] cModifier = new int[Category.CATS][Flight.FLTS];
    private final Id[][][] judge = new Id[Category.CATS][Flight.FLTS][11];
    private final Id[][][] assist = new Id[Category.CATS][Flight.FLTS][11];
    private final Id[][] cAssist = new Id[Category.CATS][Flight.FLTS];
    /**
     * Directory that load last read from; save writes back there and error messages quote it, so
     * it stays "data" until load is called.
     */
    private String path = "data";
    private final IntHashMap tags = new IntHashMap();

    protected Frame parent = null;

    private Contest contest = null;

    // Model
    protected JaSPerModel jasper = null;


    /**
     * Fills every slot with a fresh Id, so later name.length() calls always have an object, and
     * registers element names in tags. Each constructor calls it once; reset and load repeat the
     * array part without touching tags.
     */
    private void init() {

        for ( int cat=0; cat<=Category.MAX; ++cat ) {

            for ( int flt=0; flt<=Flight.MAX; ++flt ) {
                for ( int jdg=0; jdg<11; ++jdg ) {
                    judge[cat][flt][jdg] = new Id();
                    assist[cat][flt][jdg] = new Id();
                    modifier[cat][flt][jdg] = 0;
                }
                cAssist[cat][flt] = new Id();
                cModifier[cat][flt] = 0;
            }
        }

        // Initialize the tag map
        tags.putInt("Primary", Category.PRIMARY);
        tags.putInt("Sportsman", Category.SPORTSMAN);
        tags.putInt("Intermediate", Category.INTERMEDIATE);
        tags.putInt("Advanced", Category.ADVANCED);
        tags.putInt("Unlimited", Category.UNLIMITED);
        tags.putInt("FourMinute", Category.FOUR_MINUTE);

        tags.putInt("Known", Flight.KNOWN);
        tags.putInt("Freestyle", Flight.FREESTYLE);
        tags.putInt("Unknown1", Flight.UNKNOWN1);
        tags.putInt("Unknown2", Flight.UNKNOWN2);

        // Only these five entries drive endElement's switch; the category and flight entries above
        // never reach it, whatever their values, because endElement returns early for those
        // element names.
        tags.putInt("Name", NAME);
        tags.putInt("First", FIRST);
        tags.putInt("Last", LAST);
        tags.putInt("IACNumber", IAC_NUMBER);
        tags.putInt("Modifier", MODIFIER);
    }

	/**
	 * Set up model data
	 */
	public JudgesModel() {
		// The no-argument form leaves jasper and contest null, so print(cat, flt), which takes the
		// printer from jasper and the header from contest, needs the JaSPerModel constructor.
		super();
		this.init();
	}

    public JudgesModel( JaSPerModel _jasper ) {
        super();
        this.init();

        this.jasper = _jasper;
        this.contest = this.jasper.getContest();
        this.parent = this.jasper.getView();
    }

    /**
     * jdg 0 is the chief judge and 1 to 10 the numbered judges; unlike setAssist there is no -1
     * case. The given Id reference is stored, not copied.
     */
    public void setJudge ( int cat, int flt, int jdg, Id id ) {
        judge[cat][flt][jdg] = id;
    }

    /**
     * jdg -1 selects the chief's second assistant in cAssist; 0 to 10 select the assist array, and
     * any other value throws ArrayIndexOutOfBoundsException.
     */
    public void setAssist ( int cat, int flt, int jdg, Id id ) {
        if ( jdg == -1 ) {
            cAssist[cat][flt] = id;
        } else {
            assist[cat][flt][jdg] = id;
        }
    }

    /**
     * Same slot rule as setAssist: -1 for the chief's second assistant's modifier, otherwise the
     * assistant slot.
     */
    public void setModifier ( int cat, int flt, int jdg, int mod ) {
        if ( jdg == -1 ) {
            cModifier[cat][flt] = mod;
        } else {
            modifier[cat][flt][jdg] = mod;
        }
    }

    public Id getJudge ( int cat, int flt, int jdg ) {
        return judge[cat][flt][jdg];
    }

    /**
     * Counts named judges in slots 1 to 10, skipping the chief in slot 0; a slot counts when its
     * name has non-zero length. For example, named judges in slots 1, 2 and 5 give 3.
     */
    public int getNumJudges ( int cat, int flt ) {
        int num = 0;
        for ( int jdg=1; jdg<=10; ++jdg ) {
            if ( judge[cat][flt][jdg].name.length() > 0 ) {
                num++;
            }
        }
        return num;
    }

    public Id getAssist ( int cat, int flt, int jdg ) {
        if ( jdg == -1 ) {
            return cAssist[cat][flt];
        }
        return assist[cat][flt][jdg];
    }

    /**
     * Counts named assistants in slots 0 through 9, so the chief's first assistant is included and
     * cAssist is not.
     */
    public int getNumAssists ( int cat, int flt ) {
        int num = 0;
        for ( int jdg=0; jdg<10; ++jdg ) {
            if ( assist[cat][flt][jdg].name.length() > 0 ) {
                num++;
            }
        }
        return num;
    }

    public int getModifier ( int cat, int flt, int jdg ) {
        if ( jdg == -1 ) {
            return cModifier[cat][flt];
        }
        return modifier[cat][flt][jdg];
    }

    /**
     * Copies every slot from model, including the -1 chief-assistant entries, and wraps each Id in
     * a new Id, so this model's arrays hold their own objects rather than model's.
     */
    public void set( JudgesModel model ) {
        for ( int cat=0; cat<=Category.MAX; ++cat ) {
            for ( int flt=0; flt<=Flight.MAX; ++flt ) {
                for ( int jdg=0; jdg<11; ++jdg ) {
                    judge[cat][flt][jdg] = new Id( model.getJudge( cat, flt, jdg ) );
                    assist[cat][flt][jdg] = new Id( model.getAssist( cat, flt, jdg ) );
                    modifier[cat][flt][jdg] = model.getModifier( cat, flt, jdg );
                }
                cAssist[cat][flt] = new Id( model.getAssist( cat, flt, -1 ) );
                cModifier[cat][flt] = model.getModifier( cat, flt, -1 );
            }
        }
    }


    /**
     * Returns every slot to the state init gave it: empty Ids and zero modifiers. path and the tag
     * map are kept.
     */
    public void reset() {
        for ( int cat=0; cat<=Category.MAX; ++cat ) {
            for ( int flt=0; flt<=Flight.MAX; ++flt ) {
                for ( int jdg=0; jdg<11; ++jdg ) {
                    judge[cat][flt][jdg] = new Id();
                    assist[cat][flt][jdg] = new Id();
                    modifier[cat][flt][jdg] = 0;
                }
                cAssist[cat][flt] = new Id();
                cModifier[cat][flt] = 0;
            }
        }
    }


    /**
     * Set once page 0 has been drawn; the Printable callback uses it to report a single page.
     */
    private boolean printingDone = false;

    /**
     * Filled by print(cat, flt) before job.print and drawn by the Printable callback, so it must
     * be complete before the job starts.
     */
    private final PrintTable pt = new PrintTable();
    /**
     * Lays out one category and flight as a fixed-position table, then prints it on jasper's
     * printer. If that printer can't be set, a warning dialog is shown and nothing is printed.
     */
    public void print( int cat, int flt ) {
        PrinterJob job = PrinterJob.getPrinterJob();

        try {
            job.setPrintService(jasper.getPrinter());
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(null, e.getMessage(),
                    "Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Registers this object as the Printable, so the job calls print(Graphics, PageFormat,
        // int) below, which draws pt.
        job.setPrintable( this, job.defaultPage( ) );
        job.setCopies( 1 );

        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);

        // Positions are in PrintTable column and row units; y moves down one row per line, and a
        // bare y++ leaves a blank row between header blocks.
        int TOP_ROW = 8;
        int LEFT_COL = 12;
        int JUDGE_COL = 18;
        int ASST_COL = 42;

        Id jdg, ast, cst;

        int y = TOP_ROW;

        pt.clear();
        pt.add(LEFT_COL, y++, "JaSPer - IAC Contest Scoring System");
        pt.add(LEFT_COL, y++, df.format( new Date() ));
        y++;
        pt.add(LEFT_COL, y++, "Official Judges");
        y++;
        pt.add(LEFT_COL, y++, "Contest  - " + contest.getName());
        pt.add(LEFT_COL, y++, "Location - " + contest.getCity() + ", " + contest.getState());
        pt.add(LEFT_COL, y++, "Date     - " + contest.getDate());
        pt.add(LEFT_COL, y++, "Director - " + contest.getDirector());
        y++;
        pt.add(LEFT_COL, y++, "Category - " + Category.name[cat]);
        pt.add(LEFT_COL, y++, "Flight   - " + Flight.name[flt]);
        y++;
        pt.add(JUDGE_COL, y, "Judge");
        pt.add(ASST_COL, y++, "Assistant");

        // Slot 0 gives the chief judge and the chief's first assistant; the second assistant from
        // cAssist gets its own row below, and only when named.
        jdg = judge[cat][flt][0];
        ast = assist[cat][flt][0];
        cst = cAssist[cat][flt];

        pt.add(LEFT_COL, y, "Chief " + jdg.name.get());
        pt.add(ASST_COL, y++, ast.name.get() );

        if ( cst.name.length() > 0 ) {
            pt.add(ASST_COL, y++, cst.name.get() );
        }

        // Rows come from slots 1 through the count of named judges; for example, a count of 3
        // prints slots 1, 2 and 3 with their assistants.
        int numJudges = getNumJudges( cat, flt );
        for ( int j=1; j<=numJudges; ++j ) {
            jdg = judge[cat][flt][j];
            ast = assist[cat][flt][j];
            pt.add(LEFT_COL, y, "#" + j);
            pt.add(JUDGE_COL, y, jdg.name.get() );
            pt.add(ASST_COL, y++, ast.name.get() );
        }

        try {

            // Cleared before the job starts, so the callback draws page 0 again for this job.
            printingDone = false;
            job.print();

        } catch ( Exception e ) {
            JOptionPane.showMessageDialog(null, e.getMessage(),
                    "Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Draws all of pt on page 0 and reports NO_SUCH_PAGE for any later index once page 0 is done.
     * Trace: index 0 draws and sets printingDone, then index 1 sees it and stops, so the job
     * prints one page; a repeated call for index 0 draws again.
     */
    @Override
    public int print( Graphics g, PageFormat pf, int thisPage ) throws java.awt.print.PrinterException {
        if ( thisPage > 0 && printingDone ) { return Printable.NO_SUCH_PAGE; }
        
        if ( thisPage == 0 ) { printingDone = false; }

        pt.print( g );

        printingDone = true;

        return Printable.PAGE_EXISTS;
    }

	/**
	 * Reads from the default directory "data".
	 */
	public boolean load() {
		return this.load( "data" );
	}

	/**
	 * A null or empty path falls back to "data". Every slot is cleared first, so a missing file
	 * returns false with an empty model, and a failed parse keeps whatever was read before the
	 * error.
	 */
	public boolean load( String _path ) {
        path = _path;
        if ( path == null || path.length() <= 0 ) { path = "data"; }

        for ( int cat=0; cat<=Category.MAX; ++cat ) {

            for ( int flt=0; flt<=Flight.MAX; ++flt ) {
                for ( int jdg=0; jdg<11; ++jdg ) {
                    judge[cat][flt][jdg] = new Id();
                    assist[cat][flt][jdg] = new Id();
                    modifier[cat][flt][jdg] = 0;
                }
                cAssist[cat][flt] = new Id();
                cModifier[cat][flt] = 0;
            }
        }


		boolean result = true;

		try {
            File file = new File( path + "/" + JudgesFileName);
		    if ( !file.exists() ) {
		        return false;
            }
			try (InputStream is = new FileInputStream( file  )) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Reject DOCTYPE declarations so no external entities are resolved
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				// This object is the handler; the parse drives startElement, characters and
				// endElement, which write straight into the arrays.
				factory.newSAXParser().parse(is,  this);
			}
		}  catch ( ParserConfigurationException | SAXException | IOException e ) {
            // Parse and I/O failures are shown in a dialog naming the file, and load returns
            // false.
            JOptionPane.showMessageDialog(null, e.getMessage() +
                    "\nFile: " + path + "/" + JudgesFileName,
                    "Error - File Load", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            result = false;
		}
		return result; 
	} //Load

	/**
	 * Parser cursor shared across the callbacks: chief is true inside ChiefJudge, assistant inside
	 * Assistant, currCat and currFlt come from the enclosing elements, and judgeNum and assistNum
	 * choose the slot. load does not reset them; the flight and ChiefJudge start tags do.
	 */
	private boolean chief = true, assistant = false;
	private int currCat = 0, currFlt = 0, judgeNum = 0, assistNum = 0;
	/**
	 * First and Last text is held here until the enclosing Name closes; then both are stored in
	 * the chosen slot and cleared.
	 */
	private String firstName = "", lastName = "";
	/**
	 * Each start tag replaces it, so at a leaf's end tag it holds just that leaf's text.
	 */
	private StringBuffer buf;
    @Override
    public void startElement ( String uri, String localName, String tagName, Attributes attr ) {
		buf = new StringBuffer();
		// ChiefJudge resets assistNum to 0, so its first Assistant lands in assist slot 0.
		if ( tagName.equalsIgnoreCase("ChiefJudge") ) {
            assistNum = 0;
            chief = true;
        } else if ( tagName.equalsIgnoreCase("Assistant") ) {
            assistant = true;
        } else if ( tagName.equalsIgnoreCase("Primary") ) {
            currCat = Category.PRIMARY;
        } else if ( tagName.equalsIgnoreCase("Sportsman") ) {
            currCat = Category.SPORTSMAN;
        } else if ( tagName.equalsIgnoreCase("Intermediate") ) {
            currCat = Category.INTERMEDIATE;
        } else if ( tagName.equalsIgnoreCase("Advanced") ) {
            currCat = Category.ADVANCED;
        } else if ( tagName.equalsIgnoreCase("Unlimited") ) {
            currCat = Category.UNLIMITED;
        } else if ( tagName.equalsIgnoreCase("FourMinute") ) {
            currCat = Category.FOUR_MINUTE;
        } else if ( tagName.equalsIgnoreCase("Known") ) {
            // Each flight start resets both counters, so the chief that follows fills slot 0;
            // category tags switch only currCat and leave the counters alone.
            currFlt = Flight.KNOWN;
            assistNum = 0;
            judgeNum = 0;
        } else if ( tagName.equalsIgnoreCase("Freestyle") ) {
            currFlt = Flight.FREESTYLE;
            assistNum = 0;
            judgeNum = 0;
        } else if ( tagName.equalsIgnoreCase("Unknown1") ) {
            currFlt = Flight.UNKNOWN1;
            assistNum = 0;
            judgeNum = 0;
        } else if ( tagName.equalsIgnoreCase("Unknown2") ) {
            currFlt = Flight.UNKNOWN2;
            assistNum = 0;
            judgeNum = 0;
        } 
	}

	@Override
    public void characters ( char [] ch, int start, int length ) {
		buf.append( ch, start, length );
	}

    @Override
    public void endElement ( String uri, String localName, String tagName ){

        // Closing ChiefJudge moves judgeNum to 1 for the first numbered judge and sets assistNum
        // to 1; closing Judge n sets assistNum to n, so the Assistant that follows it lands in
        // slot n even when an earlier judge had none.
        if ( tagName.equalsIgnoreCase("ChiefJudge") ) {
            judgeNum++;
            assistNum = 1;
            // From here chief is false, so later Assistant and Modifier leaves go to the numbered
            // slots.
            chief = false;
        } else if ( tagName.equalsIgnoreCase("Judge") ) {
            assistNum = judgeNum++;
        } else if ( tagName.equalsIgnoreCase("Assistant") ) {
            // Trace in the chief block: the first Assistant uses slot 0 and this makes assistNum
            // 1, so a second Assistant goes to cAssist because chief is still true and assistNum
            // is 1.
            assistNum++;
            assistant = false;
        }

        // Structural elements carry no leaf value; returning here keeps their names away from the
        // switch and its warning.
        if ( tagName.equalsIgnoreCase("Judges") ||
                tagName.equalsIgnoreCase("ChiefJudge") ||
                tagName.equalsIgnoreCase("Judge") ||
                tagName.equalsIgnoreCase("Assistant") ||
                tagName.equalsIgnoreCase("Primary") ||
                tagName.equalsIgnoreCase("Sportsman") ||
                tagName.equalsIgnoreCase("Intermediate") ||
                tagName.equalsIgnoreCase("Advanced") ||
                tagName.equalsIgnoreCase("Unlimited") ||
                tagName.equalsIgnoreCase("FourMinute") ||
                tagName.equalsIgnoreCase("Known") ||
                tagName.equalsIgnoreCase("Freestyle") ||
                tagName.equalsIgnoreCase("Unknown1") ||
                tagName.equalsIgnoreCase("Unknown2") ) {
            return;
        }

        // Trimmed so the indentation that save writes around values does not end up in names or
        // numbers.
        String data = buf.toString().trim();
        switch ( tags.getInt( tagName ) ) {
            case NAME:
                // Name closes after First and Last, so the stored name uses the values just read.
                // Under the chief, the first Assistant goes to assist[0], a second to cAssist, and
                // the chief's own name to judge[0]; otherwise the name goes to the current
                // numbered judge or assistant slot.
                if ( chief ) {
                    if ( assistant ) {
                        if ( assistNum == 1 ) {
                            cAssist[currCat][currFlt].name.set(firstName,lastName);
                        } else {
                            assist[currCat][currFlt][assistNum].name.set(firstName,lastName);
                        }
                    } else {
                        judge[currCat][currFlt][judgeNum].name.set(firstName,lastName);
                    }
                } else {
                    if ( assistant ) {
                        assist[currCat][currFlt][assistNum].name.set(firstName,lastName);
                    } else {
                        judge[currCat][currFlt][judgeNum].name.set(firstName,lastName);
                    }
                }
                firstName = "";
                lastName = "";
                break;
            case FIRST:
                firstName = data;
                break;
            case LAST:
                lastName = data;
                break;
            case IAC_NUMBER:
                // An empty IACNumber keeps the Id's current number; any other text must parse as
                // an int.
                if ( data.length() <= 0 ) { return; }
                if ( chief ) {
                    if ( assistant ) {
                        if ( assistNum == 1 ) {
                            cAssist[currCat][currFlt].iacNum = Integer.parseInt( data );
                        } else {
                            assist[currCat][currFlt][assistNum].iacNum = Integer.parseInt( data );
                        }
                    } else {
                        judge[currCat][currFlt][judgeNum].iacNum = Integer.parseInt( data );
                    }
                } else {
                    if ( assistant ) {
                        assist[currCat][currFlt][assistNum].iacNum = Integer.parseInt( data );
                    } else {
                        judge[currCat][currFlt][judgeNum].iacNum = Integer.parseInt( data );
                    }
                }
                break;
            case MODIFIER:
                // Under the chief, assistNum 1 means the second Assistant, whose modifier is
                // cModifier; otherwise the value goes to the current assistant's slot, such as
                // modifier[0] for the chief's first assistant.
                if ( chief && assistNum == 1 ) {
                    cModifier[currCat][currFlt] = Integer.parseInt( data );
                } else {
                    modifier[currCat][currFlt][assistNum] = Integer.parseInt( data );
                }
                break;

            // Element names whose tags value is none of the five codes land here; a warning dialog
            // is shown and parsing continues.
            default:
                JOptionPane.showMessageDialog(null, "Invalid XML entry: " + data +
                                "\nFile: " + path + "/" + JudgesFileName,
                        "Warning - File Load", JOptionPane.WARNING_MESSAGE);
                break;
            }
    }

    /**
     * Writes the whole model to Judges.xml under path, replacing the file, and returns false after
     * an error dialog on I/O failure. Elements take their names from Category.name and
     * Flight.name, while load recognises only the fixed names it tests, so those arrays must hold
     * the same names for the file to read back.
     */
    public boolean save() {

		boolean result = true;

        try {
            File file = new File( path + "/" + JudgesFileName );
            if ( !file.exists() ) {
                file = new File( path + "/" + JudgesFileName );
                file.createNewFile();
            }

            try (FileWriter fw = new FileWriter(file)) {
                fw.write("<Judges>\n");

                for (int cat=0; cat<=Category.MAX; ++cat ) {
                    fw.write("  <" + Category.name[cat] + ">\n" );

                    for ( int flt=0; flt<=Flight.MAX; ++flt ) {
                        fw.write("    <" + Flight.name[flt] + ">\n" );

                        // ChiefJudge is written for every flight even when empty, so load's
                        // counters step past slot 0 and the first Judge still lands in slot 1.
                        fw.write("      <ChiefJudge>\n");
                        if ( judge[cat][flt][0].name.length() > 0 ) {
                            fw.write("        <Name>\n");
                            fw.write("          <First>" + Util.escapeXML( judge[cat][flt][0].name.first ) + "</First>\n" );
                            fw.write("          <Last>" + Util.escapeXML( judge[cat][flt][0].name.last ) + "</Last>\n" );
                            fw.write("        </Name>\n");
                        }
                        // IACNumber is written only when non-negative; when the element is absent,
                        // load keeps the Id's own value.
                        if ( judge[cat][flt][0].iacNum >= 0 ) {
                            fw.write("        <IACNumber>" + judge[cat][flt][0].iacNum + "</IACNumber>\n");
                        }
                        // The chief's first assistant is written before cAssist, because load puts
                        // the first Assistant in slot 0 and the second in cAssist.
                        if ( assist[cat][flt][0].name.length() > 0 ) {
                            fw.write("        <Assistant>\n");
                            fw.write("          <Name>\n");
                            fw.write("            <First>" + Util.escapeXML( assist[cat][flt][0].name.first ) + "</First>\n" );
                            fw.write("            <Last>" + Util.escapeXML( assist[cat][flt][0].name.last ) + "</Last>\n" );
                            fw.write("          </Name>\n");
                            if ( assist[cat][flt][0].iacNum >= 0 ) {
                                fw.write("          <IACNumber>" + assist[cat][flt][0].iacNum + "</IACNumber>\n");
                            }
                            fw.write("          <Modifier>" + modifier[cat][flt][0] + "</Modifier>\n");
                            fw.write("        </Assistant>\n");
                        }
                        if ( cAssist[cat][flt].name.length() > 0 ) {
                            fw.write("        <Assistant>\n");
                            fw.write("          <Name>\n");
                            fw.write("            <First>" + Util.escapeXML( cAssist[cat][flt].name.first ) + "</First>\n" );
                            fw.write("            <Last>" + Util.escapeXML( cAssist[cat][flt].name.last ) + "</Last>\n" );
                            fw.write("          </Name>\n");
                            if ( cAssist[cat][flt].iacNum >= 0 ) {
                                fw.write("          <IACNumber>" + cAssist[cat][flt].iacNum + "</IACNumber>\n");
                            }
                            fw.write("          <Modifier>" + cModifier[cat][flt] + "</Modifier>\n");
                            fw.write("        </Assistant>\n");
                        }
                        fw.write("      </ChiefJudge>\n");

                        // Each numbered judge is followed by its assistant, which load puts in
                        // that judge's slot.
                        for ( int jdg=1; jdg<=10; ++jdg ) {
                            if ( judge[cat][flt][jdg].name.length() > 0 ) {
                                fw.write("      <Judge>\n");
                                fw.write("        <Name>\n");
                                fw.write("          <First>" + Util.escapeXML( judge[cat][flt][jdg].name.first ) + "</First>\n" );
                                fw.write("          <Last>" + Util.escapeXML( judge[cat][flt][jdg].name.last ) + "</Last>\n" );
                                fw.write("        </Name>\n");
                                if ( judge[cat][flt][jdg].iacNum >= 0 ) {
                                    fw.write("        <IACNumber>" + judge[cat][flt][jdg].iacNum + "</IACNumber>\n");
                                }
                                fw.write("      </Judge>\n");
                            }
                            if ( assist[cat][flt][jdg].name.length() > 0 ) {
                                fw.write("      <Assistant>\n");
                                fw.write("        <Name>\n");
                                fw.write("          <First>" + Util.escapeXML( assist[cat][flt][jdg].name.first ) + "</First>\n" );
                                fw.write("          <Last>" + Util.escapeXML( assist[cat][flt][jdg].name.last ) + "</Last>\n" );
                                fw.write("        </Name>\n");
                                if ( assist[cat][flt][jdg].iacNum >= 0 ) {
                                    fw.write("        <IACNumber>" + assist[cat][flt][jdg].iacNum + "</IACNumber>\n");
                                }

                                fw.write("        <Modifier>" + modifier[cat][flt][jdg] + "</Modifier>\n");
                                fw.write("      </Assistant>\n");
                            }
                        }

                        fw.write("    </" + Flight.name[flt] + ">\n" );
                    }

                    fw.write("  </" + Category.name[cat] + ">\n" );

                }

                fw.write("</Judges>\n" );

                fw.flush();

            }
        }  catch ( IOException e ) {
            JOptionPane.showMessageDialog(null, e.getMessage() +
                            "\nFile: " + path + "/" + JudgesFileName,
                    "Error - File Save", JOptionPane.ERROR_MESSAGE);
            result = false;
        }

		return result; 
	} //save

} //JudgesModel
