/*
 * Keeps one pilot's penalties for one flight as a small XML file. The constructor fixes the
 * category, name and flight, and builds the file path under the contest's Scores folder. load
 * parses that file through this object's own SAX handler methods: each element's text collects in
 * buf and is stored when its end tag arrives. save writes every field back under the same tag
 * names. The total is stored as set and is not computed here from the counts; callers keep the two
 * consistent.
 */
package org.telnotra.jasper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Holds the penalties of one pilot for one flight: the total, the counts behind it, the
 * four-minute time and the three yes/no penalties. Loads and saves them as a small XML file beside
 * the Form A score files.
 */
public class Penalty extends DefaultHandler		// Records the penalties in XML format
{
	/**
	 * These are codes for the tag switch. Code 2 is unused, and Penalty and Name get no code
	 * because endElement returns before the switch for them.
	 */
	private static final int   CATEGORY   = 0;
	private static final int   FLIGHT     = 1;
	private static final int   LAST       = 3;
	private static final int   FIRST      = 4;
	private static final int   TOTAL      = 5;
	private static final int   OUTS       = 6;
	private static final int   PROCEDURAL = 7;
	private static final int   LOWS       = 8;
	private static final int   HIGHS      = 9;
	private static final int   JURY       = 10;
	private static final int   TIME       = 11;
	private static final int   DEADLINE   = 12;
	private static final int   LOWLOW     = 13;
	private static final int   ZEROD      = 14;

	private String             fileName = "";
	private final IntHashMap   tags;
	private final int          cat;
	private final Name         name;
	private final int          flt;

	// Defaults stand when no file loads: penalty 0, no counts, no flags, no time.
	private int                penalty    = 0;
	private int                outs       = 0;
	private int                procedural = 0;
	private int                lows       = 0;
	private int                highs      = 0;
	private int                jury       = 0;
	private String             time       = "";
	private boolean            deadline   = false;
	private boolean            lowLow     = false;
	private boolean            zeroD      = false;

	private StringBuffer       buf;

	public Penalty(String _path, Pilot _pilot, int _flt)
	{
		tags = new IntHashMap();
		cat  = _pilot.id.cat;
		// Category and name are taken once here; save writes these values, whatever the pilot
		// record holds later.
		name = new Name(_pilot.id.name);
		flt  = _flt;

		// Named like the Form A files without the judge part, so FormAsModel's reset and erase
		// delete it with them. Example: Sportsman, Unknown2, pilot 7 gives "SU2P7.xml".
		String catStr = Category.name[cat].substring(0, 1);
		// Unknown1 and Unknown2 share a first letter, so a digit is appended to keep their file
		// names apart.
		String fltStr = Flight.name[flt].substring(0, 1);

		if (flt == Flight.UNKNOWN1)
			fltStr = fltStr + "1";
		else
			if (flt == Flight.UNKNOWN2)
				fltStr = fltStr + "2";

		// The file sits in the Scores folder under the given contest path and is keyed by the
		// pilot's num.
		fileName = _path + "/Scores/" + catStr + fltStr + "P" + _pilot.num + ".xml";

		tags.putInt("Category"  , CATEGORY);
		tags.putInt("Flight"    , FLIGHT);
		tags.putInt("Last"      , LAST);
		tags.putInt("First"     , FIRST);
		tags.putInt("Total"     , TOTAL);
		tags.putInt("Outs"      , OUTS);
		tags.putInt("Procedural", PROCEDURAL);
		tags.putInt("Lows"      , LOWS);
		tags.putInt("Highs"     , HIGHS);
		tags.putInt("Jury"      , JURY);
		// Tag lookup is case-sensitive and must match the names save writes. The tag FourMinTime
		// feeds the time field.
		tags.putInt("FourMinTime", TIME);
		tags.putInt("Deadline"  , DEADLINE);
		tags.putInt("LowLow"    , LOWLOW);
		tags.putInt("ZeroD"     , ZEROD);
	}

	public int getPenalty()                  { return penalty; }
	public void setPenalty(int penalty)      { this.penalty = penalty; }

	public int getOuts()                     { return outs; }
	public void setOuts(int outs)            { this.outs = outs; }

	public int getProcedural()               { return procedural; }
	public void setProcedural(int procedural){ this.procedural = procedural; }

	public int getLows()                     { return lows; }
	public void setLows(int lows)            { this.lows = lows; }

	public int getHighs()                    { return highs; }
	public void setHighs(int highs)          { this.highs = highs; }

	public int getJury()                     { return jury; }
	public void setJury(int jury)            { this.jury = jury; }

	/**
	 * The four-minute free time as "m:ss", or "" when none was entered.
	 */
	public String get4MinTime()              { return time; }
	public void set4MinTime(String time)     { this.time = time; }

