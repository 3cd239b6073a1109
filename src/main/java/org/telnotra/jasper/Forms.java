package org.telnotra.jasper;

import java.awt.Component;
import java.io.FileInputStream;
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
 * Table of blank form PDFs, read with SAX from a forms table under the data directory. Each
 * Form entry maps a key such as "Primary Known Form A" to a PDF file name in the data
 * directory's Forms folder. The subclasses only name the table file.
 */
public abstract class Forms extends DefaultHandler {

	/**
	 * Form names and letters, indexed by form: 0 A, 1 B, 2 C, 3 R, 4 L.
	 */
	public static final String[] name = {"Form A", "Form B", "Form C", "R Form", "L Form"};
	public static final String[] letter = {"A", "B", "C", "R", "L"};

	/**
	 * Tag codes for the endElement switch; both must differ from the -1 that IntHashMap gives for
	 * any other tag.
	 */
	private static final int KEY = 0;
	private static final int FILE = 1;

	private final String fileName;
	/**
	 * Kept between calls, so load() rereads from the directory the last load(String) used.
	 */
	private String path = "data";
	private Component parent = null;

	private final IntHashMap tags = new IntHashMap();
	private final HashMap<String,String> forms = new HashMap<String,String>();
	private StringBuffer buf;
	private String key = null;

	protected Forms(JaSPerModel jasper, String fileName) {
		parent = jasper.getView();
		this.fileName = fileName;
		tags.putInt("Key", KEY);
		tags.putInt("File", FILE);
	}

	/**
	 * Returns the index of a form name in name[], or -1 for any other name.
	 */
	public static int getNdx(String formName) {
		// A null name throws NullPointerException from the switch rather than returning -1.
		switch (formName) {
			case "Form A":
				return 0;
			case "Form B":
				return 1;
			case "Form C":
				return 2;
			case "R Form":
				return 3;
			case "L Form":
				return 4;
		}
		return -1;
	}

	/**
	 * Shared unknown form file name without extension, as in "Advanced_Unknown1_B".
	 */
	public static String genUnknownFormFileName(int cat, int flt, int frm) {
		// cat, flt and frm must be valid indexes into their name arrays; frm runs from 0 to 4.
		return Category.name[cat] + "_" + Flight.name[flt] + "_" + letter[frm];
	}

	/**
	 * Name, without extension, of a pilot's own form in the pilot's folder, as in
	 * "Smith_John_12345_Sportsman_Freestyle_A".
	 */
	public static String genPilotFormFileName(Pilot p, int flt, int frm) {
		return p.id.name.last + "_" + p.id.name.first + "_" + p.id.iacNum + "_"
				+ Category.name[p.id.cat] + "_" + Flight.name[flt] + "_" + letter[frm];
	}

	/**
	 * PDF file name for a key, or null for a key the table does not hold.
	 */
	public String get(String key) {
		return forms.get(key);
	}

	public boolean load() {
		return load(path);
	}

	/**
	 * Clears the table and reads it from the given directory; a null or empty path means "data".
	 * A missing or unreadable file shows a dialog and returns false, leaving the table empty.
	 */
	public boolean load(String _path) {
		// The path is stored before the read, so even after a failed load, load() retries the same
		// directory.
		path = _path;
		if (path == null || path.length() <= 0)
			path = "data";
		forms.clear();
		try (InputStream is = new FileInputStream(path + "/" + fileName)) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Any DOCTYPE in the table makes the parse fail, and the failure is reported like any
			// other load error.
			spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			spf.newSAXParser().parse(is, this);
		}
		catch (ParserConfigurationException | SAXException | IOException e) {
			JOptionPane.showMessageDialog(parent, e.getMessage() + "\nFile: " + path + "/" + fileName,
					"Error - File Load", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public void startElement(String uri, String localName, String tagName, Attributes attr) {
		// Restarted at every start tag, so the whitespace between elements never reaches a Key or
		// File value.
		buf = new StringBuffer();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one element's text in several calls, so the pieces are appended,
		// not assigned.
		buf.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String tagName) {
		// Forms and Form only group the entries; each File closes the entry its Key opened.
		switch (tags.getInt(tagName)) {
			case KEY:
				key = buf.toString();
				break;
			case FILE:
				// Pairs the File with the most recent Key. A File before any Key is stored under a
				// null key, and a repeated Key replaces the earlier file name.
				forms.put(key, buf.toString());
				break;
		}
	}
}
