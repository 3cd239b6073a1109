/*
 * Loads the list of aircraft makes and their models from an XML file into one shared instance and
 * answers lookups from it. load clears the map, opens Aircraft.xml under the data directory and
 * passes the stream to a SAX parser with this object as the handler. startElement, characters and
 * endElement then build the map as parsing proceeds, sharing the buf and models fields between
 * callbacks. A read or parse failure, or an unexpected element, shows an error dialog and ends the
 * process.
 */
package org.telnotra.jasper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Aircraft is a Singleton class used to track the list of valid
 * aircraft makes/models as defined by an xml file.
 */
public class Aircraft extends DefaultHandler
{
  private static final int MAKE = 0;
  private static final int NAME = 1;
  private static final int MODEL = 2;

  private static final String fileName = "Aircraft.xml";

  private static final Aircraft instance = new Aircraft();

  private String path = "data";
  private final IntHashMap tags = new IntHashMap();
  /**
   * Keys are make names in ascending String order, so getMake's index follows that order; each
   * value is that make's list of models in file order.
   */
  private final TreeMap<String, ArrayList<String>> aircraft = new TreeMap<>();
  private StringBuffer buf;
  /**
   * List for the Make element being parsed; each Model element that follows is appended to it
   * until the next Make starts a new list.
   */
  private ArrayList<String> models;

  private Aircraft ()
  {
    tags.putInt("Make", MAKE);
    tags.putInt("Model", MODEL);
  }

  public static Aircraft getInstance ()
  {
    return instance;
  }

  public Set<String> getAllMakes ()
  {
    return aircraft.keySet();
  }

  public String getMake (final int ndx)
  {
    // Converts the sorted key set to an array on every call; an index outside the number of makes
    // throws ArrayIndexOutOfBoundsException.
    return (String)(aircraft.keySet().toArray()[ndx]);
  }

  public ArrayList<String> getModels (String make)
  {
    // Returns null for a make that was not loaded.
    return aircraft.get(make);
  }

  public void print ()
  {
    System.out.println("Aircraft: ");

    for (Map.Entry<String, ArrayList<String>> entry : aircraft.entrySet())
    {
      System.out.println("  Make : " + entry.getKey());

      for (String model : entry.getValue())
        System.out.println("    Model: " + model);
    }
    System.out.println('\n');
  }

  public boolean load ()
  {
    return load(path);
  }

  public boolean load (String _path)
  {
    // Clearing first makes a second load replace the earlier makes instead of merging with them.
    aircraft.clear();

    // A null or empty argument keeps the directory used before, which starts as data.
    if (_path != null && _path.length() > 0)
      this.path = _path;

    try (InputStream inputStream= new FileInputStream(path + "/" + fileName))
    {
      return load(inputStream);
    }
    catch (IOException ex)
    {
      JOptionPane.showMessageDialog(null, ex.getMessage() + "\nFile: " + path + "/" + fileName, "Error - File Load", JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
      System.exit(1);
    }
    return false;
  }

  private boolean load (InputStream inputStream)
  {
    boolean result = true;

    try
    {
      // external entities are not resolved
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.newSAXParser().parse(inputStream, this);
    }
    catch (ParserConfigurationException | SAXException | IOException ex)
    {
      JOptionPane.showMessageDialog(null, ex.getMessage() + "\nFile: " + path + "/" + fileName, "Error - File Load", JOptionPane.ERROR_MESSAGE);
      ex.printStackTrace();
      System.exit(1);
    }
    return result;
  }

  @Override
  public void startElement (String uri, String localName, String tagsName, Attributes attr)
  {
    if (tagsName.equalsIgnoreCase("Make"))
    {
      models = new ArrayList<>();
      // The make name comes from the element's first attribute, whatever that attribute is called;
      // a repeated make replaces the earlier list with a new empty one.
      aircraft.put(attr.getValue(0), models);
    }

    // Reset at every start tag, so endElement sees only the text gathered since the latest opening
    // tag.
    buf = new StringBuffer();
  }

  //<editor-fold defaultstate="collapsed" desc="***** DefaultHandler overrides *****">
  @Override
  public void characters (char[] ch, int start, int length)
  {
    buf.append(ch, start, length);
  }

  @Override
  public void endElement (String uri, String localName, String tagName)
  {
    // These container elements have no text of their own to store, so they return before the tag
    // lookup.
    if (tagName.equalsIgnoreCase("Aircraft") || tagName.equalsIgnoreCase("Make"))
      return;

    final String data = buf.toString();

    switch (tags.getInt(tagName))
    {
      case MODEL:
        // Adds to the list created by the most recent Make element.
        models.add(data);
        break;
      default:
        JOptionPane.showMessageDialog(null, "Invalid XML entry: " + data + "\nFile: " + path + "/" + fileName, "Error - File Load", JOptionPane.ERROR_MESSAGE);
        System.exit(1);
    }
  }
  //</editor-fold>
}
