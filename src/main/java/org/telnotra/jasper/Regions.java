package org.telnotra.jasper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The IAC regions, and the region of each state, read from Regions.xml with SAX. The region names
 * are fixed here; only the state-to-region table comes from the file.
 */
public class Regions extends DefaultHandler {

	/**
	 * Region names. The index is the region id stored in the contest, in the order of the radio
	 * buttons of the Contest editor and view.
	 */
	public static final String[] name = { "NorthEast", "SouthEast", "MidAmerica", "SouthCentral",
			"SouthWest", "NorthWest", "National" };

	// Tag ids used while SAX parsing
	private static final int NAME = 0, STATE = 1;

	private static final String fileName = "Regions.xml";

	/**
	 * Filled in the constructor. endElement switches on the id this map gives for each tag name.
	 */
	private final IntHashMap tags = new IntHashMap();
	/**
	 * State code to region id.
	 */
	private final HashMap<String, Integer> states = new HashMap<>();
	private StringBuffer buf;
	private String path = "data";
	/**
	 * Id of the Region being read; -1 until its Name is known.
	 */
	private int region = -1;

	public Regions() {
		tags.putInt("Name", NAME);
		tags.putInt("State", STATE);
	}

	public boolean load() {
		return load("data");
	}

	/**
	 * Reads dir/Regions.xml, replacing the table. A missing file gives false with no dialog; a
	 * read or parse error shows a dialog and gives false.
	 */
	public boolean load(String dir) {
		// The table is emptied before the file is opened. A missing or bad file therefore leaves
		// it empty, and every state then reads as National.
		states.clear();
		path = dir;

		// load() with no argument reads data/Regions.xml.
		try (InputStream inputStream = new FileInputStream(path + "/" + fileName)) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.newSAXParser().parse(inputStream, this);
		}
		catch (FileNotFoundException e) {
			return false;
		}
		catch (ParserConfigurationException | SAXException | IOException e) {
			JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + path + "/" + fileName,
					"Error - File Load", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Index of the region name in name[], -1 for unknown text. Needs no load.
	 */
	public int getRegionId(String regionName) {
		for (int i = 0; i < name.length; i++)
			if (name[i].equals(regionName))
				return i;
		return -1;
	}

	/**
	 * Region id of a state code; National (6) for a code not in the table.
	 */
	public int getStatesRegionId(String state) {
		Integer id = states.get(state);
		return id == null ? 6 : id;
	}

	@Override
	public void startElement(String uri, String localName, String tagName, Attributes attr) {
		// A new Region drops the previous id, so a State that comes before this Region's Name is
		// not stored.
		if (tagName.equals("Region"))
			region = -1;
		// Every start tag, container or leaf, starts a fresh buffer, so a leaf's end tag sees only
		// its own text.
		buf = new StringBuffer();
	}

	@Override
	public void characters(char ch[], int start, int length) {
		buf.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String tagName) {
		// Containers carry no data.
		if (tagName.equals("Regions") || tagName.equals("Region"))
			return;

		// Trimming lets whitespace and line breaks around a name or state code match the stored
		// strings.
		String data = buf.toString().trim();
		switch (tags.getInt(tagName)) {
		case NAME:
			// An unknown region name gives -1 here, which drops every State that follows until the
			// next valid Name.
			region = getRegionId(data);
			break;
		case STATE:
			// States under an unknown region name are left out, so they fall back to National.
			if (region >= 0)
				states.put(data, region);
			break;
		default:
			JOptionPane.showMessageDialog(null, "Invalid XML entry: " + data + "\nFile: " + path + "/" + fileName,
					"Error - File Load", JOptionPane.ERROR_MESSAGE);
			break;
		}
	}
}
