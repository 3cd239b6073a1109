/*
 * Reads an OpenAero sequence XML file into the inherited Pilot fields and a list of figures. load
 * opens the file and hands it to a SAX parser that does not load external entities or DTDs, and
 * the inner Parser does the work when each element ends. Leaf values such as nr, sf, aresti, k and
 * figk are first kept in public fields and copied into an Element or Figure when that element's
 * end tag arrives, so children must come before their parent closes. Pilot name, aircraft make,
 * model and registration and category go into id and aircraft, and each figk also fills freeK and
 * sets freestyle.
 */
package org.telnotra.jasper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * OpenAeroSeq.java - reads an OpenAero sequence XML file into
 * the pilot, aircraft and figure data.
 */
public class OpenAeroSeq extends Pilot
{
    private enum Tag {SEQUENCE, PILOT, TEAM, AC_TYPE, AC_REG, CATEGORY, LOCATION, DATE, CLASS, PROGRAM, RULES, POSITIONING,
        HARMONY, SEQUENCE_TEXT, LOGO, OA_VERSION, DEFAULT_VIEW, VERIFIED, FIGURES, FIGURE, NR, SF, ELEMENT, ARESTI, K,
        FIG_K, FIGURE_K, TOTAL_K, SETTINGS, SETTING, KEY, VALUE }
    /**
     * Keys are lowercase and HashMap lookup is case-sensitive, so a tag like "Pilot" finds no
     * entry and triggers the unknown-tag warning, while the three container tags below are matched
     * ignoring case.
     */
    private final HashMap<String, Tag> tags = new HashMap<>();

    /**
     * Kept only to name the file in error dialogs.
     */
    private String fileName;

    /**
     * One Aresti element as raw text, its code and its K value.
     */
    private class Element
    {
        public String aresti;
        public String k;
    }
    private class Figure
    {
        public String nr;
        public String sf;
        public ArrayList<Element> elements = new ArrayList<>();
        public String figK;
    }
    /**
     * Figures in document order, one added at each figure end tag.
     */
    public ArrayList<Figure> figures = new ArrayList<>();
    /**
     * Last value read for each leaf tag; these are not reset between figures, so a figure with no
     * nr tag takes the previous figure's nr.
     */
    public String nr;
    public String sf;
    public String aresti;
    public String k;
    public String figK;
    public String figureK;
    public String totalK;

    public OpenAeroSeq()
    {
        // Sequence definitions
        tags.put("sequence", Tag.SEQUENCE);
        tags.put("pilot", Tag.PILOT);
        tags.put("team", Tag.TEAM);
        tags.put("actype", Tag.AC_TYPE);
        tags.put("acreg", Tag.AC_REG);
        tags.put("category", Tag.CATEGORY);
        tags.put("location", Tag.LOCATION);
        tags.put("date", Tag.DATE);
        tags.put("class", Tag.CLASS);
        tags.put("program", Tag.PROGRAM);
        tags.put("rules", Tag.RULES);
        tags.put("positioning", Tag.POSITIONING);
        tags.put("harmony", Tag.HARMONY);
        tags.put("sequence_text", Tag.SEQUENCE_TEXT);
        tags.put("logo", Tag.LOGO);
        tags.put("oa_version", Tag.OA_VERSION);
        tags.put("default_view", Tag.DEFAULT_VIEW);
        tags.put("verified", Tag.VERIFIED);
        tags.put("figures", Tag.FIGURES);
        tags.put("figure", Tag.FIGURE);
        tags.put("nr", Tag.NR);
        tags.put("sf", Tag.SF);
        tags.put("element", Tag.ELEMENT);
        tags.put("aresti", Tag.ARESTI);
        tags.put("k", Tag.K);
        tags.put("figk", Tag.FIG_K);
        tags.put("figurek", Tag.FIGURE_K);
        tags.put("totalk", Tag.TOTAL_K);
        tags.put("settings", Tag.SETTINGS);
        tags.put("setting", Tag.SETTING);
        tags.put("key", Tag.KEY);
        tags.put("value", Tag.VALUE);
    }

