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
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The pilots of every category in one list, the category of each in p.id.cat. Reads and writes
 * Pilots.xml in the data folder, and is also the SAX handler for that file and for an imported
 * pilots XML file.
 */
public class PilotsModel extends DefaultHandler implements Printable
{
	/**
	 * The same name is used for load and save, always under dataPath.
	 */
	private static final String PilotsFileName = "Pilots.xml";

	/**
	 * Leaf element codes for endElement. Containers (Pilots, Pilot, Name, Aircraft) are handled
	 * before the lookup.
	 */
	private static final int PILOT_NUMBER = 0, CATEGORY = 1, IAC_NUMBER = 2, FIRST = 3, LAST = 4,
		EMAIL = 5, CHAPTER = 6, ADDRESS1 = 7, ADDRESS2 = 8, CITY = 9, STATE = 10, ZIP = 11,
		COUNTRY = 12, PHONE = 13, CELL = 14, EXPIRE_DATE = 15, CURRENT_JUDGE = 16, JUDGE_TYPE = 17,
		EMERGENCY_CONTACT = 18, LICENSE_NUMBER = 19, LICENSE_TYPE = 20, INSURANCE = 21, COLLEGE = 22,
		FLIGHTS = 23, SUB_CATEGORY = 24, FREESTYLE = 25, FREESTYLE_KS = 26, FREE_UNKNOWN1 = 27,
		FREE_UNKNOWN1_KS = 28, FREE_UNKNOWN2 = 29, FREE_UNKNOWN2_KS = 30, N_NUMBER = 31, MAKE = 32,
		MODEL = 33, ENGINE = 34, TYPE = 35, FREE_FORM = 36;

	protected JaSPerModel jasper = null;
	protected Frame parent = null;
	/**
	 * Replaced by load. save writes wherever the last load pointed, or under data before any load.
	 */
	protected String dataPath = "data";
	protected ArrayList<Pilot> pilots = new ArrayList<>();

	/**
	 * Maps each leaf element name to its code for the switch in endElement.
	 */
	private final IntHashMap tags = new IntHashMap();

	public PilotsModel(JaSPerModel _jasper)
	{
		jasper = _jasper;
		parent = jasper.getView();

		tags.putInt("PilotNumber", PILOT_NUMBER);
		tags.putInt("Category", CATEGORY);
		tags.putInt("IACNumber", IAC_NUMBER);
		tags.putInt("First", FIRST);
		tags.putInt("Last", LAST);
		tags.putInt("Email", EMAIL);
		tags.putInt("Chapter", CHAPTER);
		tags.putInt("Address1", ADDRESS1);
		tags.putInt("Address2", ADDRESS2);
		tags.putInt("City", CITY);
		tags.putInt("State", STATE);
		tags.putInt("Zip", ZIP);
		tags.putInt("Country", COUNTRY);
		tags.putInt("Phone", PHONE);
		tags.putInt("Cell", CELL);
		tags.putInt("ExpireDate", EXPIRE_DATE);
		tags.putInt("CurrentJudge", CURRENT_JUDGE);
		tags.putInt("JudgeType", JUDGE_TYPE);
		tags.putInt("EmergencyContact", EMERGENCY_CONTACT);
		tags.putInt("LicenseNumber", LICENSE_NUMBER);
		tags.putInt("LicenseType", LICENSE_TYPE);
		tags.putInt("Insurance", INSURANCE);
		tags.putInt("College", COLLEGE);
		tags.putInt("Flights", FLIGHTS);
		tags.putInt("SubCategory", SUB_CATEGORY);
		tags.putInt("Freestyle", FREESTYLE);
		tags.putInt("FreestyleKs", FREESTYLE_KS);
		tags.putInt("FreeUnknown1", FREE_UNKNOWN1);
		tags.putInt("FreeUnknown1Ks", FREE_UNKNOWN1_KS);
		tags.putInt("FreeUnknown2", FREE_UNKNOWN2);
		tags.putInt("FreeUnknown2Ks", FREE_UNKNOWN2_KS);
		tags.putInt("NNumber", N_NUMBER);
		tags.putInt("Make", MAKE);
		tags.putInt("Model", MODEL);
		tags.putInt("Engine", ENGINE);
		tags.putInt("Type", TYPE);
		tags.putInt("FreeForm", FREE_FORM);
	}

