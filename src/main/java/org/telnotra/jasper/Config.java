/*
 * Loads and saves settings in Config.xml under a data directory: five service URLs plus a named
 * Winder, holding position and size, for each dialog. Config is its own SAX handler. load feeds
 * the file through startElement, characters and endElement, which map each tag name to a numeric
 * code and store the element's text. A closing Window element turns the Name, Width, Height, X and
 * Y seen before it into bounds on the matching Winder. Dialogs update Winders from getWinder in
 * place, and save writes the URLs and every Winder to the path load last used.
 */
package org.telnotra.jasper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Config extends DefaultHandler {

	/**
	 * Resolved against path, so the file is path/Config.xml, relative to the working directory
	 * unless path is absolute.
	 */
	private static final String fileName = "Config.xml";
	private static final String ContestsURL = "https:/" + "/www.club.example/jasper-contest-data.xml";
	private static final String MembershipURL = "https:/" + "/www.club.example/files/jasper-current-member-list.xml";
	private static final String ApprovedJudgesURL = "https:/" + "/www.club.example/jasper-current-judges-list.xml";
	
	/**
	 * Codes that tags maps element names to. endElement switches on them, so each must stay
	 * distinct.
	 */
	private static final int DEXTER_URL = 0;
	private static final int IACCDB_URL = 1;
	private static final int CONTESTS_URL = 2;
	private static final int MEMBERSHIP_URL = 3;
	private static final int APPROVED_JUDGES_URL = 4;
	private static final int WINDOW = 10;
	private static final int NAME = 11;
	private static final int WIDTH = 12;
	private static final int HEIGHT = 13;
	private static final int X = 14;
	private static final int Y = 15;
	
	/**
	 * Set by load and reused by save, so save writes wherever the last load looked.
	 */
	private String path = "data";
	private String dexterURL = "";
	private String iaccdbURL = "";
	private String contestsURL = ContestsURL;
	private String membershipURL = MembershipURL;
	private String approvedJudgesURL = ApprovedJudgesURL;
	
	private Component parent = null;

	/**
	 * Maps element names to codes; filled once in the constructor and read by endElement.
	 */
	private final IntHashMap tags = new IntHashMap();
	private final HashMap<String,Winder> winders = new HashMap<String,Winder>();
	/**
	 * Captured once at construction; default and missing positions are centred against it.
	 */
	private final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	public Config(JaSPerModel jasper) {
		
		parent = jasper.getView();
		
		tags.putInt("SubmitURL", DEXTER_URL);
		tags.putInt("IaccdbURL", IACCDB_URL);
		tags.putInt("MembershipURL", MEMBERSHIP_URL);
		tags.putInt("ContestsURL", CONTESTS_URL);
		tags.putInt("ApprovedJudgesURL", APPROVED_JUDGES_URL);		
		
		tags.putInt("Window", WINDOW);
		tags.putInt("Name", NAME);
		tags.putInt("Width", WIDTH);
		tags.putInt("Height", HEIGHT);
		tags.putInt("X", X);
		tags.putInt("Y", Y);
	}
	
	public String getDexterURL() {
		return this.dexterURL;
	}

	public String getIaccdbURL() {
		return this.iaccdbURL;
	}
	
	public String getContestsURL() {
		return this.contestsURL;
	}
	
	public String getMembershipURL() {
		return this.membershipURL;
	}
	
	public String getApprovedJudgesURL() {
		return this.approvedJudgesURL;
	}
	
	/**
	 * A name that Config.xml lacks, or that the background load has not reached yet, gets a
	 * centred 800 by 600 Winder, kept so that save writes it and a later load moves it in place.
	 */
	public synchronized Winder getWinder(String name) {
		Winder winder = winders.get(name);
		if( winder == null ) {
			// Example: on a 1920 by 1080 screen this gives x 560 and y 240.
			winder = new Winder((screenSize.width - 800)/2, (screenSize.height - 600)/2, 800, 600);
			winders.put(name, winder);
		}
		return winder;
	}
	
	public void setWinder(String name, Winder winder) {
		winders.put(name, winder);
	}
		
	public boolean load() { return load("data"); }
	public boolean load(String _path) {
		path = _path;
		if( path == null || path.length() <= 0 )
			path = "data";
		boolean result = true;
		try {		
			File file = new File( path + "/" +  fileName );
			// A missing file is not an error: load returns false without a dialog and the defaults
			// stay.
			if( !file.exists() )
				return false;
			try (FileInputStream is = new FileInputStream(file)) {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// no DOCTYPE, so no external entities
				spf.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
				// Parsing calls back into this object's handler methods, which assign the fields
				// as each element closes.
				spf.newSAXParser().parse( is, this );
			}
		}
		catch( ParserConfigurationException | SAXException | IOException e ) {
			JOptionPane.showMessageDialog(
				null,
				e.getMessage() + "\nFile: " + path + "/" + fileName,
				"Error - File Load Error",
				JOptionPane.ERROR_MESSAGE
			);
			return false;
		}
		return result;
	}
	
	/**
	 * Parse state shared across callbacks. buf holds the current element's text; the other fields
	 * collect one Window's values until its closing tag.
	 */
	private StringBuffer buf;
	private String name = null;
	private int w = 0;
	private int h = 0;
	private int x = 0;
	private int y = 0;
	
	@Override
	public void startElement( 
		String uri, 
		String localName, 
		String tagName,
		Attributes attr 
	) {
		// Each opening tag starts a fresh buffer, so a closing tag sees only the text since the
		// most recent opening tag.
		buf = new StringBuffer();
	}
	
	@Override
	public void characters( char[] ch, int start, int length ) {
		// SAX may deliver one element's text in several chunks, so they are appended rather than
		// assigned.
		buf.append( ch, start, length );
	}
	
	@Override 
	public void endElement( String uri, String localName, String tagName) {
		
		// The root element carries no value and has no code in tags.
		if( tagName.equalsIgnoreCase("Config") )
			return;
		
		String data = buf.toString();
		
		switch( tags.getInt(tagName) ) {
		
			case DEXTER_URL: 
				dexterURL = data; 
				break;

			case IACCDB_URL: 
				iaccdbURL = data; 
				break;
									
			case CONTESTS_URL: 
				contestsURL = data; 
				break;
				
			case MEMBERSHIP_URL: 
				membershipURL = data; 
				break;
				
			case APPROVED_JUDGES_URL: 
				approvedJudgesURL = data; 
				break;
				
			case NAME:
				name = data;
				break;
				
			case WIDTH:
				w = Integer.parseInt(data);
				break;
				
			case HEIGHT:
				h = Integer.parseInt(data);
				break;
				
			case X:
				x = Integer.parseInt(data);
				break;
				
			case Y:
				y = Integer.parseInt(data);
				break;

			// Child elements close before their Window, so name, w, h, x and y are already set
			// here. Zero means absent: with no Width and no X on a 1920-wide screen, w becomes 800
			// and x becomes (1920-800)/2 = 560.
			case WINDOW:
				if( w == 0 ) w = 800;
				if( h == 0 ) h = 600;
				if( x == 0 ) x = (screenSize.width - w)/2;
				if( y == 0 ) y = (screenSize.height - h)/2;
				getWinder(name).setBounds(x,y,w,h);
				// Cleared so the next Window does not inherit this one's values.
				name = null;
				h = w = y = x = 0;
				break;
				
			// An element not matched by any case above raises a warning with its text and is
			// otherwise ignored.
			default:
				JOptionPane.showMessageDialog(
					null,
					"Invalid XML entry: " + data + "\nFile: " + path + "/" + fileName,
					"Warning - File Load Error",
					JOptionPane.WARNING_MESSAGE
				);
				break;
		}
	}
	
	public boolean save() {
		boolean result = true;
		try {
			// Uses the directory from the last load, or data if load never ran.
			File file = new File( path + "/" +  fileName );			
			if( !file.exists() ) {
				file = new File( path + "/" +  fileName );
				file.createNewFile();
			}
			// FileWriter truncates the file, so the whole document is rewritten. Strings are
			// XML-escaped so markup characters read back intact.
			try (FileWriter fw = new FileWriter( file )) {
				fw.write( "<Config>\n" );
				fw.write( "  <SubmitURL>" + Util.escapeXML(dexterURL) + "</SubmitURL>\n" );
				fw.write( "  <IaccdbURL>" + Util.escapeXML(iaccdbURL) + "</IaccdbURL>\n" );			
				fw.write( "  <ContestsURL>" + Util.escapeXML(contestsURL) + "</ContestsURL>\n" );
				fw.write( "  <MembershipURL>" + Util.escapeXML(membershipURL) + "</MembershipURL>\n" );
				fw.write( "  <ApprovedJudgesURL>" + Util.escapeXML(approvedJudgesURL) + "</ApprovedJudgesURL>\n" );
				// Every Winder is written, including those getWinder created for names absent from
				// the file. HashMap order makes the element order vary.
				for( String winName : winders.keySet() ) {
					Winder winder = winders.get(winName);
					fw.write( "  <Window>\n" );
					fw.write( "    <Name>" + Util.escapeXML(winName) + "</Name>\n" );
					fw.write( "    <Width>" + winder.width + "</Width>\n" );
					fw.write( "    <Height>" + winder.height + "</Height>\n" );
					// A zero x or y is omitted, and load recentres a missing coordinate, so a
					// window placed exactly at 0 reopens centred.
					if( winder.x != 0 )
						fw.write( "    <X>" + winder.x + "</X>\n" );
					if( winder.y != 0 )
						fw.write( "    <Y>" + winder.y + "</Y>\n" );
					fw.write( "  </Window>\n" );			
				}
				fw.write( "</Config>\n" );
				fw.flush();
			}
		}
		catch( IOException e ) {
			JOptionPane.showMessageDialog(
				null, 
				e.getMessage() + "\nFile: " + path + "/" + fileName,
				"Error - File Save",
				JOptionPane.ERROR_MESSAGE
			);
			e.printStackTrace();
			return false;
		}
		return result;
	}
}
