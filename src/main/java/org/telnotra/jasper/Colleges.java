/*
 * Reads a list of college names from Colleges.xml in a data directory and keeps them in one shared
 * instance. A load call clears the list, opens the file and runs a SAX parse with this object as
 * the handler: startElement opens a fresh text buffer, characters fills it, and endElement adds
 * each Name element's text to the list. Any file error, parse error or unknown element shows an
 * error dialog and ends the process, so a caller only ever sees a true return. The getters hand
 * out the live list, so its contents change on the next load.
 */
package org.telnotra.jasper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Colleges extends DefaultHandler
{
  // Tag ids used while SAX parsing
  private static final int COLLEGE = 0, NAME = 1;

  /**
   * Replaced at every element start, so at an element's end it holds only text read since the most
   * recent start tag.
   */
  private StringBuffer buf;
  private static final String fileName = "Colleges.xml";
  /**
   * Created eagerly when the class loads; the private constructor makes this the only instance.
   */
  private static final Colleges instance = new Colleges();

  /**
   * Remembered across calls, so a later load() with no argument rereads from the last non-empty
   * directory given.
   */
  private String path = "data";
  private final IntHashMap tags = new IntHashMap(); // Provide data structure to speed up SAX parsing
  private final ArrayList<String> colleges = new ArrayList<>();

  private Colleges()
  {
    tags.putInt( "College", COLLEGE );
    tags.putInt( "Name", NAME );
  }

  public static Colleges getInstance()
  {
    return instance;
  } // getInstance

  /**
   * ArrayList.get throws IndexOutOfBoundsException for an index outside 0..size-1.
   */
  public String getCollege( int ndx )
  {
    return colleges.get( ndx );
  } // getCollege

  public ArrayList<String> getColleges()
  {
    return colleges;
  } // getColleges

  public void print()
  {
    System.out.println( "Colleges: " );

    for( String nam: colleges )
      System.out.println( nam );

    // println of a char prints the newline character and then a line break, giving a blank line
    // after the list.
    System.out.println( '\n' );
  } // print


  public boolean load()
  {
    return load( path );
  } // load

  /**
   * A null or empty argument keeps the previous directory; the list is cleared first so names from
   * an earlier load never mix with new ones.
   */
  public boolean load( String _path )
  {
    colleges.clear();
    if( _path != null && _path.length() > 0 )
      path = _path;

    // Parse XML document during SAX callbacks
    try ( InputStream inputStream = new FileInputStream( path + "/" + fileName ) )
    {
      return load( inputStream );
    }
    catch( IOException e )
    {
      JOptionPane.showMessageDialog( null, e.getMessage() + "\nFile: " + path + "/" + fileName,
      "Error - File Load", JOptionPane.ERROR_MESSAGE );
      e.printStackTrace();
      System.exit( 1 );
    }
    // Only there to satisfy Java's rule that the method returns a value, since the compiler treats
    // System.exit as an ordinary call.
    return false;
  } // load


  /**
   * Returns true once parsing finishes; every failure path exits the process instead of returning
   * false.
   */
  private boolean load( InputStream inputStream )
  {
    boolean result = true;

    // Parse XML InputStream using SAX callbacks to object methods
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // Do not resolve external entities or DTDs
      factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
      factory.newSAXParser().parse( inputStream, this );
    }

    catch( ParserConfigurationException | SAXException | IOException e )
    {
      JOptionPane.showMessageDialog( null, e.getMessage() + "\nFile: " + path + "/" + fileName,
      "Error - File Load", JOptionPane.ERROR_MESSAGE );
      e.printStackTrace();
      System.exit( 1 );
    }

    return result;
  } // load

  @Override
  public void startElement( String uri, String localName, String tagsName, Attributes attr )
  {
    buf = new StringBuffer();
  } // startElement

  @Override
  public void characters( char ch[], int start, int length )
  {
    buf.append( ch, start, length );
  } // characters

  @Override
  public void endElement( String uri, String localName, String tagName )
  {
    // Container tags are skipped with a case-insensitive match so their buffers, which hold only
    // whitespace between children, are never treated as data.
    if( tagName.equalsIgnoreCase( "Colleges" ) || tagName.equalsIgnoreCase( "College" ) )
      return;

    String data = buf.toString();
    // Any other element name falls to the default case and ends the process after the dialog.
    switch( tags.getInt( tagName ) )
    {
      case NAME:
        colleges.add( data );
        break;
      default:
        JOptionPane.showMessageDialog( null, "Invalid XML entry: " + data + "\nFile: " + path + "/" + fileName,
        "Error - File Load", JOptionPane.ERROR_MESSAGE );
        System.exit( 1 );
        break;
    }

  } // endElement

} /* end Colleges */