	public void reset()
	{
		// A fresh list rather than clear(), as load does, so anyone still holding the old list
		// does not see it change.
		pilots = new ArrayList<>();
	}

	/**
	 * A new list of the pilots of one category, in list order.
	 */
	public ArrayList<Pilot> getPilots(int cat)
	{
		ArrayList<Pilot> ps = new ArrayList<>();
		for (Pilot p : pilots)
		{
			if (p.id.cat == cat)
				ps.add(p);
		}
		return ps;
	}

	public int getNumPilots(int cat)
	{
		// Builds the filtered list each time, so every call is a full pass over all pilots.
		return getPilots(cat).size();
	}

	/**
	 * The ndx-th pilot of the category, or null when there is no such pilot.
	 */
	public Pilot getPilotByNdx(int cat, int ndx)
	{
		ArrayList<Pilot> ps = getPilots(cat);
		if (ndx < 0 || ndx >= ps.size())
			return null;
		return ps.get(ndx);
	}

	/**
	 * Unnumbered pilots carry -1, so a number of 0 or below finds nobody.
	 */
	public Pilot getPilotByNum(int cat, int num)
	{
		if (num <= 0)
			return null;
		for (Pilot p : pilots)
		{
			if (p.id.cat == cat && p.num == num)
				return p;
		}
		return null;
	}

