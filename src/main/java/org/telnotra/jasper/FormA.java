/*
 * Holds one judge's 21 scores for one pilot's flight and stores them in a small XML file. The
 * constructor builds the file name from the category, flight, judge and pilot number. The class is
 * its own SAX handler: startElement resets the text buffer, characters appends to it, and
 * endElement acts only on Scores, reading and ignoring the other known tags. In memory and on
 * disk, -1 stands for an A score and -2 for a C score.
 */
package org.telnotra.jasper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormA extends DefaultHandler		// Records Form A in XML format
{
	private static final int   CATEGORY = 0;
	private static final int   FLIGHT   = 1;
	private static final int   LAST     = 3;
	private static final int   FIRST    = 4;
	private static final int   JUDGE    = 5;
	private static final int   SCORES   = 6;
	
	private String             fileName = "";
	private final Category     categories;
	private final Flight       flights;
	private final IntHashMap   tags;
	private final Id           id;
	private final int          flt;
	/**
	 * Scores run from slot 0 to 20; setScore and getScore reject any other index.
	 */
	private final double       score[];
	private String             judge;
	private final JPanel       msgPnl;
	
	private StringBuffer       buf;
	
	public FormA(String _path, Pilot _pilot, int _jdg, int _flt)
	{
		categories = new Category();
		flights    = new Flight();
		tags       = new IntHashMap();
		id         = new Id();
		score      = new double[21];
		judge      = new String();
		msgPnl     = new JPanel();
		
		id.set(_pilot.id);
		flt = _flt;
		
		String catStr = Category.name[id.cat].substring(0, 1);
		String fltStr = Flight.name[flt].substring(0, 1);
		
		// Both Unknown flights start with U, so the digit keeps their files apart; for category
		// letter X, Unknown1, judge index 0 and pilot 7, the name is path/Scores/XU1J1P7.xml.
		if (flt == Flight.UNKNOWN1)
			fltStr = fltStr + "1";
		else
			if (flt == Flight.UNKNOWN2)
				fltStr = fltStr + "2";
		
		fileName = _path + "/Scores/" + catStr + fltStr + "J" + (_jdg + 1) + "P" + _pilot.num + ".xml";

		tags.putInt("Category", CATEGORY);
		tags.putInt("Flight"  , FLIGHT);
		tags.putInt("Last"    , LAST);
		tags.putInt("First"   , FIRST);
		tags.putInt("Judge"   , JUDGE);
		tags.putInt("Scores"  , SCORES);
		
		Util.setLookAndFeel(msgPnl);
	}
	
	public void setScore(int ndx, double val)
	{
		// An out-of-range index is ignored without any message.
		if (ndx < 0 || ndx > 20)
			return;
		
		// Quick round to nearest 0.5
		double rem = val - (int) val;
		
		// Trace: 7.3 gives rem 0.3, then 7.3 / 0.5 + 0.5 = 15.1, truncated to 15, times 0.5 = 7.5;
		// 7.2 gives 14.9, then 14, then 7.0. The markers -1.0 and -2.0 have rem 0 and pass through
		// unchanged, and Math.min then caps 10.5 at 10.
		if (rem != 0.0 && rem != 0.5)
			val = (int) (val / 0.5 + 0.5) * 0.5f;
		
		score[ndx] = Math.min(val, 10);
	}
	
	public double getScore(int ndx)
	{
		// An out-of-range index returns -2, the same value stored for a C score.
		if (ndx < 0 || ndx > 20)
			return -2;
		
		return score[ndx];
	}
	
	public void setJudge(String judge)
	{
		this.judge = judge;
	}
	
	public String getJudge()
	{
		return judge;
	}
	
	public boolean load()
	{
		try
		{
			File file = new File(fileName);
			
			// A missing file returns false without a dialog; only parse and read errors show one.
			if (!file.exists())
				return false;
			
			try (InputStream is = new FileInputStream(file))
			{
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// With this feature the parser rejects any document that has a DOCTYPE
				// declaration; a factory that lacks the feature throws
				// ParserConfigurationException, which is caught below.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				factory.newSAXParser().parse(is, this);
			}
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + fileName, "Error - File Load Error", JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
		
		return true;
	}
	
	@Override
	public void startElement(String uri, String localName, String tagName, Attributes attr)
	{
		// A new buffer at every start tag means that, at an end tag, the buffer holds only the
		// text since the most recent start tag.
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
		// FormA and Name only wrap other elements, so their end tags are skipped.
		if (tagName.equalsIgnoreCase("FormA") || tagName.equalsIgnoreCase("Name"))
		{
			return;
		}
		else
		{
			String data = buf.toString();
			
			// An empty element is skipped, so the score array keeps whatever it held before.
			if (data.length() <= 0)
				return;
			
			switch (tags.getInt(tagName))
			{
				case CATEGORY:
					break;
						
				case FLIGHT:
					break;
					
				case LAST:
					break;
					
				case FIRST:
					break;
					
				case JUDGE:
					break;
					
				case SCORES:
					int i = 0;
					
					StringTokenizer st = new StringTokenizer(data);
					
					while (st.hasMoreTokens())
					{
						String t = st.nextToken();
						
						// A and C are matched case-insensitively and become -1.0 and -2.0, the
						// values that setScore lets through and saveAs writes back.
						if (t.equalsIgnoreCase("A"))
							score[i++] = -1.0;
						else
							if (t.equalsIgnoreCase("C"))
								score[i++] = -2.0;
							else
								score[i++] = Float.parseFloat(t);
					}
					
					// Slots past the last token are zeroed, so a shorter list does not leave
					// scores from an earlier load.
					while (i < 21)
					{
						score[i++] = 0.0;
					}
					
					break;
					
				default:
					JOptionPane.showMessageDialog(null, "Invalid XML entry: " + buf.toString() + "\nFile: " + fileName, "Error - File Form A Load Error", JOptionPane.ERROR_MESSAGE);
					break;
			}
		}
	}
	
	public boolean save()
	{
		if (fileName.length() > 0)
			return saveAs(fileName);
		
		return false;
	}
	
	public boolean saveAs(String fName)
	{
		// saveAs rebinds fileName, so later save and load calls use the new path.
		fileName = fName;
		
		try
		{
			File file = new File(fileName);
	
			if (!file.exists())
			{
				file = new File(fileName);
				file.createNewFile();
			}
			
			try (FileWriter fw = new FileWriter(file))
			{
				fw.write("<FormA>\n");

				fw.write("  <Category>"    + Category.name[id.cat] + "</Category>\n");
				fw.write("  <Flight>"      + Flight.name[flt] + "</Flight>\n");
				// Free-text fields go through Util.escapeXML; category and flight come from fixed
				// tables and are written as is.
				fw.write("  <Judge>"       + Util.escapeXML(judge) + "</Judge>\n");
				fw.write("  <Name>\n");
				fw.write("    <Last>"      + Util.escapeXML(id.name.last) + "</Last>\n");
				fw.write("    <First>"     + Util.escapeXML(id.name.first) + "</First>\n");
				fw.write("  </Name>\n");
				fw.write("  <Scores>");
				
				// Each of the 21 slots is written with a trailing space, numbers in double form,
				// e.g. 7.5 as "7.5 " and 8 as "8.0 ", which the Scores parser reads back with
				// parseFloat.
				for (int i = 0; i < 21; i++)
				{
					if (score[i] == -1.0)
						fw.write("A ");
					else
						if (score[i] == -2.0)
							fw.write("C ");
						else
							fw.write(score[i] + " ");
				}
				
				fw.write("</Scores>\n");
				
				fw.write("</FormA>\n");

				fw.flush();
			}
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + fileName, "Error - File Save Error", JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
		
		return true;
	}
}
