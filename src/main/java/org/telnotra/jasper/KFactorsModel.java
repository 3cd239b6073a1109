/*
 * Holds the K-factor tables for one contest type and fills them by SAX-parsing two XML files, a
 * Knowns file and then an Unknowns file, with this object as its own handler. load() sets the
 * parse state (parseKnowns, fltNdx), startElement selects the current category or unknown flight,
 * characters collects text, and endElement turns that text into Known K's, Unknown K's, positive
 * and maximum K limits, the year, or form file names. getKs and getNumKs then answer by category
 * and flight, and for some categories and flights they use a pilot's own free K's from the pilots
 * controller instead of the file data.
 */
package org.telnotra.jasper;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class KFactorsModel extends DefaultHandler
{
   //file element names
   private final static int YEAR = 10; 
   /**
    * Element codes share the tags map and the switch statements with the Category constants, so
    * they must differ from every Category value; a duplicate case label would not compile.
    */
   private final static int UNKNOWN1 = 11; 
   private final static int UNKNOWN2 = 12; 
   private final static int KFACTORS = 13;
   private final static int POS_KS = 14; 
   private final static int MAX_KS = 15; 
   private final static int FORM_A = 20;
   private final static int FORM_B = 21;
   private final static int FORM_C = 22;
   private final static int L_FORM = 23;
   private final static int R_FORM = 24;
   private final static int ABCRL_FORM = 26;
   
   /**
    * Indexed [category][flight]; only flight slots 0 to 3 are filled, from the four values of a
    * PosKs element in the Knowns file.
    */
   protected int posKs[][] = new int[Category.CATS][Flight.FLTS];
   protected int maxKs[][] = new int[Category.CATS][Flight.FLTS];  
   /**
    * One row of 21 figure K's per category, six rows in all, including the Four-Minute row, filled
    * only from the Knowns file.
    */
   protected int knownKs[][] = new int[6][21];  
   /**
    * Indexed [unknown flight slot][category][figure]: slot 0 is Unknown1 and slot 1 is Unknown2,
    * and only categories 0 to 4 fit.
    */
   protected int unKnownKs[][][] = new int[2][5][21];  
   protected String dataPath = "data";
   protected String knownKsFName = "KnownsPowered.xml";
   protected String unKnownKsFName = "UnKnownsPowered.xml";
   protected String year = "";

   /**
    * Maps element names to category or element codes, so both parse callbacks can switch on a tag
    * name.
    */
   protected IntHashMap tags = new IntHashMap();
   
   protected JaSPerModel jasper = null;
   private PilotsController pilots = null;
   private Component parent = null;
   
   /**
    * Indexed [category][flight][form]: form slots 0, 1 and 2 hold FormA, FormB and FormC, slot 3
    * holds RForm and slot 4 holds LForm.
    */
   public String[][][] formFileNames = new String[5][4][6];
   
   /**
    * Registers every tag name that startElement and endElement act on; both constructors call it,
    * and parsing before it runs would match no tags.
    */
   private void init()
   {
      tags.putInt("Primary",Category.PRIMARY);
      tags.putInt("Sportsman",Category.SPORTSMAN);
      tags.putInt("Intermediate",Category.INTERMEDIATE);
      tags.putInt("Advanced",Category.ADVANCED);
      tags.putInt("Unlimited",Category.UNLIMITED);
      tags.putInt("FourMinute",Category.FOUR_MINUTE);

      tags.putInt("Year",YEAR);
      tags.putInt("Unknown1",UNKNOWN1);
      tags.putInt("Unknown2",UNKNOWN2);
      tags.putInt("KFactors",KFACTORS);
      tags.putInt("PosKs",POS_KS);
      tags.putInt("MaxKs",MAX_KS);
      tags.putInt("FormA",FORM_A);
      tags.putInt("FormB",FORM_B);
      tags.putInt("FormC",FORM_C);
      tags.putInt("LForm",L_FORM);
      tags.putInt("RForm",R_FORM);
      tags.putInt("ABCRLForm",ABCRL_FORM);
   }

   /**
    * Construct a model. 
    */
   public KFactorsModel()
   {
      // Leaves pilots null, so the Sportsman, Freestyle and free-unknown branches of getNumKs and
      // getKs need the other constructor.
      init();
   }
   
   /**
    * Takes the pilots controller and the parent view from the application model before registering
    * the tags.
    */
   public KFactorsModel(JaSPerModel _jasper)
   {
      jasper = _jasper;
      pilots = jasper.getPilots();
      parent = jasper.getView();
      init();
   }
   
   public String getYear()
   {
      return year;
   }
   
   /**
    * Copies 21 values into unknown slot flt - 2, so flt must be one of the two unknown flights and
    * ks must hold at least 21 values.
    */
   public void setEditedFlight(int cat, int flt, int ks[])
   {
      System.arraycopy(ks,0, unKnownKs[flt-2][cat], 0, 21);
   }
   
   /**
    * Copies only the Unknown K's of both unknown flights for categories 0 to 4; Known K's, limits
    * and form names stay as they are.
    */
   public void setEdited(KFactorsModel mdl)
   {
      for (int i = 0; i < 2; i++)
         for (int j = 0; j < 5; j++)
            System.arraycopy(mdl.unKnownKs[i][j], 0, unKnownKs[i][j], 0, 21);
   }
   
   /**
     * Return the number of nonzero K's by category, flight and pilot number.
     * Return 10 if the category is 4-minute.
     * If the pilot has allowable free K's, return that number.
    */
   public int getNumKs(int cat, int flt, int pltNum) 
   {
      // Four-Minute returns 10 before any table or pilot is read.
      if (cat == Category.FOUR_MINUTE) return 10;

      int numKs = 0;
      // Primary, and any category on the Known flight, go to the else branch and count the
      // category's Known K's.
      if (cat != Category.PRIMARY && flt != Flight.KNOWN)
      {
         // Sportsman is checked before the flight, so every non-Known Sportsman flight uses the
         // pilot's free K count; if the pilot is not found, the result is 0.
         if (cat == Category.SPORTSMAN)
         {
            Pilot p = pilots.getPilotByNum(cat, pltNum);
            if (p != null)
            {
               numKs = pilots.getNumFreeKs(p.id.name.get(),cat);
               // A count of 0 from the pilots controller falls back to counting the category's
               // nonzero Known K's.
               if (numKs == 0)
               {
                  for (int i=0; i<21; i++)
                     if (knownKs[cat][i] > 0)
                        numKs++;
               }
            }
            return numKs;
         }
         // Freestyle has no fallback: a missing pilot gives 0.
         if (flt == Flight.FREESTYLE)
         {
            Pilot p = pilots.getPilotByNum(cat, pltNum);
            if (p != null)
            {
               numKs = pilots.getNumFreeKs(p.id.name.get(),cat);
            }
            return numKs;
         }
         if (flt == Flight.UNKNOWN1)
         {
            // Only Advanced and Unlimited pilots flagged for a free Unknown1 get their own count;
            // all others count the shared Unknown1 table.
            if (cat == Category.ADVANCED || cat == Category.UNLIMITED)
            {
               Pilot p = pilots.getPilotByNum(cat, pltNum);
               if (p != null && p.freeUnkwn1 == true) return pilots.getNumFreeUnkwnKs(p.id.name.get(), cat, 1);               
            }
            // Counts nonzero entries, not their sum: for example a row of 12, 0, 8 and then zeros
            // gives 2.
            for (int i=0; i<21; i++)
               if (unKnownKs[0][cat][i] > 0)
                  numKs++;
            return numKs;
         }
         if (flt == Flight.UNKNOWN2)
         {
            if (cat == Category.ADVANCED || cat == Category.UNLIMITED)
            {
               Pilot p = pilots.getPilotByNum(cat, pltNum);
               if (p != null && p.freeUnkwn2 == true) return pilots.getNumFreeUnkwnKs(p.id.name.get(), cat, 2);               
            }
            for (int i=0; i<21; i++)
               if (unKnownKs[1][cat][i] > 0)
                  numKs++;
            return numKs;
         }
      }
      else
      {
         for (int i=0; i<21; i++) if (knownKs[cat][i] > 0) numKs++;
      }
      // Reached by the counting else branch, or by a non-Known flight of Intermediate or above
      // that matches none of the cases above, which gives 0.
      return numKs; // default to zero;
   }
   
   public int[] getKs(int cat)
   {
      return getKs(cat, -1, -1);
   }
   
   public int[] getKs(int cat, int flt)
   {
      return getKs(cat, flt, -1);
   }
   
   /**
    * Mirrors getNumKs case by case but returns the K values; table results are fresh copies of 21
    * entries, so changing them leaves the model as it was.
    */
   public int[] getKs(int cat, int flt, int pltNum)
   {
      // Stays all zeros and is returned as is when a Sportsman or Freestyle pilot is not found, or
      // when no case matches.
      int ks[] = new int[21];
      if (cat == Category.FOUR_MINUTE)  
      {
         System.arraycopy(knownKs[cat], 0, ks, 0, 21);
         return ks;
      }
      if (cat != Category.PRIMARY && flt != Flight.KNOWN)
      {
         if (cat == Category.SPORTSMAN)
         {
            Pilot p = pilots.getPilotByNum(cat, pltNum);
            if (p != null)
            {
               ks = pilots.getFreeKs(p.id.name.get(),cat);
               // A null from the pilots controller means the pilot has no free K's, so a copy of
               // the category's Known K's is returned.
               if (ks == null)
               {
                  ks = new int[21];
                  System.arraycopy(knownKs[cat], 0, ks, 0, 21);
               }
            }
            return ks;
         }
         if (flt == Flight.FREESTYLE)
         {
            Pilot p = pilots.getPilotByNum(cat, pltNum);
            // Unlike Sportsman, whatever getFreeKs returns, null included, is passed straight
            // back.
            if (p != null) ks = pilots.getFreeKs(p.id.name.get(), cat);
            return ks;
         }
         if (flt == Flight.UNKNOWN1)
         {
            if (cat == Category.ADVANCED || cat == Category.UNLIMITED)
            {
               Pilot p = pilots.getPilotByNum(cat, pltNum);
               if (p != null && p.freeUnkwn1 == true) return pilots.getFreeUnkwnKs(p.id.name.get(), cat, 1);
            }
            System.arraycopy(unKnownKs[0][cat], 0, ks, 0, 21);               
            return ks;
         }
         if (flt == Flight.UNKNOWN2)
         {
            if (cat == Category.ADVANCED || cat == Category.UNLIMITED)
            {
               Pilot p = pilots.getPilotByNum(cat, pltNum);
               if (p != null && p.freeUnkwn2 == true) return pilots.getFreeUnkwnKs(p.id.name.get(), cat, 2);               
            }
            System.arraycopy(unKnownKs[1][cat], 0, ks, 0, 21);               
            return ks;
         }
      }
      else
      {
         System.arraycopy(knownKs[cat], 0, ks, 0, 21);
      }
      return ks;
   }
   
    /**
    * Positive k's are the total allowable positive K's for Known and Unknown flights. 
    */
   public int getPosK(int cat, int flt)
   {
      // Flight indexes 0 to 3 carry values read from the file; any other flight index in range
      // reads 0.
      return posKs[cat][flt];
   }
   
   /**
    * Max k's are the total allowable K's per flight for Known and Unknown flights. 
    */ 
   public int getMaxK(int cat, int flt)
   {
      return maxKs[cat][flt]; 
   }

   /**
    * Reset the unknown K's and form file names to default values.
    */
   public void reset()
   {
      // Clears only the Unknown K's and form slots 0 to 3; Known K's, limits and the year are left
      // to the next Knowns parse to overwrite.
      for (int flt = 0; flt < 2; flt++)
         for (int cat = 0; cat < 5; cat++)
            for (int fig = 0; fig < 21; fig++)
               unKnownKs[flt][cat][fig] = 0;
            
      for (int cat = 0; cat < 5; cat++)
         for (int flt = 0; flt < 4; flt++)
            for (int frm = 0; frm <= 3; frm++)
               formFileNames[cat][flt][frm] = "";
   }
   
   /**
    * True while the Knowns file is parsed; while false, KFactors text goes to the Unknown table
    * and PosKs and MaxKs are ignored.
    */
   private boolean parseKnowns = true; // else Unknowns
   private int catNdx = 0;
   /**
    * Set by Unknown1/Unknown2 elements, and back to 0 (Known) before the Knowns file is parsed.
    */
   private int fltNdx = 0;
   
   /**
    * Replaced at each start tag, so the text of a parent element is lost once a child opens; only
    * leaf elements carry usable text.
    */
   private StringBuffer buf;
    
   /**
    * Load the model with the default data file names and path for Known and Unknown K-factors.
    * 
    * @return True if load was successful.
    */
   public boolean load()
   {
      return load("data");
   }
   
   /**
    * Load the model with the passed path and default data file names for Known and Unknown K-factors.
    * 
    * The file will be accessed by path + "/" + file
    * 
    * @return True if load was successful.
    */
   public boolean load(String _path)
   {
      // A null or empty path falls back to "data", and files are found as path + "/" + file name.
      dataPath = _path;
      if (dataPath == null || dataPath.length() <= 0) dataPath = "data";
      
      // Clears the unknown data before parsing, so values from an earlier load do not survive in
      // an Unknowns file that omits them.
      reset();
      String fName = new String();
      try
      {
         fName = dataPath + "/" + knownKsFName;
         File file = new File(fName);
         // A missing Knowns file shows an error and ends the process rather than returning false.
         if (!file.exists())
         {
            JOptionPane.showMessageDialog(null, "File Not Found: " + fName,
                  "Error - File Load", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
         }
         
         // Knowns mode and the Known flight must both be set before this parse; fltNdx also picks
         // the form-name flight slot.
         parseKnowns = true;
         fltNdx = Flight.KNOWN;

         InputStream is = new FileInputStream(file);
         SAXParserFactory.newInstance().newSAXParser().parse(is, this);
         is.close();

         fName = dataPath + "/" + unKnownKsFName;
         file = new File(fName);
         // With no Unknowns file the Knowns data stay loaded but the result is false.
         if (!file.exists()) return false;
  
         // fltNdx is not reset here; the Unknown1 and Unknown2 start tags in this file set it
         // before any KFactors or form element is read.
         parseKnowns = false;
         
         is = new FileInputStream(file);
         SAXParserFactory.newInstance().newSAXParser().parse(is, this);
         is.close();
      }
      catch (ParserConfigurationException | SAXException e)
      {
         JOptionPane.showMessageDialog(null, e.getMessage()+"\nFile: "+fName,
               "Error - File Load", JOptionPane.ERROR_MESSAGE);
         e.printStackTrace();
         return false;
      } 
      catch (IOException e)
      {
         // An I/O failure on either file shows the message and ends the process, while a parser
         // error only returns false.
         JOptionPane.showMessageDialog(null, e.getMessage()+"\nFile: "+fName,
               "Error - File Load", JOptionPane.ERROR_MESSAGE);
         e.printStackTrace();
         System.exit(1);
      }
       
      return true;
   }
   
   /* (non-Javadoc)
    * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
    */
   @Override
   public void startElement(String uri, String localName, String tagName, Attributes attr)
   {
      // Each element starts with an empty buffer, because characters() may deliver its text in
      // several chunks.
      buf = new StringBuffer();
      
      // Only category and unknown-flight start tags change state; these are the context for the
      // leaf elements that follow.
      switch (tags.getInt(tagName))
      {
      case Category.PRIMARY:
      case Category.SPORTSMAN:
      case Category.INTERMEDIATE:
      case Category.ADVANCED:
      case Category.UNLIMITED:
      case Category.FOUR_MINUTE:
         catNdx = tags.getInt(tagName); 
         break;
      case UNKNOWN1: 
         fltNdx = Flight.UNKNOWN1; 
         break;
      case UNKNOWN2: 
         fltNdx = Flight.UNKNOWN2; 
         break;
      default: break;
      }
   }
   
   /* (non-Javadoc)
    * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
    */
   @Override
   public void characters(char[] ch, int start, int length) 
   {
      buf.append(ch,start,length);
   }
   
   /* (non-Javadoc)
    * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
    */
   @Override
   public void endElement(String uri, String localName, String tagName) 
   { 
      // Root and category wrapper elements carry no data of their own and are skipped before their
      // buffered text is used.
      if (tagName.equalsIgnoreCase("KnownsGliders") ||
          tagName.equalsIgnoreCase("UnKnownsGliders") ||
          tagName.equalsIgnoreCase("KnownsPowered") ||
          tagName.equalsIgnoreCase("UnKnownsPowered") ||
          tagName.equalsIgnoreCase("KnownsLegacy") ||
          tagName.equalsIgnoreCase("UnKnownLegacy") ||
          tagName.equalsIgnoreCase("Primary") ||
          tagName.equalsIgnoreCase("Sportsman") ||
          tagName.equalsIgnoreCase("Intermediate") ||
          tagName.equalsIgnoreCase("Advanced") ||
          tagName.equalsIgnoreCase("Unlimited") ||
          tagName.equalsIgnoreCase("FourMinute")) return; 
      
      String data = buf.toString();
      // An element with no text changes nothing, so an empty KFactors or FormA leaves the zeros or
      // empty strings set by reset.
      if (data.length() <= 0) return;
      
      int fig = 0;
      // Values are split on whitespace, so spaces, newlines and trailing spaces between numbers
      // are all accepted.
      StringTokenizer t = new StringTokenizer(data);
      switch (tags.getInt(tagName))
      {
      case YEAR:
         GregorianCalendar cal = new GregorianCalendar();
         // Differing from the current calendar year only warns, after a one-second pause; a
         // non-numeric year throws NumberFormatException.
         if (cal.get(Calendar.YEAR) != Integer.parseInt(data))
         {
            Util.sleep(1000L);
            JOptionPane.showMessageDialog(null, "Known K's are out of date\nFile: "+knownKsFName,
                  "Warning - Date", JOptionPane.WARNING_MESSAGE);
         }
         year = data;
         break;
      // Fills figures from index 0 in order; more than 21 numbers throws
      // ArrayIndexOutOfBoundsException, and fewer leave the rest unchanged.
      case KFACTORS: 
         if (parseKnowns)
            while (t.hasMoreTokens())
               knownKs[catNdx][fig++] = Integer.parseInt(t.nextToken());
         else
            while (t.hasMoreTokens())
               unKnownKs[fltNdx-2][catNdx][fig++] = Integer.parseInt(t.nextToken());
         break;
      // Needs at least four numbers, since each nextToken call throws NoSuchElementException when
      // the text runs out.
      case POS_KS: 
         if (parseKnowns)
         {
            posKs[catNdx][0] = Integer.parseInt(t.nextToken());
            posKs[catNdx][1] = Integer.parseInt(t.nextToken());
            posKs[catNdx][2] = Integer.parseInt(t.nextToken());
            posKs[catNdx][3] = Integer.parseInt(t.nextToken());
         }
         break;
      case MAX_KS: 
         if (parseKnowns)
         {
            maxKs[catNdx][0] = Integer.parseInt(t.nextToken());
            maxKs[catNdx][1] = Integer.parseInt(t.nextToken());
            maxKs[catNdx][2] = Integer.parseInt(t.nextToken());
            maxKs[catNdx][3] = Integer.parseInt(t.nextToken());
         }
         break;
      // Form names go to the current category and fltNdx, so a FormA inside Unknown2 for Advanced
      // lands in the Advanced, Unknown2 slot.
      case FORM_A: formFileNames[catNdx][fltNdx][0] = data; break;
      case FORM_B: formFileNames[catNdx][fltNdx][1] = data; break;
      case FORM_C: formFileNames[catNdx][fltNdx][2] = data; break;
      // LForm is stored in slot 4 and RForm in slot 3; an ABCRLForm element has a code but no
      // case, so it is ignored.
      case L_FORM: formFileNames[catNdx][fltNdx][4] = data; break;
      case R_FORM: formFileNames[catNdx][fltNdx][3] = data; break;
      default: break;
      }
   }
   
   /**
    * Writes nothing and reports success; the Powered controller overrides it to write the Unknowns
    * file.
    */
   public boolean save() { return true; }
}