	/**
	 * name is the Name.get() text the lists show; a null name (no selection) finds nobody.
	 */
	public Pilot getPilot(String name, int cat)
	{
		if (name == null)
			return null;
		for (Pilot p : pilots)
		{
			// Names compare without regard to case, and the first match in list order wins.
			if (p.id.cat == cat && p.id.name.get().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	/**
	 * The entry with the same IAC number in the same category, else null.
	 */
	public Pilot getPilot(Id id)
	{
		for (Pilot p : pilots)
		{
			// Only IAC number and category are compared, and the first match in list order wins.
			if (p.id.iacNum == id.iacNum && p.id.cat == id.cat)
				return p;
		}
		return null;
	}

	/**
	 * Appends p with a copy of its Id, so the pilot never shares the membership record (or
	 * another entry's Id).
	 */
	public void add(Pilot p)
	{
		p.id = new Id(p.id);
		pilots.add(p);
	}

	/**
	 * Numbers the pilots that have none (num <= 0); a numbered pilot keeps its number, since score
	 * files are named by it. A FourMinute entry takes the number of the same person in another
	 * category when that number is still free in FourMinute; otherwise the next number after the
	 * highest in the category.
	 */
	public void setPilotNumbers()
	{
		// Numbers given earlier in this loop count for later pilots, both as taken and as the
		// highest. Example: a category holding 3 and 7 with two unnumbered pilots gives them 8 and
		// 9.
		for (Pilot p : pilots)
		{
			if (p.num > 0)
				continue;
			int cat = p.id.cat;
			int num = -1;
			if (cat == Category.FOUR_MINUTE)
			{
				for (Pilot o : pilots)
				{
					// The other entry must be numbered, and its number must not yet be used in
					// FourMinute, including by pilots numbered earlier in this loop.
					if (o.id.cat != Category.FOUR_MINUTE && o.id.iacNum == p.id.iacNum && o.num > 0
						&& getPilotByNum(cat, o.num) == null)
					{
						num = o.num;
						break;
					}
				}
			}
			if (num <= 0)
			{
				// Starting from 0 makes the first pilot of an empty category number 1.
				num = 0;
				for (Pilot o : pilots)
				{
					if (o.id.cat == cat && o.num > num)
						num = o.num;
				}
				num++;
			}
			p.num = num;
		}
	}

	/**
	 * By category, then pilot number.
	 */
	public void sort()
	{
		// List.sort is stable, so equal numbers keep list order, and unnumbered pilots come first
		// in their category. Integer.compare avoids the overflow a subtraction could give.
		pilots.sort((a, b) -> a.id.cat != b.id.cat ? Integer.compare(a.id.cat, b.id.cat)
			: Integer.compare(a.num, b.num));
	}

	public int getNumFltsFlown(int cat, int flt)
	{
		int num = 0;
		for (Pilot p : getPilots(cat))
		{
			if (p.flt[flt])
				num++;
		}
		return num;
	}

	/**
	 * Count of non-zero freestyle Ks (presentation K included); 0 when the pilot is not found or
	 * flies no freestyle, which makes Sportsman fall back to the Known Ks.
	 */
	public int getNumFreeKs(String name, int cat)
	{
		Pilot p = getPilot(name, cat);
		if (p == null || !p.freestyle)
			return 0;
		return countKs(p.freeK);
	}

	/**
	 * The pilot's own freestyle Ks, or null when the pilot is not found or flies no freestyle.
	 */
	public int[] getFreeKs(String name, int cat)
	{
		Pilot p = getPilot(name, cat);
		if (p == null || !p.freestyle)
			return null;
		// The array is returned as is, so a caller writing into it changes the pilot.
		return p.freeK;
	}

	/**
	 * As getNumFreeKs, for the pilot's own Unknown 1 (unkwn 1) or Unknown 2 (unkwn 2) Ks.
	 */
	public int getNumFreeUnkwnKs(String name, int cat, int unkwn)
	{
		int[] ks = getFreeUnkwnKs(name, cat, unkwn);
		if (ks == null)
			return 0;
		return countKs(ks);
	}

	public int[] getFreeUnkwnKs(String name, int cat, int unkwn)
	{
		Pilot p = getPilot(name, cat);
		if (p == null)
			return null;
		// Any value other than 1 selects Unknown 2.
		if (unkwn == 1)
			return p.freeUnkwn1 ? p.freeUnkwn1K : null;
		return p.freeUnkwn2 ? p.freeUnkwn2K : null;
	}

	private static int countKs(int[] ks)
	{
		int num = 0;
		// Always looks at exactly 21 entries, so every K array must hold at least 21. Example: 5,
		// 0, 12 and then zeros count as 2.
		for (int i = 0; i < 21; i++)
		{
			if (ks[i] != 0)
				num++;
		}
		return num;
	}

	/**
	 * <dataPath>/Pilots/<Last>_<First>_<IACnum>, with no trailing separator. The FDFs written
	 * there name their templates as ../../Forms/<pdf>, so it stays two levels below the data
	 * folder.
	 */
	public static String getPilotDirName(String dataPath, Pilot p)
	{
		// The name is built from the current fields on each call, so changing a pilot's name or
		// IAC number points at a different folder. Example: last X, first Y, IAC 1234 under data
		// gives data/Pilots/X_Y_1234.
		return dataPath + File.separator + "Pilots" + File.separator
			+ p.id.name.last + "_" + p.id.name.first + "_" + p.id.iacNum;
	}

	/**
	 * As getPilotDirName, and makes the folder when it does not exist.
	 */
	public static String createPilotDir(String dataPath, Pilot p)
	{
		String dir = getPilotDirName(dataPath, p);
		// mkdirs also makes the Pilots folder when needed, and does nothing when the folder
		// exists.
		new File(dir).mkdirs();
		return dir;
	}

	private boolean printingDone = false;

	/**
	 * One table shared by both print methods. print(int) refills it and the page callback draws
	 * it.
	 */
	private final PrintTable pt = new PrintTable();

	/**
	 * Prints the roster of one category under the contest header: number, name, IAC number,
	 * aircraft and chapter of each pilot. The table is built before job.print, which calls back
	 * into print(Graphics...).
	 */
	public void print(int cat)
	{
		PrinterJob job = PrinterJob.getPrinterJob();

		try
		{
			// Without the chosen printer nothing is printed, and the user only gets a warning.
			job.setPrintService(jasper.getPrinter());
		}
		catch (PrinterException e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage(),
				"Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
			return;
		}

		job.setPrintable(this, job.defaultPage());
		job.setCopies(1);

		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
		Contest contest = jasper.getContest();

		int TOP_ROW = 8;
		int LEFT_COL = 12;
		int NAME_COL = 17;
		int IAC_COL = 41;
		int AIRCRAFT_COL = 50;
		int CHAPTER_COL = 80;

		// y counts rows. With TOP_ROW 8, the column headings fall on row 20 and the first pilot on
		// row 21.
		int y = TOP_ROW;

		pt.clear();
		pt.add(LEFT_COL, y++, "JaSPer - IAC Contest Scoring System");
		pt.add(LEFT_COL, y++, df.format(new Date()));
		y++;
		pt.add(LEFT_COL, y++, "Pilots");
		y++;
		pt.add(LEFT_COL, y++, "Contest  - " + contest.getName());
		pt.add(LEFT_COL, y++, "Location - " + contest.getCity() + ", " + contest.getState());
		pt.add(LEFT_COL, y++, "Date     - " + contest.getDate());
		pt.add(LEFT_COL, y++, "Director - " + contest.getDirector());
		y++;
		pt.add(LEFT_COL, y++, "Category - " + Category.name[cat]);
		y++;
		pt.add(LEFT_COL, y, "#");
		pt.add(NAME_COL, y, "Name");
		pt.add(IAC_COL, y, "IAC #");
		pt.add(AIRCRAFT_COL, y, "Aircraft");
		pt.add(CHAPTER_COL, y++, "Chapter");

		for (Pilot p : getPilots(cat))
		{
			// Unnumbered pilots and negative IAC numbers print as blanks.
			pt.add(LEFT_COL, y, p.num > 0 ? Integer.toString(p.num) : "");
			pt.add(NAME_COL, y, p.id.name.get());
			pt.add(IAC_COL, y, p.id.iacNum >= 0 ? Integer.toString(p.id.iacNum) : "");
			pt.add(AIRCRAFT_COL, y, p.aircraft.nNum + " " + p.aircraft.make + " " + p.aircraft.model);
			pt.add(CHAPTER_COL, y++, p.id.chapter);
		}

		try
		{
			// Reset before each job, since the flag outlives a print run.
			printingDone = false;
			job.print();
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage(),
				"Warning - Printing Problem", JOptionPane.WARNING_MESSAGE);
		}
	}

	@Override
	public int print(Graphics g, PageFormat pf, int thisPage) throws PrinterException
	{
		// One page: page 0 is drawn, and a later page ends the job once drawing is done.
		if (thisPage > 0 && printingDone)
			return Printable.NO_SUCH_PAGE;

		if (thisPage == 0)
			printingDone = false;

		// The printing system may ask for page 0 more than once, and each call draws the whole
		// table. There is no page 1 to carry rows over to.
		pt.print(g);

		printingDone = true;

		return Printable.PAGE_EXISTS;
	}

	/**
	 * Reads <path>/Pilots.xml; the path is kept for save. A missing file empties the list (as
	 * JudgesModel clears its slots) and gives false with no dialog.
	 */
	public boolean load(String path)
	{
		dataPath = path;
		// A null or empty path falls back to data, relative to the working directory.
		if (dataPath == null || dataPath.length() <= 0)
			dataPath = "data";

		// Java accepts / as a separator on Windows as well.
		File file = new File(dataPath + "/" + PilotsFileName);
		if (!file.exists())
		{
			// dataPath has already moved, so a later save creates the file at the new path.
			pilots = new ArrayList<>();
			return false;
		}

		try (InputStream is = new FileInputStream(file))
		{
			return load(is);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + dataPath + "/" + PilotsFileName,
				"Error - File Load", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Parses the Pilots.xml format from in. The pilots are gathered in a list of their own and
	 * take the place of the current list only at the end, since other views read the list while
	 * this runs on its own thread.
	 */
	public boolean load(InputStream in)
	{
		// Filled by endElement. A failed parse leaves the current pilots in place, since the swap
		// below is skipped.
		loaded = new ArrayList<>();
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(in, this);
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage(),
				"Error - File Load", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return false;
		}
		pilots = loaded;
		return true;
	}

	// Parser state
	private ArrayList<Pilot> loaded = null;
	private Pilot pilot = null;
	private int formFlt = -1, formNdx = -1;
	private StringBuffer buf;

	@Override
	public void startElement(String uri, String localName, String tagName, Attributes attr)
	{
		// A new buffer at every start tag means a leaf's text is exactly what arrives between its
		// own tags. Whitespace inside containers is dropped.
		buf = new StringBuffer();
		if (tagName.equals("Pilot"))
		{
			pilot = new Pilot();
		}
		else if (tagName.equals("FreeForm"))
		{
			formFlt = Flight.getNdx(attr.getValue("Flight"));
			// An unknown Form letter leaves -1, which the FreeForm end tag then uses as an index.
			formNdx = -1;
			for (int i = 0; i < Forms.letter.length; i++)
			{
				if (Forms.letter[i].equals(attr.getValue("Form")))
					formNdx = i;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		// A parser may deliver one element's text in several pieces, hence append.
		buf.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String tagName)
	{
		// Containers return here so they never reach the unknown-element warning.
		if (tagName.equals("Pilots") || tagName.equals("Name") || tagName.equals("Aircraft"))
			return;
		if (tagName.equals("Pilot"))
		{
			loaded.add(pilot);
			return;
		}

		// Text fields keep their whitespace. Only numbers, booleans and lists are trimmed.
		String data = buf.toString();

		switch (tags.getInt(tagName))
		{
			case PILOT_NUMBER:
				// A non-numeric value throws NumberFormatException, which load does not catch. The
				// parse ends and the current list stays.
				pilot.num = Integer.parseInt(data.trim());
				break;
			case CATEGORY:
				pilot.id.cat = Category.getNdx(data.trim());
				break;
			case IAC_NUMBER:
				pilot.id.iacNum = Integer.parseInt(data.trim());
				break;
			case FIRST:
				pilot.id.name.first = data;
				break;
			case LAST:
				pilot.id.name.last = data;
				break;
			case EMAIL:
				pilot.id.email = data;
				break;
			case CHAPTER:
				pilot.id.chapter = data;
				break;
			case ADDRESS1:
				pilot.id.address1 = data;
				break;
			case ADDRESS2:
				pilot.id.address2 = data;
				break;
			case CITY:
				pilot.id.city = data;
				break;
			case STATE:
				pilot.id.state = data;
				break;
			case ZIP:
				pilot.id.zip = data;
				break;
			case COUNTRY:
				pilot.id.country = data;
				break;
			case PHONE:
				pilot.id.phone = data;
				break;
			case CELL:
				pilot.id.cell = data;
				break;
			case EXPIRE_DATE:
				pilot.id.expireDate = data;
				break;
			case CURRENT_JUDGE:
				pilot.id.currentJudge = data;
				break;
			case JUDGE_TYPE:
				pilot.id.judgeType = data;
				break;
			case EMERGENCY_CONTACT:
				pilot.id.emergencyContact = data;
				break;
			case LICENSE_NUMBER:
				pilot.id.licenseNumber = data;
				break;
			case LICENSE_TYPE:
				pilot.id.licenseType = data;
				break;
			case INSURANCE:
				pilot.id.insurance = data;
				break;
			case COLLEGE:
				pilot.college = data;
				break;
			case FLIGHTS:
				// Flight names separated by spaces
				for (String s : data.trim().split("\\s+"))
				{
					// save leaves a trailing space, which trim removes. An empty element gives one
					// empty name, left to the f >= 0 check.
					int f = Flight.getNdx(s);
					if (f >= 0)
						pilot.flt[f] = true;
				}
				break;
			case SUB_CATEGORY:
				for (String s : data.trim().split("\\s+"))
				{
					// Names that match no sub-category are ignored.
					for (int i = 0; i < Category.SUB_CATS; i++)
					{
						if (Category.subName[i].equals(s))
							pilot.subCat[i] = true;
					}
				}
				break;
			case FREESTYLE:
				// Anything other than true, in any case, reads as false.
				pilot.freestyle = Boolean.parseBoolean(data.trim());
				break;
			case FREESTYLE_KS:
				readKs(data, pilot.freeK);
				break;
			case FREE_UNKNOWN1:
				pilot.freeUnkwn1 = Boolean.parseBoolean(data.trim());
				break;
			case FREE_UNKNOWN1_KS:
				readKs(data, pilot.freeUnkwn1K);
				break;
			case FREE_UNKNOWN2:
				pilot.freeUnkwn2 = Boolean.parseBoolean(data.trim());
				break;
			case FREE_UNKNOWN2_KS:
				readKs(data, pilot.freeUnkwn2K);
				break;
			case N_NUMBER:
				pilot.aircraft.nNum = data;
				break;
			case MAKE:
				pilot.aircraft.make = data;
				break;
			case MODEL:
				pilot.aircraft.model = data;
				break;
			case ENGINE:
				pilot.aircraft.engine = data;
				break;
			case TYPE:
				pilot.aircraft.type = data;
				break;
			case FREE_FORM:
				pilot.freeFormFileNames[formFlt][formNdx] = data;
				break;
			// One dialog per unknown element, and the rest of the file still loads.
			default:
				JOptionPane.showMessageDialog(null, "Invalid XML entry: " + tagName + " " + data,
					"Warning - File Load", JOptionPane.WARNING_MESSAGE);
				break;
		}
	}

	// Up to 21 space-separated integers, in order from index 0.
	private static void readKs(String data, int[] ks)
	{
		// Values past the 21st are ignored, and missing ones leave the array as it was. Example:
		// 10 0 14 sets ks[0] to ks[2] only. An empty element splits to one empty item and changes
		// nothing.
		String[] items = data.trim().split("\\s+");
		for (int i = 0; i < items.length && i < 21; i++)
		{
			if (!items[i].isEmpty())
				ks[i] = Integer.parseInt(items[i]);
		}
	}

	/**
	 * Writes every pilot to <dataPath>/Pilots.xml. Results are computed, so they are not written.
	 */
	public boolean save()
	{
		File file = new File(dataPath + "/" + PilotsFileName);

		// UTF-8 on every platform, the encoding the parser assumes without an XML declaration.
		try (FileWriter fw = new FileWriter(file, StandardCharsets.UTF_8))
		{
			fw.write("<Pilots>\n");
			for (Pilot p : pilots)
			{
				fw.write("  <Pilot>\n");
				fw.write("    <PilotNumber>" + p.num + "</PilotNumber>\n");
				fw.write("    <Category>" + Category.name[p.id.cat] + "</Category>\n");
				fw.write("    <IACNumber>" + p.id.iacNum + "</IACNumber>\n");
				fw.write("    <Name>\n");
				fw.write("      <First>" + Util.escapeXML(p.id.name.first) + "</First>\n");
				fw.write("      <Last>" + Util.escapeXML(p.id.name.last) + "</Last>\n");
				fw.write("    </Name>\n");
				fw.write("    <Email>" + Util.escapeXML(p.id.email) + "</Email>\n");
				fw.write("    <Chapter>" + Util.escapeXML(p.id.chapter) + "</Chapter>\n");
				fw.write("    <Address1>" + Util.escapeXML(p.id.address1) + "</Address1>\n");
				fw.write("    <Address2>" + Util.escapeXML(p.id.address2) + "</Address2>\n");
				fw.write("    <City>" + Util.escapeXML(p.id.city) + "</City>\n");
				fw.write("    <State>" + Util.escapeXML(p.id.state) + "</State>\n");
				fw.write("    <Zip>" + Util.escapeXML(p.id.zip) + "</Zip>\n");
				fw.write("    <Country>" + Util.escapeXML(p.id.country) + "</Country>\n");
				fw.write("    <Phone>" + Util.escapeXML(p.id.phone) + "</Phone>\n");
				fw.write("    <Cell>" + Util.escapeXML(p.id.cell) + "</Cell>\n");
				fw.write("    <ExpireDate>" + Util.escapeXML(p.id.expireDate) + "</ExpireDate>\n");
				fw.write("    <CurrentJudge>" + Util.escapeXML(p.id.currentJudge) + "</CurrentJudge>\n");
				fw.write("    <JudgeType>" + Util.escapeXML(p.id.judgeType) + "</JudgeType>\n");
				fw.write("    <EmergencyContact>" + Util.escapeXML(p.id.emergencyContact) + "</EmergencyContact>\n");
				fw.write("    <LicenseNumber>" + Util.escapeXML(p.id.licenseNumber) + "</LicenseNumber>\n");
				fw.write("    <LicenseType>" + Util.escapeXML(p.id.licenseType) + "</LicenseType>\n");
				fw.write("    <Insurance>" + Util.escapeXML(p.id.insurance) + "</Insurance>\n");
				fw.write("    <College>" + Util.escapeXML(p.college) + "</College>\n");

				fw.write("    <Flights>");
				for (int f = 0; f < Flight.FLTS; f++)
				{
					if (p.flt[f])
						fw.write(Flight.name[f] + " ");
				}
				fw.write("</Flights>\n");

				fw.write("    <SubCategory>");
				for (int i = 0; i < Category.SUB_CATS; i++)
				{
					if (p.subCat[i])
						fw.write(Category.subName[i] + " ");
				}
				fw.write("</SubCategory>\n");

				fw.write("    <Freestyle>" + p.freestyle + "</Freestyle>\n");
				fw.write("    <FreestyleKs>" + writeKs(p.freeK) + "</FreestyleKs>\n");
				fw.write("    <FreeUnknown1>" + p.freeUnkwn1 + "</FreeUnknown1>\n");
				fw.write("    <FreeUnknown1Ks>" + writeKs(p.freeUnkwn1K) + "</FreeUnknown1Ks>\n");
				fw.write("    <FreeUnknown2>" + p.freeUnkwn2 + "</FreeUnknown2>\n");
				fw.write("    <FreeUnknown2Ks>" + writeKs(p.freeUnkwn2K) + "</FreeUnknown2Ks>\n");

				fw.write("    <Aircraft>\n");
				fw.write("      <NNumber>" + Util.escapeXML(p.aircraft.nNum) + "</NNumber>\n");
				fw.write("      <Make>" + Util.escapeXML(p.aircraft.make) + "</Make>\n");
				fw.write("      <Model>" + Util.escapeXML(p.aircraft.model) + "</Model>\n");
				fw.write("      <Engine>" + Util.escapeXML(p.aircraft.engine) + "</Engine>\n");
				fw.write("      <Type>" + Util.escapeXML(p.aircraft.type) + "</Type>\n");
				fw.write("    </Aircraft>\n");

				// One element per form the pilot has, named by flight and form letter
				for (int f = 0; f < Flight.FLTS; f++)
				{
					// Five form slots per flight are written, so each inner array and Forms.letter
					// need at least five entries. Every entry must be non-null; an empty string
					// means no form.
					for (int frm = 0; frm < 5; frm++)
					{
						String name = p.freeFormFileNames[f][frm];
						// Empty slots are not written, so after a reload they hold whatever a new
						// Pilot starts with.
						if (name.length() > 0)
						{
							fw.write("    <FreeForm Flight=\"" + Flight.name[f] + "\" Form=\"" + Forms.letter[frm]
								+ "\">" + Util.escapeXML(name) + "</FreeForm>\n");
						}
					}
				}

				fw.write("  </Pilot>\n");
			}
			fw.write("</Pilots>\n");
			fw.flush();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + dataPath + "/" + PilotsFileName,
				"Error - File Save", JOptionPane.ERROR_MESSAGE);
			// FileWriter truncated the file on opening, so a failure midway leaves a partly
			// written Pilots.xml.
			return false;
		}
		return true;
	}

	private static String writeKs(int[] ks)
	{
		String s = "";
		// Always all 21 values, zeros included, separated by single spaces. readKs reads them back
		// in the same order.
		for (int i = 0; i < 21; i++)
			s += (i > 0 ? " " : "") + ks[i];
		return s;
	}
}