    /**
     * load - read an existing OpenAero sequence file.
     * @param fileName
     * @return true if the file was successfully loaded.
     */
    public boolean load(String fileName)
    {
        // A null or empty name returns false without showing a dialog.
        if (fileName == null || fileName.length() <= 0)
            return false;
        this.fileName = fileName;
        try
        {
            File file = new File(fileName);
            // A missing file also returns false silently.
            if (!file.exists())
                return false;
            try (FileInputStream is = new FileInputStream(file))
            {
                // do not resolve external entities
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                // Each call uses a fresh Parser, so figNdx restarts at 0; figures is not cleared
                // here, so a second load on the same object appends to it.
                factory.newSAXParser().parse(is, new Parser());
            }
            return true;
        } catch (ParserConfigurationException | SAXException | IOException e)
        {
            // Parse and I/O errors show a dialog with no parent frame and give false; values set
            // before the error stay set.
            JOptionPane.showMessageDialog(null, e.getMessage() + "\nFile: " + fileName,
                "Error - File Load Error", JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    private class Parser extends DefaultHandler
    {
        // XML parser variables
        StringBuffer buf;
        /**
         * Figure under construction; its elements collect until the figure end tag swaps in a new
         * one.
         */
        Figure figure = new Figure();

        // XML parser callbacks
        @Override
        public void startElement(String uri, String localName, String tagName, Attributes attr)
        {
            // The buffer restarts at every start tag, so at a parent's end tag it holds only the
            // text after its last child's start, for example "3\n" at the end of a figure whose
            // last child is the k tag holding 3.
            buf = new StringBuffer();
        }

        @Override
        public void characters(char[] ch, int start, int length)
        { buf.append(ch, start, length); }

        /**
         * Next free slot in freeK, advanced once per figk value.
         */
        int figNdx = 0;

        @Override
        public void endElement(String uri, String localName, String tagName)
        {
            if (tagName.equalsIgnoreCase("sequence") || tagName.equalsIgnoreCase("figures")
                || tagName.equalsIgnoreCase("settings"))
            {
                return;
            }
            // Not trimmed, so whitespace-only text counts as data and is stored as is.
            String data = buf.toString();
            // An element ending right after an empty last child, such as an element whose last
            // child is an empty k tag, has empty text and is skipped, so that element is never
            // added.
            if (data.length() <= 0)
                return;
            Tag tag = tags.get(tagName);
            if (tag == null)
            {
                // unknown tag
                JOptionPane.showMessageDialog(null, "Invalid XML entry: " + data + "\nFile: "
                    + fileName, "Warning - File Load Error", JOptionPane.WARNING_MESSAGE);
                return;
            }
            switch (tag)
            {
            case PILOT:
                // Stored through id.name.set, the same object the rest of Pilot reads.
                id.name.set(data);
                break;
            case TEAM:
                break;
            case AC_TYPE:
                String acType = data;
                if (!acType.isEmpty())
                {
                    aircraft.make = acType;
                    // Splits at the last space: "Alpha Beta 7" gives make "Alpha Beta" and model
                    // "7"; with no space after index 0 the whole text stays the make and model is
                    // left unchanged.
                    int lastSpaceNdx = acType.lastIndexOf(" ");
                    if (lastSpaceNdx > 0)
                    {
                        aircraft.make = acType.substring(0, lastSpaceNdx);
                        aircraft.model = acType.substring(lastSpaceNdx + 1, acType.length());
                    }
                }
                break;
            case AC_REG:
                aircraft.nNum = data;
                break;
            case CATEGORY:
                if (!data.isEmpty())
                {
                    // Capitalizes only the first letter, so "advanced" becomes "Advanced" before
                    // Category.getNdx looks it up.
                    String cat = data.substring(0, 1).toUpperCase() + data.substring(1);
                    id.cat = Category.getNdx(cat);
                }
                break;
            case LOCATION:
                break;
            case DATE:
                break;
            case CLASS:
                break;
            case PROGRAM:
                break;
            case RULES:
                break;
            case POSITIONING:
                break;
            case HARMONY:
                break;
            case SEQUENCE_TEXT:
                break;
            case LOGO:
                break;
            case OA_VERSION:
                break;
            case DEFAULT_VIEW:
                break;
            case VERIFIED:
                break;
            case FIGURE:
                // Uses the last nr, sf and figk read, which belong to this figure only if it
                // contained those tags.
                figure.nr = nr;
                figure.sf = sf;
                figure.figK = figK;
                figures.add(figure);
                figure = new Figure();
                break;
            case NR:
                nr = data;
                break;
            case SF:
                sf = data;
                break;
            case ELEMENT:
                // Built from the last aresti and k seen, so each element must contain both before
                // it closes.
                Element element = new Element();
                element.aresti = aresti;
                element.k = k;
                figure.elements.add(element);
                break;
            case ARESTI:
                aresti = data;
                break;
            case K:
                k = data;
                break;
            case FIG_K:
                // Integer.parseInt accepts only an integer string; text like "12.5" throws
                // NumberFormatException, which load does not catch, so it leaves load.
                freeK[figNdx++] = Integer.parseInt(data);
                figK = data;
                freestyle = true;
                break;
            case FIGURE_K:
                figureK = data;
                break;
            case TOTAL_K:
                totalK = data;
                break;
            case SETTING:
                break;
            case KEY:
                break;
            case VALUE:
                break;
            default:
                JOptionPane.showMessageDialog(null, "Invalid XML entry: " + data + "\nFile: "
                    + fileName, "Warning - File Load Error", JOptionPane.WARNING_MESSAGE);
            }
        }
    }
}
