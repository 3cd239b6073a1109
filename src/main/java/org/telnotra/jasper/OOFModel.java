package org.telnotra.jasper;

import java.awt.Frame;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * OOFModel - section of the JaSPer Model that manages
 * the Order-of-Flight module.
 */
public class OOFModel extends DefaultHandler
{
    // OOF XML definitions
    private final int CATEGORY = 0;
    private final int GROUP = 1;
    private final int CATEGORIES = 2;
    private final int FLIGHT = 3;
    private final int PILOT = 4;
    private final int NAME = 5;
    private final int AIRCRAFT = 6;

    private final static String FILENAME = "OrderOfFlight.xml";

    // Order-of-Flight arrays
    protected final ArrayList<String> numbers = new ArrayList<>();
    /**
     * Indexed [category 0..5][flight 0..3], matching every loop in this class. pilot and aircraft
     * are parallel: entry i of one belongs with entry i of the other.
     */
    protected final ArrayList[][] pilot = new ArrayList[Category.CATS][Flight.FLTS];
    protected final ArrayList[][] aircraft = new ArrayList[Category.CATS][Flight.FLTS];
    protected final ArrayList groups = new ArrayList();

    // Constants
    private final Category cats = new Category();
    private final Flight flts = new Flight();

    // instance variables
    private final IntHashMap tags = new IntHashMap();
    /**
     * cat and flt double as loop counters and as parser state, so any loop over them also moves
     * the parse position. A Name element must follow a Category and a Flight element so they hold
     * an index in range.
     */
    private boolean group = false;
    private int cat, flt;

    // instance fields found elsewhere
    protected String dataPath = "data";
    private Frame frame = null;
    protected JaSPerModel jasper = null;
    protected Contest contest = null;
    protected PilotsController pilots = null;
    protected JudgesController judges = null;

    /**
     * OOFModel - construct a new JaSPer Order-of-Flight Model object.
     */
    public OOFModel(JaSPerModel jasper)
    {
	this.jasper = jasper;
	contest = jasper.getContest();
	pilots = jasper.getPilots();
	judges = jasper.getJudges();
	frame = jasper.getView();

	// initialize the Order-of-Flight data
	for (cat = 0; cat <= Category.MAX; cat++)
	    for (flt = 0; flt <= Flight.MAX; flt++)
	    {
		// Each cell is created only here. reset only clears it, so lists handed out by
		// getPilotsList stay the live ones.
		pilot[cat][flt] = new ArrayList<String>();
		aircraft[cat][flt] = new ArrayList<String>();
	    }

	// set known tags
	tags.putInt("Category", CATEGORY);
	tags.putInt("Categories", CATEGORIES);
	tags.putInt("Group", GROUP);
	tags.putInt("Flight", FLIGHT);
	tags.putInt("Pilot", PILOT);
	tags.putInt("Name", NAME);
	tags.putInt("Aircraft", AIRCRAFT);
    }

    /**
     * setPath - set the path to the data files
     */
    public void setPath(String path) { dataPath = path; }

    /**
     * OOFModel::reset - clear the order-of-flight model.
     */
    public void reset()
    {
        numbers.clear();
	for (cat = 0; cat <= Category.MAX; cat++)
	    for (flt = 0; flt <= Flight.MAX; flt++)
            {
		pilot[cat][flt].clear();
		aircraft[cat][flt].clear();
            }
        // delete any existing files
        File myFiles = new File(dataPath + "/Forms/FDF");
        FileFilter filter = new FileFilter()
        {
            @Override
            public boolean accept(File pathname)
            { return pathname.toString().endsWith("fdf"); }
        };
        // listFiles gives null when the folder is missing, which the next check treats as nothing
        // to delete.
        File[] files = myFiles.listFiles(filter);
        if (files != null)
        {
            for (File file : files)
            {
                if (file.getName().startsWith("OOF")
                        || file.getName().startsWith("Boundary"))
                    file.delete();
            }
        }
    }

    /**
     * OOFModel::getNumPilots
     * @param cat
     * @param flt
     * @return the number of pilots in the category/flight group.
     */
    public int getNumPilots(int cat, int flt) { return pilot[cat][flt].size(); }
    /**
     * This is the model's own list, not a copy, so callers that edit it change the order of flight
     * directly.
     */
    public List getPilotsList(int cat, int flt) { return pilot[cat][flt]; }

    /**
     * load() - read saved Order-of-Flight file and create
     * all Object required for use by the contest.
     *
     * @return - true if the file was successfully loaded.
     */
    public boolean load() { return load("data"); }
    public boolean load(String path)
    {
        // clear old data
	reset();
        // get path to data files
        dataPath = path;
	// reset above ran before dataPath was replaced, so its fdf cleanup used the previous folder. A
	// null or empty path falls back to "data".
	if (dataPath == null || dataPath.length() <= 0)
	    dataPath = "data";
	boolean result = true;
	try
	{
	    File file = new File(dataPath + "/" + FILENAME);
	    // A missing file is not an error: the model stays empty and load returns true.
	    if (file.exists())
	    {
		try (InputStream is = new FileInputStream(file))
                {
		    // do not resolve external entities
		    SAXParserFactory factory = SAXParserFactory.newInstance();
		    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    factory.newSAXParser().parse(is, this);
                }
	    }
	}
	catch (ParserConfigurationException | SAXException | IOException e)
	{
	    // Data parsed before the failure stays in the lists. Only the return value reports the
	    // error.
	    JOptionPane.showMessageDialog(frame, e.getMessage() + "\nFile: " + FILENAME,
		"JaSPer - File Load Error", JOptionPane.ERROR_MESSAGE);
	    result = false;
	}
	return result;
    }