	public boolean getDeadline()             { return deadline; }
	public void setDeadline(boolean deadline){ this.deadline = deadline; }

	public boolean getLowLow()               { return lowLow; }
	public void setLowLow(boolean lowLow)    { this.lowLow = lowLow; }

	public boolean getZeroD()                { return zeroD; }
	public void setZeroD(boolean zeroD)      { this.zeroD = zeroD; }

	/**
	 * Returns false, keeping the defaults, when the file does not exist.
	 */
	public boolean load()
	{
		try
		{
			File file = new File(fileName);

			// A missing file is the normal case for a new flight, so no dialog is shown.
			if (!file.exists())
				return false;

			try (InputStream is = new FileInputStream(file))
			{
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// A document with a DOCTYPE is rejected and ends up in the error dialog below.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				factory.newSAXParser().parse(is, this);
			}
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			// If parsing fails partway, the fields already read keep their new values, and the
			// rest keep their defaults.
			JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + fileName, "Error - File Load Error", JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}

	@Override
	public void startElement(String uri, String localName, String tagName, Attributes attr)
	{
		// A fresh buffer at every start tag means the whitespace inside Name is dropped when Last
		// starts.
		buf = new StringBuffer();
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		buf.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String tagName)
	{
		// The root Penalty and the Name wrapper hold only whitespace and child elements, so they
		// carry no value.
		if (tagName.equalsIgnoreCase("Penalty") || tagName.equalsIgnoreCase("Name"))
			return;

		String data = buf.toString().trim();

		// An empty element keeps its default, so an empty time stays "".
		if (data.length() <= 0)
			return;

		// Category, flight and name are accepted but ignored, because the constructor already
		// fixes them.
		switch (tags.getInt(tagName))
		{
			case CATEGORY:
			case FLIGHT:
			case LAST:
			case FIRST:
				break;

			case TOTAL:
				penalty = Integer.parseInt(data);
				break;

			case OUTS:
				outs = Integer.parseInt(data);
				break;

			case PROCEDURAL:
				procedural = Integer.parseInt(data);
				break;

			case LOWS:
				lows = Integer.parseInt(data);
				break;

			case HIGHS:
				highs = Integer.parseInt(data);
				break;

			case JURY:
				jury = Integer.parseInt(data);
				break;

			case TIME:
				time = data;
				break;

			case DEADLINE:
				// parseBoolean gives true only for "true" in any case; any other text reads as
				// false.
				deadline = Boolean.parseBoolean(data);
				break;

			case LOWLOW:
				lowLow = Boolean.parseBoolean(data);
				break;

			case ZEROD:
				zeroD = Boolean.parseBoolean(data);
				break;

			default:
				// An unknown tag only shows a dialog; parsing goes on with the next element.
				JOptionPane.showMessageDialog(null, "Invalid XML entry: " + buf.toString() + "\nFile: " + fileName, "Error - File Penalty Load Error", JOptionPane.ERROR_MESSAGE);
				break;
		}
	}

	public boolean save()
	{
		// FileWriter replaces the whole file. The Scores folder must already exist, or the
		// IOException dialog is shown and save returns false.
		try (FileWriter fw = new FileWriter(fileName))
		{
			fw.write("<Penalty>\n");

			fw.write("  <Category>"    + Category.name[cat] + "</Category>\n");
			fw.write("  <Flight>"      + Flight.name[flt] + "</Flight>\n");
			fw.write("  <Name>\n");
			// The names and the time are free text, so they are escaped; numbers and booleans
			// cannot hold markup.
			fw.write("    <Last>"      + Util.escapeXML(name.last) + "</Last>\n");
			fw.write("    <First>"     + Util.escapeXML(name.first) + "</First>\n");
			fw.write("  </Name>\n");
			fw.write("  <Total>"       + penalty + "</Total>\n");
			fw.write("  <Outs>"        + outs + "</Outs>\n");
			fw.write("  <Procedural>"  + procedural + "</Procedural>\n");
			fw.write("  <Lows>"        + lows + "</Lows>\n");
			fw.write("  <Highs>"       + highs + "</Highs>\n");
			fw.write("  <Jury>"        + jury + "</Jury>\n");
			fw.write("  <FourMinTime>" + Util.escapeXML(time) + "</FourMinTime>\n");
			// Booleans are written as "true" or "false", which load's parseBoolean reads back
			// unchanged.
			fw.write("  <Deadline>"    + deadline + "</Deadline>\n");
			fw.write("  <LowLow>"      + lowLow + "</LowLow>\n");
			fw.write("  <ZeroD>"       + zeroD + "</ZeroD>\n");

			fw.write("</Penalty>\n");

			fw.flush();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + fileName, "Error - File Save Error", JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}
}