    // XML parser variables
    private StringBuffer buf;
    private OOFGroup oofGroup = null;
    private int pCtr;

    // XML parser callbacks
    @Override
    public void startElement(String uri, String localName, String tagName, Attributes attr)
    {
	// save the element's string data
	buf = new StringBuffer();
	// The buffer restarts at every element, so a parent sees only the text after its last child.
	if (tagName.equals("Group"))
	{
	    oofGroup = new OOFGroup();
	    group = true;
	}
    }

    @Override
    public void characters(char[] ch, int start, int length)
    { buf.append(ch, start, length); }

    @Override
    public void endElement(String uri, String localName, String tagName)
    {
        // pCtr counts finished Pilot elements in the current flight. It is the index of the pilot
        // being read, e.g. 1 while inside the second Pilot.
        if (tagName.equals("Pilot"))
	    pCtr++;
	if (tagName.equals("OrderOfFlight") || tagName.equals("Pilot"))
	    return;	// ignore
	// Trimmed, so blank or whitespace-only elements return below, but for the end of a Group:
	// its text is what its last child left, empty when that child is.
	String data = buf.toString().trim();
	if (data.length() <= 0 && !tagName.equals("Group"))
	    return;
	switch (tags.getInt(tagName))
	{
	case CATEGORY:
	    cat = cats.getInt(data);
	    break;
	case GROUP:
	    group = false;
	    groups.add(oofGroup);
	    oofGroup = null;
	    break;
	case CATEGORIES:
	    break;
	case FLIGHT:
	    if (group)
		break;
	    flt = flts.getInt(data);
	    // Each Flight starts its pilot index again at 0.
	    pCtr = 0;
	    break;
	case NAME:
	    // Elements inside a Group never touch the pilot arrays.
	    if (group)
		break;
	    pilot[cat][flt].add(data);
	    // The placeholder gives the Aircraft case a slot to set, so Name must come before Aircraft
	    // within a Pilot. An empty Aircraft is skipped and keeps " ".
	    aircraft[cat][flt].add(" ");
	    break;
	case AIRCRAFT:
	    if (group)
		break;
	    aircraft[cat][flt].set(pCtr, data);
	    break;
	default:
	    JOptionPane.showMessageDialog(frame, "Invalid XML entry: " + data + "\nFile: " + FILENAME,
		"JaSPer - File Load Error", JOptionPane.WARNING_MESSAGE);
	}
    }

    /**
     * save() - write contents of the current Order-of-Flight
     * class members out to the standard XML file.
     *
     * @return - true if successful.
     */
    public boolean save()
    {
	boolean result = true;
	try
	{
	    File file = new File(dataPath + "/" + FILENAME);
	    if (!file.exists())
		file.createNewFile();

	    try (FileWriter fw = new FileWriter(file))
	    {
		// open main tag
		fw.write("<?xml version=\"1.0\"?>\n");
		fw.write("<OrderOfFlight>\n");
		// Every category is written even when it is empty. A flight is written only if it has
		// pilots. numbers and groups are not saved.
		for (cat = 0; cat <= Category.MAX; cat++)
		{
		    fw.write("  <Category>" + Category.name[cat] + "</Category>\n");
		    for (flt = 0; flt <= Flight.MAX; flt++)
			if (pilot[cat][flt].size() > 0)
			{
			    fw.write("    <Flight>" + Flight.name[flt] + "</Flight>\n");
			    for (int i = 0; i < pilot[cat][flt].size(); i++)
			    {
				fw.write("      <Pilot>\n");
				// The casts are needed because the lists are raw. aircraft must hold at least as
				// many entries as pilot. Trimming turns the " " placeholder into an empty
				// Aircraft.
				fw.write("        <Name>" + Util.escapeXML(((String) pilot[cat][flt].get(i)).trim()) + "</Name>\n");
				fw.write("        <Aircraft>" + Util.escapeXML(((String) aircraft[cat][flt].get(i)).trim()) + "</Aircraft>\n");
				fw.write("      </Pilot>\n");
			    }
			}
		}
		// close main tag
		fw.write("</OrderOfFlight>\n");
		fw.flush();
	    }
	} catch (IOException e)
	{
	    JOptionPane.showMessageDialog(frame, e.getMessage() + "\nFile: " + FILENAME,
		"JaSPer - File Save Error", JOptionPane.ERROR_MESSAGE);
	    result = false;
	}
	return result;
    }
}
